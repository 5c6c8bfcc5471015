/*
 * Maps the activity detail response: a status code and one data object with the title, video, form
 * id, content, post time, view count, share link and poster info.
 */
package com.elveria.silu.module.activities.bean;

/**
 * 活动详情 /api/activity/detail.html
 */
public class EduPlatformDetailResult {
    private int code;
    /**
     * getData returns the stored reference, so it is null when the response has no data object.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cname;
        private String video;
        /**
         * form_id is kept as text and is not parsed or checked.
         */
        private String form_id;
        private String content;
        private String create_time;
        private int click;
        private String share_url;
        private UserBean user;

        public String getCname() {
            return cname;
        }

        public String getVideo() {
            return video;
        }

        public String getForm_id() {
            return form_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getClick() {
            return click;
        }

        public String getShare_url() {
            return share_url;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * The nested poster fields are plain strings and are returned without any checks.
         */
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
