/*
 * Models a project detail response: a status code plus a data object. The data object holds the
 * project's text fields, a click count, a video, the content, a share link and a display flag. It
 * also holds nested lists of adverts and attached files and a nested publisher user. The nested
 * static classes mirror the JSON nesting, so the deserializer fills each one from the matching
 * sub-object or array. No class here has setters, so the whole tree is read-only after parsing.
 */
package com.elveria.silu.module.programNew.bean;

import java.util.List;

/**
 * 项目详情 /api/project/detail.html
 */
public class ProgramDetailResult {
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
        private String area;
        private String company;
        private String industry_cname;
        /**
         * Money, rate and years are strings, so they are shown exactly as sent, and any numeric
         * use needs parsing.
         */
        private String money;
        private String way_cname;
        private String stage;
        private String rate;
        private String years;
        /**
         * Integer click count, 0 when the key is missing.
         */
        private int click;
        private String video;
        private String content;
        private String share_url;
        /**
         * Integer display flag; it defaults to 0 when absent, and its meaning is left to the
         * reading code.
         */
        private int showattr;
        /**
         * The adverts and files lists stay null if the response omits them, so callers must check
         * them before iterating.
         */
        private List<AdvertsBean> adverts;
        private List<FilesBean> files;
        private UserBean user;

        public String getCname() {
            return cname;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getArea() {
            return area;
        }

        public String getCompany() {
            return company;
        }

        public String getIndustry_cname() {
            return industry_cname;
        }

        public String getMoney() {
            return money;
        }

        public String getWay_cname() {
            return way_cname;
        }

        public String getStage() {
            return stage;
        }

        public String getRate() {
            return rate;
        }

        public String getYears() {
            return years;
        }

        public int getClick() {
            return click;
        }

        public String getVideo() {
            return video;
        }

        public String getContent() {
            return content;
        }

        public String getShare_url() {
            return share_url;
        }

        public int getShowattr() {
            return showattr;
        }

        public List<AdvertsBean> getAdverts() {
            return adverts;
        }

        public List<FilesBean> getFiles() {
            return files;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * One advert entry: a display title, an image and a link target, all as strings.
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

        /**
         * Attached file descriptor holding only a string id, a display name and an extension, with
         * no content or address of its own.
         */
        public static class FilesBean {
            private String id;
            private String cname;
            private String ext;

            public String getId() {
                return id;
            }

            public String getCname() {
                return cname;
            }

            public String getExt() {
                return ext;
            }
        }

        /**
         * Publisher summary; ispaid is an integer flag rather than a boolean, so a missing key
         * reads as 0.
         */
        public static class UserBean {
            private int id;
            private String nickname;
            private String avatar_url;
            private int ispaid;

            public int getId() {
                return id;
            }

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
