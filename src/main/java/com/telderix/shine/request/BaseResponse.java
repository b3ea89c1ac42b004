/*
 * Generic reply wrapper. Gson fills data with the right type only when a subclass fixes T, as
 * LoginResponse does. A missing status reads as 0.
 */
package com.telderix.shine.request;

/**
 * 返回值的公共部分：status 大于 0 为成功，message 为提示，data 为数据
 */
public class BaseResponse<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
