/*
 * Holds a code and a single description string nested in DataBean, both read-only.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 权益说明
 */
public class PrivilegeDescriptionResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
