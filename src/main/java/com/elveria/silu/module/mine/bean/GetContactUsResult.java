/*
 * Holds a code plus one contact-details object. The object has a description, phone, QQ, address,
 * website, and two further strings named mp and app.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 关于我们
 */
public class GetContactUsResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * All seven fields are plain strings exposed only through getters, so this object cannot be
     * edited after parsing.
     */
    public static class DataBean {
        private String desc;
        private String tel;
        private String qq;
        private String address;
        private String website;
        private String mp;
        private String app;

        public String getDesc() {
            return desc;
        }

        public String getTel() {
            return tel;
        }

        public String getQq() {
            return qq;
        }

        public String getAddress() {
            return address;
        }

        public String getWebsite() {
            return website;
        }

        public String getMp() {
            return mp;
        }

        public String getApp() {
            return app;
        }
    }
}
