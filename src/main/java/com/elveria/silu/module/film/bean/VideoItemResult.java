/*
 * Maps the video list response: a code and a list of rows, each with an id, title, view count,
 * share link, cover URLs and uploader info.
 */
package com.elveria.silu.module.film.bean;

import java.util.List;

/**
 * 视频列表 /api/video/load.html
 */
public class VideoItemResult {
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
        private int click;
        private String share_url;
        /**
         * covers is returned as stored and may be null or empty.
         */
        private List<String> covers;
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }

        public int getClick() {
            return click;
        }

        /**
         * This is the only setter in the row. A caller can change the view count in place, and the
         * row keeps the new value until it is replaced.
         */
        public void setClick(int click) {
            this.click = click;
        }

        public String getShare_url() {
            return share_url;
        }

        public List<String> getCovers() {
            return covers;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String nickname;
            private String avatar_url;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar_url() {
                return avatar_url;
            }
        }
    }
}
