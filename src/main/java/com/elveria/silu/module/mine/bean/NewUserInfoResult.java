/*
 * User profile reply that can travel as a single Intent extra. The outer class and DataBean both
 * implement Serializable, so the whole tree serializes together. Every field is read-only through
 * getters. Most values are strings, while counts, the VIP flag and the two time values are
 * numeric.
 */
package com.elveria.silu.module.mine.bean;

import java.io.Serializable;

/**
 * 用户信息 (/api/user/info.html), 作为 Intent 的 "info" 传递
 */
public class NewUserInfoResult implements Serializable {
    /**
     * Because data holds a DataBean, DataBean must also be Serializable; otherwise writing this
     * object would throw NotSerializableException.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String nickname;
        private String avatar_url;
        private String sex;
        /**
         * Stored as a long rather than an int, so values beyond the int range fit; no unit
         * conversion happens here.
         */
        private long birthday;
        private String truename;
        private String mobile;
        private String weixin;
        private String email;
        /**
         * Kept as an int flag as parsed, not converted to a boolean.
         */
        private int is_vip;
        private String vip_cname;
        /**
         * Also a long, like birthday, and returned unchanged by its getter.
         */
        private long vip_expire;
        private int publish_num;
        private int favorite_num;
        /**
         * coin is an integer count, while balance is a string, so any decimal formatting in
         * balance is kept as received.
         */
        private int coin;
        private String balance;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getSex() {
            return sex;
        }

        public long getBirthday() {
            return birthday;
        }

        public String getTruename() {
            return truename;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getEmail() {
            return email;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public String getVip_cname() {
            return vip_cname;
        }

        public long getVip_expire() {
            return vip_expire;
        }

        public int getPublish_num() {
            return publish_num;
        }

        public int getFavorite_num() {
            return favorite_num;
        }

        public int getCoin() {
            return coin;
        }

        public String getBalance() {
            return balance;
        }
    }
}
