/*
 * Builds a type label plus a nested DataBean holding a token through setters. Code can read back
 * the DataBean and its token, but not the type.
 */
package com.elveria.silu.commonBean;

/** 写入 H5 页面 localStorage.landingInfo 的登录信息 */
public class LandingInfo {

    private String type;
    private DataBean data;

    public void setType(String type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds only the token string, readable and writable.
     */
    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
