/*
 * Response model holding a status code and a list of filter options, each with an int id and a
 * display name.
 */
package com.elveria.silu.widgt.screen.bean;

import java.util.List;

/**
 * 筛选项（融资方式 / 投资主体 / 投资方式）
 */
public class ScreenFilterItemResult {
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
