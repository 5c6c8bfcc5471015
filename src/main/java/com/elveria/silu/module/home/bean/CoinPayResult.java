/*
 * Maps the coin package list: a code, a message and packages that each have an id, a name and a
 * coin amount, plus a locally held custom amount.
 */
package com.elveria.silu.module.home.bean;

import java.util.List;

/**
 * 丝币套餐（充值 / 鼓励作者）
 */
public class CoinPayResult {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String cname;
        /** 0 = 自定义数量 */
        private int coin;
        /** 自定义数量（本地输入） */
        private int customCoin;

        public int getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }

        public int getCoin() {
            return coin;
        }

        public int getCustomCoin() {
            return customCoin;
        }

        /**
         * Only customCoin has a setter, so local input changes this field while coin keeps the
         * server value.
         */
        public void setCustomCoin(int customCoin) {
            this.customCoin = customCoin;
        }
    }
}
