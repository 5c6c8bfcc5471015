/*
 * Models a publisher-contact response: a status code plus a data object with mobile, weixin and
 * email strings. Any of these is null when the response omits it.
 */
package com.elveria.silu.module.programNew.bean;

/**
 * 发布者联系方式 /api/article/publisher.html
 */
public class PublisherInfoResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mobile;
        private String weixin;
        private String email;

        public String getMobile() {
            return mobile;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getEmail() {
            return email;
        }
    }
}
