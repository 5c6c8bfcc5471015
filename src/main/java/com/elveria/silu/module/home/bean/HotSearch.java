/*
 * Maps a category info response: a code and a data object with hot keyword strings and the names
 * of the filters the category offers.
 */
package com.elveria.silu.module.home.bean;

import java.util.List;

/**
 * 栏目信息（getclassbyname）：热搜词与可用的筛选项
 */
public class HotSearch {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> keywords;
        /** 如 "sort"、"year"、"area"… */
        private List<String> filters;

        public List<String> getKeywords() {
            return keywords;
        }

        public List<String> getFilters() {
            return filters;
        }
    }
}
