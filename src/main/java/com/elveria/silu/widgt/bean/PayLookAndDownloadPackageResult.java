/*
 * Response model for a paid view or download package: a status code and one package's id, name,
 * description, price and coin amount.
 */
package com.elveria.silu.widgt.bean;

/**
 * 付费查看 / 下载的套餐（getpackagetypebyname）
 */
public class PayLookAndDownloadPackageResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int package_id;
        private String package_cname;
        private String package_desc;
        /**
         * The price is a String, while the coin amount is an int.
         */
        private String package_price;
        private int package_coin;

        public int getPackage_id() {
            return package_id;
        }

        public String getPackage_cname() {
            return package_cname;
        }

        public String getPackage_desc() {
            return package_desc;
        }

        public String getPackage_price() {
            return package_price;
        }

        public int getPackage_coin() {
            return package_coin;
        }
    }
}
