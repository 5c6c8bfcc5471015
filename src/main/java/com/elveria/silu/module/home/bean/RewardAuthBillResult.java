/*
 * Maps the reward history response: a code and rows that each hold a coin amount, a time, and the
 * rewarded author's nickname and avatar.
 */
package com.elveria.silu.module.home.bean;

import java.util.List;

/**
 * 我的鼓励记录
 */
public class RewardAuthBillResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * coin is an int, so a missing amount reads as 0.
         */
        private int coin;
        /**
         * create_time is kept as text, with no parsing or time zone handling.
         */
        private String create_time;
        private AuthorBean author;

        public int getCoin() {
            return coin;
        }

        public String getCreate_time() {
            return create_time;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public static class AuthorBean {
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
