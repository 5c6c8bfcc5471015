/*
 * Maps the fund-provider detail response into read-only fields: a status code and a data object.
 * The data object holds the title, terms such as fee, rate and term, category names, documents,
 * media, a share link, a list of adverts and the publisher. The nested AdvertsBean and UserBean
 * types model each advert and the publisher. Every getter returns its field as stored, so missing
 * values read as null or 0.
 */
package com.elveria.silu.module.capital.bean;

import java.util.List;

/**
 * 资金方详情 /api/fund/detail.html
 */
public class CapitalDetailResult {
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
        private String create_time;
        private String from_cname;
        private String location;
        private String way_cname;
        /**
         * term, fee and rate are strings, so any units or number format come through exactly as
         * the server sent them, with no parsing.
         */
        private String term;
        private String fee;
        private String rate;
        private String area_cname;
        private String industry_cname;
        private String stage;
        private String docs;
        private int click;
        private String video;
        private String share_url;
        private String content;
        /**
         * adverts may be null or empty; getAdverts does not replace null with an empty list.
         */
        private List<AdvertsBean> adverts;
        private UserBean user;

        public String getCname() {
            return cname;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getFrom_cname() {
            return from_cname;
        }

        public String getLocation() {
            return location;
        }

        public String getWay_cname() {
            return way_cname;
        }

        public String getTerm() {
            return term;
        }

        public String getFee() {
            return fee;
        }

        public String getRate() {
            return rate;
        }

        public String getArea_cname() {
            return area_cname;
        }

        public String getIndustry_cname() {
            return industry_cname;
        }

        public String getStage() {
            return stage;
        }

        public String getDocs() {
            return docs;
        }

        public int getClick() {
            return click;
        }

        public String getVideo() {
            return video;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getContent() {
            return content;
        }

        public List<AdvertsBean> getAdverts() {
            return adverts;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Each advert pairs a caption, an image address and a target url, all strings returned
         * unchanged.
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

        /** 以 json 传给联系人页 (id 在那里读取) */
        public static class UserBean {
            private int id;
            private String nickname;
            private String avatar_url;
            private int ispaid;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public int getIspaid() {
                return ispaid;
            }
        }
    }
}
