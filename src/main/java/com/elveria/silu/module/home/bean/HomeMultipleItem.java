/*
 * Classifies a home feed article for a multi-type list adapter by looking at its comma-separated
 * image string, and carries a selection flag the list can toggle. getItemType reads the wrapped
 * data each time it is called, so data must be non-null.
 */
package com.elveria.silu.module.home.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页多条目数据类
 */
public class HomeMultipleItem implements MultiItemEntity {
    /**
     * Order matters: an empty image string wins first, then the big-picture flag overrides any
     * image count, then the count decides. For "a.jpg,b.jpg" with is_big_pic 0, split gives 2 and
     * SECOND_TYPE is returned.
     */
    @Override
    public int getItemType() {
        if (TextUtils.isEmpty(data.getMain_img())){
            return ZORE_TYPE;
        }
        if (data.getIs_big_pic() == 1){
            return TOP_TYPE;
        }
        if(data.getMain_img().split(",").length == 1) {
            return FIRST_TYPE;
        }
        if(data.getMain_img().split(",").length == 2) {
            return SECOND_TYPE;
        }
        if(data.getMain_img().split(",").length == 3) {
            return THRID_TYPE;
        }
        // Four or more images fall through to ZORE_TYPE.
        return ZORE_TYPE;
    }

    public static final int TOP_TYPE = -1;
    public static final int ZORE_TYPE = 0;
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;
    public static final int THRID_TYPE = 3;
    public static final int FOUR_TYPE = 99;

    private int itemType;
    private GetArticleResult.DataBeanX.DataBean data;
    private boolean isSelect;

    public HomeMultipleItem(int type,GetArticleResult.DataBeanX.DataBean data) {
        this.itemType=type;
        this.data=data;
    }

    public HomeMultipleItem(GetArticleResult.DataBeanX.DataBean data) {
        this.data=data;
    }


    public GetArticleResult.DataBeanX.DataBean getData() {
        return data;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
