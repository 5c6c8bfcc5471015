/*
 * Reply carrying only a numeric status code and a message text.
 */
package com.elveria.silu.module.mine.bean;

public class GetChangeTelResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
