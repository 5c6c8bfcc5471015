/*
 * Models a plan-list response: a status code, a message and a list of plans. Each plan has an id,
 * a display name, a price and unit as text, an integer duration, a description and an integer
 * recommend flag.
 */
package com.elveria.silu.module.mine.bean;

import java.util.List;

/**
 * 套餐列表 (vip / promotion)
 */
public class VipCenterDetailResult {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String cname;
        /**
         * Price is kept as a string, so any arithmetic or ordering needs explicit parsing by the
         * caller.
         */
        private String price;
        private String unit;
        /**
         * Plain int duration with no unit attached here; unit is a separate text field.
         */
        private int duration;
        private String desc;
        private int recommend;

        public int getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }

        public String getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }

        public int getDuration() {
            return duration;
        }

        public String getDesc() {
            return desc;
        }

        public int getRecommend() {
            return recommend;
        }
    }
}
