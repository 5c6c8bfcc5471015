/*
 * Shows each county as a tile and keeps a single current county on the PopUpWindowScreenArea
 * passed in, so the popup, not the adapter, holds the choice. convert first paints a row grey with
 * dark text, then turns it red when its id matches the popup's current county. A tap selects,
 * switches or clears that county, clears the popup's current city, and then fires the optional
 * NotifyAdapter callback. Only the tapped row is repainted at once; other rows change only when
 * they are bound again.
 */
package com.elveria.silu.widgt.screen.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.program.bean.CityEntity;
import com.elveria.silu.module.program.bean.CountyEntity;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenArea;

import java.util.List;

/**
 * 城市适配器
 *
 */
public class ScreenAreaCountyAdapter extends BaseQuickAdapter<CountyEntity, BaseViewHolder> {
    /**
     * With this constructor parentView stays null, so rows never highlight and a tap only fires
     * the notify callback.
     */
    public ScreenAreaCountyAdapter(int layoutResId) {
        super(layoutResId);
    }
    /**
     * Set through notifiAdapter and called after every tap, even when no parent view exists; null
     * skips the notification.
     */
    NotifyAdapter mNotifyAdapter;

    /**
     * Popup that owns the current county and city; convert reads it and the click handler writes
     * to it.
     */
    private PopUpWindowScreenArea parentView;

    /**
     * 传递父级View ，方便回调
     * @param layoutResId
     * @param parentView
     */
    public ScreenAreaCountyAdapter(int layoutResId,PopUpWindowScreenArea parentView) {
        super(layoutResId);
        this.parentView = parentView;
    }

    public ScreenAreaCountyAdapter(int layoutResId, List<CountyEntity> data) {
        super(layoutResId, data);
    }
    private CountyEntity selectedItem;
    /**
     * Read and written only through getCurrentCity and setCurrentCity; the click handler changes
     * the popup's city, not this field.
     */
    private CityEntity CurrentCity;


    @Override
    protected void convert(final BaseViewHolder helper, final CountyEntity item) {
        // Views are recycled, so the default look is set first; otherwise a reused row from a red
        // county would stay red.
        helper.setText(R.id.tv_county,item.getText())
                .setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2)
                .setTextColor(R.id.tv_county, Color.parseColor("#232323"));//颜色

        // Matches by id rather than by reference, so a county object from a reloaded list still
        // shows as selected.
        if(parentView != null &&parentView.getCurrentCounty() != null &&parentView.getCurrentCounty().getId().equals(item.getId())){
            helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
                    .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));//颜色
        }

        ///点击地区
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(parentView != null){
                    // An empty id on the popup's current county means nothing is chosen, so the
                    // tapped county becomes current.
                    if(TextUtils.isEmpty(parentView.getCurrentCounty().getId())){
                        parentView.setCurrentCounty(item);
                        // Each branch clears the popup's current city, so after a tap only a
                        // county, or nothing, is set.
                        parentView.setCurrentCity(null);
                        helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
                                .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));//颜色
                    }else if(parentView.getCurrentCounty().getId().equals(item.getId())){
                        // Tapping the county that is already current clears it, which makes a
                        // second tap an undo.
                        parentView.setCurrentCounty(null);
                        parentView.setCurrentCity(null);
                        helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_grey_2)
                                .setTextColor(R.id.tv_county, Color.parseColor("#232323"));//颜色
                    }else{
                        // A different county replaces the current one; the old red row keeps its
                        // colour until it is bound again.
                        parentView.setCurrentCounty(item);
                        parentView.setCurrentCity(null);
                        helper.setBackgroundRes(R.id.ll_county,R.drawable.bg_rectangle_red_2)
                                .setTextColor(R.id.tv_county,mContext.getResources().getColor(R.color.main_color));//颜色
                    }
                }
                // Runs after the popup state changes, so the receiver already sees the new county.
                if(mNotifyAdapter != null) {
                    mNotifyAdapter.notifyAdapter();
                }
            }
        });
    }

    public CityEntity getCurrentCity() {
        return CurrentCity;
    }

    public void setCurrentCity(CityEntity currentCity) {
        CurrentCity = currentCity;
    }

    /**
     * Stores the listener; a later call replaces the earlier one.
     */
    public void notifiAdapter(NotifyAdapter notifyAdapter) {
        this.mNotifyAdapter = notifyAdapter;
    }

    public interface NotifyAdapter{
        void notifyAdapter();
    }

}
