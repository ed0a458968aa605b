/*
 * Generic holder of an int status code and a payload of any type that exposes setters only, so
 * nothing in this class reads the values back.
 */
package com.zxy.studentapp.common.bean;

/**
 * 发给页面的消息，Gson 序列化为 {"code":..,"data":..}
 */
public class MsgBean<T> {
    private int code;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }
}
