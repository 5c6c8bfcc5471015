/*
 * Models an order-creation response whose data holds the client payment parameters: app id,
 * partner id, prepay id, nonce, timestamp, signature and package. Every value is a string and is
 * read through a getter.
 */
package com.elveria.silu.module.mine.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信下单结果
 */
public class WxPayResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;
        /**
         * Gson maps the JSON key "package" onto packageX because package is a reserved word and
         * cannot be a Java field name.
         */
        @SerializedName("package")
        private String packageX;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getPackageX() {
            return packageX;
        }
    }
}
