/*
 * Holds a code and a summary object: num is an integer, while comm and qrcode are kept as text.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 邀请主页: 邀请人数, 奖励, 邀请二维码
 */
public class InviteIndexResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int num;
        private String comm;
        private String qrcode;

        public int getNum() {
            return num;
        }

        public String getComm() {
            return comm;
        }

        public String getQrcode() {
            return qrcode;
        }
    }
}
