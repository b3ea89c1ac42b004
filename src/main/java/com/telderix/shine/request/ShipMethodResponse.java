package com.telderix.shine.request;

import com.telderix.shine.bean.ShippingMethod;

import java.util.List;

/**
 * 送货方式返回值
 */
public class ShipMethodResponse extends BaseResponse<List<ShippingMethod>> {


}
