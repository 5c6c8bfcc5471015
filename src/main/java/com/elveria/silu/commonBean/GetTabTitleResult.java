/*
 * Holds no fields itself; its nested DataBean exposes an id and a sort_name through getters only.
 */
package com.elveria.silu.commonBean;

public class GetTabTitleResult {

    public static class DataBean {
        private int id;
        private String sort_name;

        public int getId() {
            return id;
        }

        public String getSort_name() {
            return sort_name;
        }
    }
}
