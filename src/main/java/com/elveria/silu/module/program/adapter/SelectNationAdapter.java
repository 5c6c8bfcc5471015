/*
 * Binds one nation row per item. The row shows country_name and is colored main_color when its
 * country_code equals the code given to setSelectCode, and black otherwise. The pinyin label gets
 * the upper-cased first spelling, and its visibility is set after a comparison with the previous
 * row.
 */
package com.elveria.silu.module.program.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.program.bean.NationEntity;

import java.util.List;

public class SelectNationAdapter extends BaseQuickAdapter<NationEntity, BaseViewHolder> {
    String selectCode;

    public String getSelectCode() {
        return selectCode;
    }

    public void setSelectCode(String selectCode) {
        this.selectCode = selectCode;
    }


    public SelectNationAdapter(int layoutResId, List<NationEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NationEntity item) {
        TextView textView = (TextView) helper.getView(R.id.tv_popup_place);
        TextView textView1 = (TextView) helper.getView(R.id.tv_popup_pinyin);
        // The item's code is the receiver of equals, so a null selectCode simply matches no row,
        // while a null country code on an item would throw here.
        if(item.getCountry_code().equals(getSelectCode())){
            textView.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }else {
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        textView.setText(item.getCountry_name());
        helper.setText(R.id.tv_popup_pinyin, item.getPinYin().toUpperCase());
        if (helper.getPosition() != 0) {
            textView1.setVisibility((item.getPinYin().equals(getData().get(helper.getPosition() - 1).getPinYin())) ? View.INVISIBLE : View.VISIBLE);
        }
        textView1.setVisibility(View.INVISIBLE);
    }
}
