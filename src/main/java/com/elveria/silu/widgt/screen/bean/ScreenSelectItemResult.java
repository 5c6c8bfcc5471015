/*
 * Holds the current selection of the region filter as an id and a name, set either through the
 * two-argument constructor or through the setters.
 */
package com.elveria.silu.widgt.screen.bean;

/**
 * 地区筛选的当前选中项
 */
public class ScreenSelectItemResult {
    private String id;
    private String name;

    public ScreenSelectItemResult() {
    }

    public ScreenSelectItemResult(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
