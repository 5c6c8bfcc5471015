/*
 * Response model holding a status code and a list of publish types, each with an id, a display
 * name, a class_name and an icon string.
 */
package com.elveria.silu.widgt.bean;

import java.util.List;

/**
 * 发布类型（news / activity / project / fund / video）
 */
public class PublishTypeResult {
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
        private String cname;
        /**
         * Kept separately from the display name in cname.
         */
        private String class_name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
