/*
 * Carries a code and message built once in the constructor; receivers can read only the code.
 */
package com.elveria.silu.commonBean;

/** EventBus: 文件下载完成，刷新列表 */
public class DataSetChangedNotify {

    private int code;
    private String msg;

    public DataSetChangedNotify(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
