/*
 * Carries a response code, message and a nested DataBean that holds a token, all read-only.
 */
package com.elveria.silu.commonBean;

public class ThirdLoginBindMobileResult {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The only payload field, returned unchanged by getToken.
         */
        private String token;

        public String getToken() {
            return token;
        }
    }
}
