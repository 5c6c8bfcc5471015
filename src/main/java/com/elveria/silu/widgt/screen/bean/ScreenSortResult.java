/*
 * Read-only sort option whose id is the value submitted and whose type is the label shown, both
 * fixed by the constructor.
 */
package com.elveria.silu.widgt.screen.bean;

/**
 * 排序项：id 为提交值，type 为显示文字
 */
public class ScreenSortResult {
    private String id;
    private String type;

    public ScreenSortResult(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
