/*
 * Maps a related-items response: a code, a count and a list of rows with id, title, post time,
 * views and cover URLs.
 */
package com.elveria.silu.module.home.bean;

import java.util.List;

/**
 * 相关推荐
 */
public class ArticleRelateSuggestionResult {
    private int code;
    /**
     * count is read from the response, not computed from data, so the two may differ.
     */
    private int count;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String cname;
        private String create_time;
        private int click;
        /**
         * covers may be null.
         */
        private List<String> covers;

        public int getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getClick() {
            return click;
        }

        public List<String> getCovers() {
            return covers;
        }
    }
}
