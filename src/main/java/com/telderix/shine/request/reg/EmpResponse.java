package com.telderix.shine.request.reg;

import com.telderix.shine.request.BaseResponse;

/**
 * 添加员工返回值，data 为新员工id
 */
public class EmpResponse extends BaseResponse<String> {
}
