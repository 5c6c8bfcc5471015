/*
 * Maps the article list response: a code and rows that each have an id, title, cover URLs, post
 * time, view count, recommend and top flags, and the layout type the row reports to the multi-item
 * adapter.
 */
package com.elveria.silu.module.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 资讯列表
 */
public class GetNewHomeItem {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements MultiItemEntity {
        private int id;
        private String cname;
        private List<String> covers;
        private String create_time;
        private int click;
        private int recommend;
        private int top;
        /** 列表样式 0~3 */
        private int type;

        /**
         * Returns type as sent; nothing is derived from covers here.
         */
        @Override
        public int getItemType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }

        public List<String> getCovers() {
            return covers;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getClick() {
            return click;
        }

        /**
         * setClick lets a caller change the view count held in the row.
         */
        public void setClick(int click) {
            this.click = click;
        }

        public int getRecommend() {
            return recommend;
        }

        public int getTop() {
            return top;
        }
    }
}
