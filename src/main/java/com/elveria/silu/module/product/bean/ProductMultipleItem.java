/*
 * Holds one view type, fixed in the constructor and returned through MultiItemEntity for
 * multi-type adapters; four named constants run from 1 to 4.
 */
package com.elveria.silu.module.product.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ProductMultipleItem implements MultiItemEntity {
    public static final int FIRST_TYPE=1;
    public static final int SECOND_TYPE=2;
    public static final int THRID_TYPE=3;
    public static final int FOURTH_TYPE=4;
    private int itemType;
    public ProductMultipleItem(int itemType){
        this.itemType=itemType;
    }
    @Override
    public int getItemType() {
        return itemType;
    }
}
