/*
 * Read-only view of an order reply: a numeric code plus a nested DataBean holding a single
 * response string.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 支付宝下单结果, response 为交给 PayTask 的订单串
 */
public class AliPayResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String response;

        public String getResponse() {
            return response;
        }
    }
}
