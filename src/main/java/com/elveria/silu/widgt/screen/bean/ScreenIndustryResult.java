/*
 * Response model for a two-level industry list: each top-level entry has a string id, names and a
 * list of children, and children define equality by id and pid so that selections can be compared
 * across reloads.
 */
package com.elveria.silu.widgt.screen.bean;

import java.util.List;

/**
 * 行业（大类 → 细分）
 */
public class ScreenIndustryResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Ids are strings here, unlike the int ids in the other filter models.
         */
        private String id;
        private String cname;
        private String name;
        private List<ChildrenBean> children;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public static class ChildrenBean {
            private String id;
            private String pid;
            private String cname;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPid() {
                return pid;
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public void setName(String name) {
                this.name = name;
            }

            /** 同一 pid 下同一 id 视为同一项（重新加载后仍算已选） */
            @Override
            public boolean equals(Object o) {
                // The same reference is equal even when id is null.
                if (this == o) return true;
                if (!(o instanceof ChildrenBean)) return false;
                ChildrenBean b = (ChildrenBean) o;
                // A null id never equals another object, even one whose id is also null, while two
                // null pids match; e.g. id 5 with pid 1 equals another id 5 with pid 1, but not id
                // 5 with pid 2.
                return id != null && id.equals(b.id) && (pid == null ? b.pid == null : pid.equals(b.pid));
            }

            @Override
            public int hashCode() {
                // Hashes only the id, which stays consistent with equals because equal beans share
                // an id; id 5 under different pids collides but compares unequal.
                return id == null ? 0 : id.hashCode();
            }
        }
    }
}
