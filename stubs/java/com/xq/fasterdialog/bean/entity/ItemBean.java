// Stands in for FasterDialog (com.xq.fasterdialog), which no registry serves.
package com.xq.fasterdialog.bean.entity;

import com.xq.fasterdialog.bean.behavior.ItemBehavior;

public class ItemBean implements ItemBehavior {

    private CharSequence title;

    public ItemBean(CharSequence title) {
        this.title = title;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }
}
