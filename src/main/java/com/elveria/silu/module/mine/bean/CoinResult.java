/*
 * Holds a code and a list of bill entries, each with a description, creation time and value. All
 * entry fields are strings, so value stays as received text rather than a number.
 */
package com.elveria.silu.module.mine.bean;

import java.util.List;

/**
 * 账单明细
 */
public class CoinResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String desc;
        private String create_time;
        private String value;

        public String getDesc() {
            return desc;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getValue() {
            return value;
        }
    }
}
