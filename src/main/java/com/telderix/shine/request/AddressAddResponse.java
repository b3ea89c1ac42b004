package com.telderix.shine.request;

import com.telderix.shine.bean.UserReceipt;

/**
 * 添加配送信息返回值
 */
public class AddressAddResponse extends BaseResponse<UserReceipt> {
}
