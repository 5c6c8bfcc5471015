/*
 * Holds a code, a message and one page of invite records, each a nickname, avatar URL and creation
 * time string. InvatitionRecordActivity treats code 0 as success and uses data as that page's
 * rows.
 */
package com.elveria.silu.module.mine.bean;

import java.util.List;

/**
 * 邀请记录
 */
public class InvatitionRecordResult {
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
        private String nickname;
        private String avatar_url;
        private String create_time;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
