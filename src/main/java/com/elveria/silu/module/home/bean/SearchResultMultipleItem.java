/*
 * Picks the search result layout from the wrapped result's type and its comma-separated image
 * string, and holds a selection flag for the list.
 */
package com.elveria.silu.module.home.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 搜索结果多条目数据类
 */
public class SearchResultMultipleItem implements MultiItemEntity {
    /**
     * Type 2 is always FILM_TYPE. Type 1 is split by image count, and the big-picture flag only
     * counts when exactly one image is present, so "a.jpg,b.jpg" with is_big_pic 1 still gives
     * SECOND_TYPE. Any other type, an empty string, or four or more images gives ZORE_TYPE.
     */
    @Override
    public int getItemType() {
        if(data.getType() == 2){
            return FILM_TYPE;
        }
        if(data.getType() == 1){
        if (TextUtils.isEmpty(data.getMain_img())){
            return ZORE_TYPE;
        }

        if(data.getMain_img().split(",").length == 1) {
            if (data.getIs_big_pic() == 1){
                return TOP_TYPE;
            }else {
                return FIRST_TYPE;
            }
        }

        if(data.getMain_img().split(",").length == 2) {
            return SECOND_TYPE;
        }

        if(data.getMain_img().split(",").length == 3) {
            return THRID_TYPE;
        }
    }
    return ZORE_TYPE;
    }

    public static final int TOP_TYPE = -1;
    public static final int ZORE_TYPE = 0;
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;
    public static final int THRID_TYPE = 3;

    public static final int FILM_TYPE = 11;

    private int itemType;
    private SearchListResult.DataBean data;
    private boolean isSelect;

    public SearchListResult.DataBean getData() {
        return data;
    }

    public SearchResultMultipleItem(SearchListResult.DataBean data) {
        this.data=data;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
