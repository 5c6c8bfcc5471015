/*
 * Wraps one integer item type so a multi-item list adapter can ask each entry which layout to use;
 * the constants name the values 0 to 3.
 */
package com.elveria.silu.module.program.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ProgramMultipleItem implements MultiItemEntity {

    public static final int ZORE_TYPE = 0;
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;
    public static final int THRID_TYPE = 3;

    private int itemType;

    public ProgramMultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
