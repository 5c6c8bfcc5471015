/*
 * Response model holding a status code and a list of overseas regions, each with an int id and a
 * display name.
 */
package com.elveria.silu.widgt.screen.bean;

import java.util.List;

/**
 * 海外地区
 */
public class LoadOverSeasResult {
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
        private String cname;

        public int getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }
    }
}
