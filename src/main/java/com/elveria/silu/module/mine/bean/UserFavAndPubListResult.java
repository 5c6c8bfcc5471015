/*
 * Models a response with a status code and a list of entries. Each entry describes one saved or
 * published item: two integer ids, a type, display names, a creation time, cover images and an
 * integer state. There are no setters, so values come only from whatever deserializer builds the
 * instance.
 */
package com.elveria.silu.module.mine.bean;

import java.util.List;

/**
 * 我的收藏/发布列表
 */
public class UserFavAndPubListResult {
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
        private int art_id;
        private String art_type;
        private String cname;
        private String class_cname;
        private String create_time;
        /**
         * Cover image strings; nothing initialises this list, so it is null when the response
         * omits it.
         */
        private List<String> covers;
        /**
         * Plain int, so it defaults to 0 when the key is absent.
         */
        private int state;

        public int getId() {
            return id;
        }

        public int getArt_id() {
            return art_id;
        }

        public String getArt_type() {
            return art_type;
        }

        public String getCname() {
            return cname;
        }

        public String getClass_cname() {
            return class_cname;
        }

        public String getCreate_time() {
            return create_time;
        }

        public List<String> getCovers() {
            return covers;
        }

        public int getState() {
            return state;
        }
    }
}
