/*
 * A generic server response envelope: the result code, a version, a message and a typed payload.
 */
package com.daltevia.ajx.net.response;

public class Response<T> {
    /**
     * 响应码
     */
    public int ret;
    /**
     * 版本号
     */
    public String version;
    /**
     * 返回消息描述
     */
    public String msg;
    /**
     * 返回数据对象 或数据对象数组
     */
    public T detail;
}
