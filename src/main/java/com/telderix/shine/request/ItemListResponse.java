package com.telderix.shine.request;

import com.telderix.shine.bean.Goods;

/**
 * 商品分页查询的返回接值
 */
public class ItemListResponse extends BaseResponse<Page<Goods>> {
}
