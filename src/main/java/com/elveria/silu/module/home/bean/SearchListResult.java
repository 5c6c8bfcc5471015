/*
 * Describes a search row that is either an article or a video, with view, comment and like counts
 * and like and favorite flags. The like count and both flags have setters, so callers can change
 * them on the row held in memory without reloading it.
 */
package com.elveria.silu.module.home.bean;

/**
 * 搜索结果（旧接口）
 */
public class SearchListResult {

    public static class DataBean {
        private int id;
        /** 1 文章，2 视频 */
        private int type;
        private String title;
        private String main_img;
        private int is_big_pic;
        private int view_num;
        private String author;
        private String avatar;
        private int comment_num;
        private int like_num;
        /**
         * is_like and is_collection are int flags, so missing values read as 0.
         */
        private int is_like;
        private int is_collection;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getMain_img() {
            return main_img;
        }

        public int getIs_big_pic() {
            return is_big_pic;
        }

        public int getView_num() {
            return view_num;
        }

        public String getAuthor() {
            return author;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * Setting like_num leaves is_like unchanged; callers must change both to keep them
         * consistent.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(int is_collection) {
            this.is_collection = is_collection;
        }
    }
}
