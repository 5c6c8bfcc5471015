/*
 * Holds one chosen entry of a multi-select filter as an id and a display name, set through the
 * constructor or the two setters.
 */
package com.elveria.silu.widgt.screen.bean;

/**
 * 多选结果（地区 / 行业），以 {id, cname} 提交
 */
public class ScreenMultipleSelectResult {
    private String id;
    private String cname;

    public ScreenMultipleSelectResult() {
    }

    public ScreenMultipleSelectResult(String id, String cname) {
        this.id = id;
        this.cname = cname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
