/*
 * The outer class has no fields and only namespaces the nested page type DataBeanX and its
 * DataBean entries.
 */
package com.elveria.silu.module.mine.bean;

import java.util.List;

/**
 * 旧接口收藏视频, 分页数据在 DataBeanX
 */
public class GetFavoritesVideoResult {

    public static class DataBeanX {
        /**
         * last_page is kept as an int next to the list of entries for the current page.
         */
        private int last_page;
        private List<DataBean> data;

        public int getLast_page() {
            return last_page;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            private String title;
            private String author;
            private int comment_num;
            private int view_num;
            private String main_img;
            /**
             * select is the only writable field; it lets callers flag entries in memory while
             * every parsed value stays unchanged.
             */
            private boolean select;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getAuthor() {
                return author;
            }

            public int getComment_num() {
                return comment_num;
            }

            public int getView_num() {
                return view_num;
            }

            public String getMain_img() {
                return main_img;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
