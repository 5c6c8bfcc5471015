/*
 * Carries a response code, message and a nested DataBean with a token and a third_id, all
 * read-only.
 */
package com.elveria.silu.commonBean;

public class ThirdLoginResult {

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
         * Both stay null when not filled; the class adds no fallback.
         */
        private String token;
        private String third_id;

        public String getThird_id() {
            return third_id;
        }

        public String getToken() {
            return token;
        }
    }
}
