/*
 * Plain holder for the message text and url taken from a push's data JSON.
 */
package com.sohu.kuaizhan.wrapper.receiver;

/**
 * 推送data内的JSON数据
 */
public class PushMessage {
    public String message;

    public String url;
}
