/*
 * Holds the remark model: a Remark owns a list of RemarkItem replies. The no-argument constructor
 * seeds five empty replies, so a new Remark is long enough to show the expand label.
 */
package com.elveria.silu.module.film.bean;

import java.util.ArrayList;
import java.util.List;

public class GetRemark {

    public static class Remark {
        List<RemarkItem> list;

        public Remark() {
            super();
            list = new ArrayList<>();
            list.add(new RemarkItem());
            list.add(new RemarkItem());
            list.add(new RemarkItem());
            list.add(new RemarkItem());
            list.add(new RemarkItem());
        }

        public List<RemarkItem> getList() {
            return list;
        }

        public void setList(List<RemarkItem> list) {
            // Replacing the list drops the seeded items. The adapter reads whatever list is set at
            // bind time.
            this.list = list;
        }
    }


    public static class RemarkItem {

    }
}
