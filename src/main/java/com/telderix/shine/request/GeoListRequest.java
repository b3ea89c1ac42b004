/*
 * Request holding a start and end time as two private Date fields.
 */
package com.telderix.shine.request;

import java.util.Date;

/**
 * 加载更多
 *
 */

public class GeoListRequest extends BaseRequest {
    private Date startTime;
    private Date endTime;

}
