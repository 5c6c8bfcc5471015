/*
 * Response model holding a status code and a list of categories, each with an int id and a display
 * name.
 */
package com.elveria.silu.widgt.bean;

import java.util.List;

/**
 * 发布分类（按 pid 逐级加载）
 */
public class PublishGetClassByPidResult {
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
