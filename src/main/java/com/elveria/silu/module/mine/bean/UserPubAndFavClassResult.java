/*
 * Models a response with a status code and a list of categories. Each category pairs a key name
 * with a display cname, and both are read-only strings.
 */
package com.elveria.silu.module.mine.bean;

import java.util.List;

/**
 * 我的收藏/发布分类 (name 即 art_type)
 */
public class UserPubAndFavClassResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String cname;

        public String getName() {
            return name;
        }

        public String getCname() {
            return cname;
        }
    }
}
