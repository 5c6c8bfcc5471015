/*
 * Holds a code and a list of system messages. Each message has an id, content, creation time and
 * an int read marker.
 */
package com.elveria.silu.module.mine.bean;

import java.util.List;

/**
 * 系统消息
 */
public class SysMsgResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String content;
        private String create_time;
        /**
         * read is an int, not a boolean, and is the only field with a setter, so callers can
         * change it locally without fetching the list again.
         */
        private int read;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }
    }
}
