/*
 * Maps the video detail response: a code and a data object with the video url, title, post time,
 * view count, category name, share link and the uploader's nickname and avatar.
 */
package com.elveria.silu.module.film.bean;

/**
 * 视频详情 /api/video/detail.html
 */
public class VideoDetailResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String cname;
        private String create_time;
        /**
         * click is an int, so a missing value reads as 0 rather than null.
         */
        private int click;
        private String class_cname;
        private String share_url;
        /**
         * user may be null when the response omits it; getUser returns it as it is.
         */
        private UserBean user;

        public String getUrl() {
            return url;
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

        public String getClass_cname() {
            return class_cname;
        }

        public String getShare_url() {
            return share_url;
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
