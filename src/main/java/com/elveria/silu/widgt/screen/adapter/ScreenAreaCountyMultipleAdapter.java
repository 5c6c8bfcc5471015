/*
 * Shows the counties of one city and toggles them in the popup's list of selected area keys, so
 * several counties can be chosen. Each key joins ids and names as
 * "provinceId-cityId-countyId,province-city-county". A row is red when its key is in the list.
 * Choosing a county first removes the key of its parent city, so a city and its own counties are
 * never chosen together. parentView and mCountyInCity must both be set before any row is bound,
 * because convert reads them without a null check.
 */
package com.elveria.silu.widgt.screen.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.program.bean.CityEntity;
import com.elveria.silu.module.program.bean.CountyEntity;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenAreaMultiple;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市适配器
 *
 */
public class ScreenAreaCountyMultipleAdapter extends BaseQuickAdapter<CountyEntity, BaseViewHolder> {
    /**
     * City that the listed counties belong to; its id and text form the middle of every key, so
     * set it with setCountyInCity before binding.
     */
    public CityEntity mCountyInCity;

    /**
     * Leaves parentView null, but convert dereferences it on every bind, so this form needs a
     * parent supplied some other way.
     */
    public ScreenAreaCountyMultipleAdapter(int layoutResId) {
        super(layoutResId);
    }
    /**
     * Popup that holds the current province, the shared list of selected keys and the city
     * adapter.
     */
    PopUpWindowScreenAreaMultiple parentView;



    public ScreenAreaCountyMultipleAdapter(int layoutResId, List<CountyEntity> data) {
        super(layoutResId, data);
    }

    /**
     * 传递父级View ，方便回调
     * @param layoutResId
     * @param parentView
     */
    public ScreenAreaCountyMultipleAdapter(int layoutResId, PopUpWindowScreenAreaMultiple parentView) {
        super(layoutResId);
        this.parentView = parentView;
    }



    @Override
    protected void convert(final BaseViewHolder helper, final CountyEntity item) {
        // Resets the recycled row to the unselected look before the key decides its state.
        helper.setText(R.id.tv_county,item.getText())
                .setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2)
                .setTextColor(R.id.tv_county, Color.parseColor("#232323"));//颜色
        // Example: province 11 "A", city 1101 "B", county 110101 "C" give the key
        // "11-1101-110101,A-B-C".
        final String mCurrentArea = parentView.getCurrentProvince().getId() + "-" +
                mCountyInCity.getId() + "-" + item.getId() + "," +
                parentView.getCurrentProvince().getText() + "-" +
                mCountyInCity.getText() + "-" +
                item.getText();
        ///选中高亮
        if(parentView.getSelectArea().contains(mCurrentArea)){
            helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
                    .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));//颜色
        } else {
            helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2).
                    setTextColor(R.id.tv_county, Color.parseColor("#232323"));//颜色
        }

        ///点击地区
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(parentView != null) {
                    // Not selected yet, so the county is added after any key for its parent city
                    // is dropped.
                    if(!parentView.getSelectArea().contains(mCurrentArea)) {
                        ///是否存在同级别，仅可选择同级别
                        List<String> mRemove = new ArrayList<>();
                        for (String area : parentView.getSelectArea()) {
                            // Strips "-110101" and then "-C" from the example key, giving
                            // "11-1101,A-B", which is the city-level key to remove.
                            if (area.equals(mCurrentArea.replace("-"+item.getId(), "")
                                    .replace("-"+item.getText(), ""))) {
                                mRemove.add(area);
                            }
                        }
                        // Removal runs in a second loop because removing during the for-each over
                        // the same list would throw ConcurrentModificationException.
                        for (String doRemove : mRemove) {
                            parentView.getSelectArea().remove(doRemove);
                        }
                        parentView.getSelectArea().add(mCurrentArea);
                        helper.setBackgroundRes(R.id.ll_county, R.drawable.bg_rectangle_red_2)
                                .setTextColor(R.id.tv_county, mContext.getResources().getColor(R.color.main_color));//颜色
                        // Rebinds the city list so it no longer shows the city whose key was just
                        // removed.
                        parentView.getmCityAdapter().notifyDataSetChanged();
                    } else {
                        // Tapping a selected county removes only its own key; the city list is not
                        // refreshed here.
                        parentView.getSelectArea().remove(mCurrentArea);
                        helper.setBackgroundRes(R.id.ll_county, R.drawable.bg_rectangle_grey_2)
                                .setTextColor(R.id.tv_county, Color.parseColor("#232323"));//颜色
                    }
                }
            }
        });
    }

    public CityEntity getCountyInCity() {
        return mCountyInCity;
    }

    /**
     * Must be called before the list binds, since every key built in convert uses this city.
     */
    public void setCountyInCity(CityEntity countyInCity) {
        mCountyInCity = countyInCity;
    }
}
