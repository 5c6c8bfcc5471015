/*
 * Carries a code and message fixed at construction; only the code is readable by receivers.
 */
package com.elveria.silu.commonBean;

/** EventBus: 字体大小已修改 */
public class FontScaleChangeEvent {

    private int code;
    private String msg;

    public FontScaleChangeEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
