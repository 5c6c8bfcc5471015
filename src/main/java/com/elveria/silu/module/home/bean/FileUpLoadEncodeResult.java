/*
 * Maps an upload response: a code and a data object with the stored file's id and path.
 */
package com.elveria.silu.module.home.bean;

/**
 * 附件上传（upload_encode）
 */
public class FileUpLoadEncodeResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * id is a String here, unlike the int ids in the other beans.
         */
        private String id;
        private String path;

        public String getId() {
            return id;
        }

        public String getPath() {
            return path;
        }
    }
}
