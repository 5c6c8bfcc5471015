/*
 * Event object carrying one integer payment status code, fixed by the constructor.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 微信支付回调结果 (EventBus), code 0 为支付成功
 */
public class WxPayStateResult {
    private int code;

    public WxPayStateResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
