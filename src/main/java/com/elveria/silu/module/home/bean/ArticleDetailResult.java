/*
 * Maps an article detail response: a code and a data object with the title, body, video, post
 * time, view and comment counts, share link, author and adverts. The nested UserBean and
 * AdvertsBean describe the author and each advert. All getters return their fields unchanged.
 */
package com.elveria.silu.module.home.bean;

import java.util.List;

/**
 * 资讯详情
 */
public class ArticleDetailResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cname;
        private String content;
        /**
         * video is a String and is null when the key is absent.
         */
        private String video;
        private String create_time;
        private int click;
        /**
         * comment is an int count, so a missing value reads as 0.
         */
        private int comment;
        private String share_url;
        private UserBean user;
        /**
         * adverts may be null or empty; nothing here substitutes an empty list.
         */
        private List<AdvertsBean> adverts;

        public String getCname() {
            return cname;
        }

        public String getContent() {
            return content;
        }

        public String getVideo() {
            return video;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getClick() {
            return click;
        }

        public int getComment() {
            return comment;
        }

        public String getShare_url() {
            return share_url;
        }

        public UserBean getUser() {
            return user;
        }

        public List<AdvertsBean> getAdverts() {
            return adverts;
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

        /**
         * Each advert is a caption, an image address and a link, all kept as strings.
         */
        public static class AdvertsBean {
            private String cname;
            private String image;
            private String url;

            public String getCname() {
                return cname;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
