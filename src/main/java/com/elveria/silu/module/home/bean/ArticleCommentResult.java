/*
 * Maps a comment list response: a code, a total count and a page of comments. Each comment carries
 * its text and time, its article's id, type, title and covers, the commenter and a list of
 * replies. Replies reuse the commenter type, and every getter returns the stored field unchanged.
 */
package com.elveria.silu.module.home.bean;

import java.util.List;

/**
 * 评论列表
 */
public class ArticleCommentResult {
    private int code;
    /**
     * count comes from the response and is not derived from data, so nothing here keeps the two in
     * step.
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
        private int art_id;
        private String art_type;
        private String art_cname;
        private List<String> art_covers;
        private String content;
        private String create_time;
        private UserBean user;
        private List<RepliesBean> replies;

        public int getId() {
            return id;
        }

        public int getArt_id() {
            return art_id;
        }

        public String getArt_type() {
            return art_type;
        }

        public String getArt_cname() {
            return art_cname;
        }

        public List<String> getArt_covers() {
            return art_covers;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public UserBean getUser() {
            return user;
        }

        public List<RepliesBean> getReplies() {
            return replies;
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

        public static class RepliesBean {
            private int id;
            /**
             * pid is stored as read; this class builds no links between replies.
             */
            private int pid;
            private String content;
            /**
             * RepliesBean reuses the comment's UserBean, so replies and comments share one author
             * shape.
             */
            private UserBean user;

            public int getId() {
                return id;
            }

            public int getPid() {
                return pid;
            }

            public String getContent() {
                return content;
            }

            public UserBean getUser() {
                return user;
            }
        }
    }
}
