/*
 * Holds a code and one notice with content and creation time, both strings; the time is not
 * converted to a date here.
 */
package com.elveria.silu.module.mine.bean;

public class MsgNoticeDetailResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String create_time;

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
