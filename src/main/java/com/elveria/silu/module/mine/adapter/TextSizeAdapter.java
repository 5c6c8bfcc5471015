/*
 * Binds the text size choices: each row shows the item's size label and a check icon that follows
 * its isSelect flag.
 */
package com.elveria.silu.module.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.mine.bean.TextSizeResult;

import java.util.List;

public class TextSizeAdapter extends BaseQuickAdapter<TextSizeResult, BaseViewHolder> {

    public TextSizeAdapter(int layoutResId, List<TextSizeResult> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TextSizeResult item) {
        helper.setText(R.id.btn_text_size, item.getTextsize());
        // Both branches set the icon, so a recycled row never shows a stale mark.
        if (item.isSelect()) {
            helper.setImageDrawable(R.id.iv_flag, mContext.getResources().getDrawable(R.mipmap.icon_item_select));
        } else {
            helper.setImageDrawable(R.id.iv_flag, mContext.getResources().getDrawable(R.mipmap.icon_item_unselect));
        }
    }
}
