/*
 * Parses a numeric code and a list of payment channels, each with an id, two name strings, an icon
 * and a selection flag.
 */
package com.elveria.silu.module.mine.bean;

import java.util.List;

/**
 * 支付通道
 */
public class ChannelBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String cname;
        private String icon;
        /**
         * select is the only field with a setter, so callers can mark one channel as chosen in
         * memory without changing the parsed values.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCname() {
            return cname;
        }

        public String getIcon() {
            return icon;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
