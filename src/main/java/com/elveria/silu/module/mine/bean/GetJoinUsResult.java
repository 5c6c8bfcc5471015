/*
 * Reply holding only a numeric code and a message string.
 */
package com.elveria.silu.module.mine.bean;

public class GetJoinUsResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
