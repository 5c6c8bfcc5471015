/*
 * Binds one county row per item in a selection list. The row shows the county text, and the pinyin
 * label shows the upper-cased first spelling. The label's visibility is computed by comparing this
 * row's pinyin with the previous row's pinyin. A selected position is also held, set and read
 * through its getter and setter.
 */
package com.elveria.silu.module.program.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.program.bean.CountyEntity;

import java.util.List;

public class SelectCountyAdapter extends BaseQuickAdapter<CountyEntity, BaseViewHolder> {
    int selectPostion;

    public int getSelectPostion() {
        return selectPostion;
    }

    public void setSelectPostion(int selectPostion) {
        this.selectPostion = selectPostion;
    }

    public SelectCountyAdapter(int layoutResId, List<CountyEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountyEntity item) {
        TextView textView = (TextView) helper.getView(R.id.tv_popup_place);
        TextView textView1 = (TextView) helper.getView(R.id.tv_popup_pinyin);
        textView.setText(item.getText());
        helper.setText(R.id.tv_popup_pinyin, item.getPinYin().toUpperCase());
        // Position 0 has no predecessor to compare with, so it skips this check and
        // getData().get(-1) is never reached.
        if (helper.getPosition() != 0) {
            textView1.setVisibility((item.getPinYin().equals(getData().get(helper.getPosition() - 1).getPinYin())) ? View.INVISIBLE : View.VISIBLE);
        }
        textView1.setVisibility(View.INVISIBLE);
    }
}
