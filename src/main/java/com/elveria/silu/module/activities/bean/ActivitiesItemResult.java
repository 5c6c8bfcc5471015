/*
 * Maps the activity list response: a status code plus a list of entries. Each entry carries
 * counts, times, cover URLs, the poster's nickname and a layout type. Getters return the stored
 * fields directly, so absent values come back as null references or 0.
 */
package com.elveria.silu.module.activities.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 活动列表 /api/activity/load.html
 */
public class ActivitiesItemResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each entry reports its row layout through getItemType. The multi-item adapter in the chad
     * adapter library uses that value to pick a view.
     */
    public static class DataBean implements MultiItemEntity {
        private int id;
        private String cname;
        private String name;
        private String create_time;
        private String start_time;
        private String end_time;
        private int click;
        private int top;
        /** 列表样式 0~3 (同资讯列表) */
        private int type;
        private List<String> covers;
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }

        public String getName() {
            return name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getClick() {
            return click;
        }

        public int getTop() {
            return top;
        }

        /**
         * Returns the server's type field unchanged; a value with no registered layout is not
         * remapped here.
         */
        @Override
        public int getItemType() {
            return type;
        }

        public List<String> getCovers() {
            return covers;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }
}
