/*
 * Holds a code, a message and version data made of three strings: no, download and name. Because
 * no is text, any numeric comparison must parse it first.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 最新版本
 */
public class LatestVersionResult {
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
        private String no;
        private String download;
        private String name;

        public String getNo() {
            return no;
        }

        public String getDownload() {
            return download;
        }

        public String getName() {
            return name;
        }
    }
}
