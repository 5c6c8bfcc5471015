/*
 * Models a project-list response: a status code and a list of summary rows. Each row carries the
 * id, name, money, company, industry, way, area, creation time, display flag and cover images. It
 * also has a nested user that holds only a nickname.
 */
package com.elveria.silu.module.programNew.bean;

import java.util.List;

/**
 * 项目列表 /api/project/load.html
 */
public class ProgramItemResult {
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
        private String money;
        private String company;
        private String industry_cname;
        private String way_cname;
        private String area;
        private String create_time;
        private int showattr;
        /**
         * Cover images as strings; nothing defaults this list, so it can be null or empty.
         */
        private List<String> covers;
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }

        public String getMoney() {
            return money;
        }

        public String getCompany() {
            return company;
        }

        public String getIndustry_cname() {
            return industry_cname;
        }

        public String getWay_cname() {
            return way_cname;
        }

        public String getArea() {
            return area;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getShowattr() {
            return showattr;
        }

        public List<String> getCovers() {
            return covers;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Reduced publisher object with only a nickname, unlike the fuller user in the detail
         * response.
         */
        public static class UserBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }
}
