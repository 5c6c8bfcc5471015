/*
 * Event object carrying a code and message set at construction; only the code can be read back.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 银行卡绑定完成的事件 (EventBus), code "0" 为成功
 */
public class BindingBankCardInfoResult {
    private String code;
    private String msg;

    public BindingBankCardInfoResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }
}
