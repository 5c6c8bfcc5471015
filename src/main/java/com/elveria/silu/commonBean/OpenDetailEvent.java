/*
 * Mutable event carrying a code, a message and an article id and type, both kept as strings.
 * Setters fill all four fields, but only code, art_id and art_type can be read back.
 */
package com.elveria.silu.commonBean;

/** EventBus(sticky): 外部链接打开文章详情 */
public class OpenDetailEvent {

    private int code;
    private String msg;
    private String art_id;
    private String art_type;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getArt_id() {
        return art_id;
    }

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public String getArt_type() {
        return art_type;
    }

    public void setArt_type(String art_type) {
        this.art_type = art_type;
    }
}
