/*
 * Wraps a code and a nested cointormb value kept as a string; callers must parse it before doing
 * any arithmetic.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 1元人民币可兑换的丝币数
 */
public class CoinToRmbResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cointormb;

        public String getCointormb() {
            return cointormb;
        }
    }
}
