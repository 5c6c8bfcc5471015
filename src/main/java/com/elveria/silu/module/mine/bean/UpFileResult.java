/*
 * Holds a code and upload data with two read-only strings, url and src, kept separate so either
 * form can be used.
 */
package com.elveria.silu.module.mine.bean;

/**
 * 文件上传结果: url 完整地址, src 服务器相对路径
 */
public class UpFileResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String src;

        public String getUrl() {
            return url;
        }

        public String getSrc() {
            return src;
        }
    }
}
