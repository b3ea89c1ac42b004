package com.telderix.shine.request;

import com.telderix.shine.bean.UserReceipt;

import java.util.List;

/**
 * 配送列表信息返回值
 */
public class ReceiptListResponse extends BaseResponse<List<UserReceipt>> {
}
