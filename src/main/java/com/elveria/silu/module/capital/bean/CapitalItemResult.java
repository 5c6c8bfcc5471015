/*
 * Maps the fund-provider list response: a code and a list of summary rows. Each row has an id,
 * title, amount text, industry and method names, post time, cover URLs and the poster's nickname.
 */
package com.elveria.silu.module.capital.bean;

import java.util.List;

/**
 * 资金方列表 /api/fund/load.html
 */
public class CapitalItemResult {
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
        /**
         * money is a String, so the amount shown is whatever text the server sent, with no numeric
         * parsing.
         */
        private String money;
        private String industry_cname;
        private String way_cname;
        private String create_time;
        /**
         * covers may be null or hold any number of URLs; nothing here limits or checks the count.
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

        public String getIndustry_cname() {
            return industry_cname;
        }

        public String getWay_cname() {
            return way_cname;
        }

        public String getCreate_time() {
            return create_time;
        }

        public List<String> getCovers() {
            return covers;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }
}
