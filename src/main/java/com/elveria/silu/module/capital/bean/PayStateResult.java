/*
 * Holds one fixed pay outcome: code, message and type are set once in the constructor and have no
 * setters.
 */
package com.elveria.silu.module.capital.bean;

/**
 * 付费完成事件 (EventBus), type: payLook / payDownload / vip
 */
public class PayStateResult {
    private int code;
    private String msg;
    private String type;

    public PayStateResult(int code, String msg, String type) {
        this.code = code;
        this.msg = msg;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
