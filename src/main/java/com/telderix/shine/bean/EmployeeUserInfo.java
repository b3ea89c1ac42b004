/*
 * Carries the logged-in employee's identity, company, department, role and salesman flag as string
 * fields with plain accessors; being Serializable, it can be written out and read back whole.
 */
package com.telderix.shine.bean;

import java.io.Serializable;

/**
 * 登录后的员工信息，登录接口返回，并以 JSON 存在 Constant.USER_OBJ 下。
 */
public class EmployeeUserInfo implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 20170102L;
    private String userId; //员工id
    private String belongTo; //所属管理员id
    private String realName; //姓名
    private String companyName; //公司名
    private String department; //部门
    private String roleName; //角色
    /**
     * Stored as text, so test it with "0".equals(isSalesman) rather than ==; a null value matches
     * neither "0" nor any other string.
     */
    private String isSalesman; //是否业务员："0" 否

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(String belongTo) {
        this.belongTo = belongTo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getIsSalesman() {
        return isSalesman;
    }

    public void setIsSalesman(String isSalesman) {
        this.isSalesman = isSalesman;
    }
}
