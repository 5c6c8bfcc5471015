/*
 * Maps a hot-search response: a code, a count and rows that each hold one keyword string.
 */
package com.elveria.silu.module.home.bean;

import java.util.List;

/**
 * 热搜词（旧接口 /api/Article/getHotSearch，成功 code 200）
 */
public class SearchHotResult {
    private int code;
    /**
     * count is read as sent, not derived from the list.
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
        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
