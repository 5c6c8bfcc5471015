/*
 * Binds one city row per item in a selection list. The row shows the city text, and the pinyin
 * label shows the upper-cased first spelling of the name. The label's visibility is computed from
 * whether the previous row in the adapter data has the same pinyin. A selected position is also
 * stored through a getter and setter.
 */
package com.elveria.silu.module.program.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.program.bean.CityEntity;

import java.util.List;

public class SelectCityAdapter extends BaseQuickAdapter<CityEntity, BaseViewHolder> {
    int selectPostion;

    public int getSelectPostion() {
        return selectPostion;
    }

    public void setSelectPostion(int selectPostion) {
        this.selectPostion = selectPostion;
    }

    public SelectCityAdapter(int layoutResId, List<CityEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityEntity item) {
        TextView textView = (TextView) helper.getView(R.id.tv_popup_place);
        TextView textView1 = (TextView) helper.getView(R.id.tv_popup_pinyin);
        textView.setText(item.getText());
        helper.setText(R.id.tv_popup_pinyin, item.getPinYin().toUpperCase());
        // Row 0 has no previous row, so the comparison starts at position 1.
        if (helper.getPosition() != 0) {
            textView1.setVisibility((item.getPinYin().equals(getData().get(helper.getPosition() - 1).getPinYin())) ? View.INVISIBLE : View.VISIBLE);
        }
        textView1.setVisibility(View.INVISIBLE);
    }
}
