/*
 * Request body naming a mobile number and the text to send to it, alongside the identity fields
 * inherited from BaseRequest.
 */
package com.telderix.shine.request;

/**
 * 给客户发短信请求实体
 */
public class ContactRequest extends BaseRequest {
    private String mobile;
    private String message;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
