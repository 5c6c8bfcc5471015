/*
 * Binds one province row per item, writing the name into the place label and coloring it
 * main_color when the item's id equals the code stored with setSelectCode, black otherwise. The
 * pinyin label gets the upper-cased first spelling, and its visibility is set from a comparison
 * with the previous row in the adapter's data.
 */
package com.elveria.silu.module.program.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.program.bean.ProvinceEntity;

import java.util.List;

public class OnlySelectProvinceAdapter extends BaseQuickAdapter<ProvinceEntity, BaseViewHolder> {
    /**
     * Stays null until setSelectCode is called, and then no row is highlighted.
     */
    String selectCode;

    public String getSelectCode() {
        return selectCode;
    }

    /**
     * Only rows bound after this call pick up the new color; rows already on screen keep theirs
     * until they are bound again.
     */
    public void setSelectCode(String selectCode) {
        this.selectCode = selectCode;
    }


    public OnlySelectProvinceAdapter(int layoutResId, List<ProvinceEntity> data) {
        super(layoutResId, data);
    }
    
    


    @Override
    protected void convert(BaseViewHolder helper, ProvinceEntity item) {
        TextView textView = (TextView) helper.getView(R.id.tv_popup_place);
        TextView textView1 = (TextView) helper.getView(R.id.tv_popup_pinyin);
        if(item.getId().equals(getSelectCode())){
            textView.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }else {
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        textView.setText(item.getText());
        helper.setText(R.id.tv_popup_pinyin, item.getPinYin().toUpperCase());
        if (helper.getPosition() != 0) {
            textView1.setVisibility((item.getPinYin().equals(getData().get(helper.getPosition() - 1).getPinYin())) ? View.INVISIBLE : View.VISIBLE);
        } else {
            textView1.setVisibility(View.VISIBLE);
        }
        textView1.setVisibility(View.INVISIBLE);
    }
}
