/*
 * Response carrying a single PointUser as its BaseResponse payload.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.PointUser;

public class PointAddResponse extends BaseResponse<PointUser> {
}
