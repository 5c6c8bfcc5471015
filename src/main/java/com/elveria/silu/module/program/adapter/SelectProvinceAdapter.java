/*
 * Binds one province row per item in a selection list. The row shows the province text, and the
 * pinyin label shows the upper-cased first spelling. The label's visibility is derived from
 * whether the previous row shares the same pinyin. The adapter also keeps a selected position
 * through a getter and setter.
 */
package com.elveria.silu.module.program.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.program.bean.ProvinceEntity;

import java.util.List;

public class SelectProvinceAdapter extends BaseQuickAdapter<ProvinceEntity, BaseViewHolder> {
    int selectPostion;

    public int getSelectPostion() {
        return selectPostion;
    }

    public void setSelectPostion(int selectPostion) {
        this.selectPostion = selectPostion;
    }

    public SelectProvinceAdapter(int layoutResId, List<ProvinceEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProvinceEntity item) {
        TextView textView = (TextView) helper.getView(R.id.tv_popup_place);
        TextView textView1 = (TextView) helper.getView(R.id.tv_popup_pinyin);
        textView.setText(item.getText());
        helper.setText(R.id.tv_popup_pinyin, item.getPinYin().toUpperCase());
        // The previous-row lookup needs position at least 1, which is why position 0 takes the
        // else branch.
        if (helper.getPosition() != 0) {
            textView1.setVisibility((item.getPinYin().equals(getData().get(helper.getPosition() - 1).getPinYin())) ? View.INVISIBLE : View.VISIBLE);
        } else {
            textView1.setVisibility(View.VISIBLE);
        }
        textView1.setVisibility(View.INVISIBLE);
    }
}
