/*
 * Holds the request for an SMS code: the target mobile number and the template code, both nullable
 * strings set through plain accessors.
 */
package com.telderix.shine.bean;

/**
 * 获取短信验证码
 */
public class SmsCode {
    private String mobile;
    private String templateCode; //短信模板

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }
}
