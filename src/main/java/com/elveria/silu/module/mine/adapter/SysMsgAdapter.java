/*
 * Binds system message rows with their content and time, and uses colour and arrow to show read
 * state: a read value of 0 gets black text and a black arrow, any other value grey ones.
 */
package com.elveria.silu.module.mine.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.mine.bean.SysMsgResult;

public class SysMsgAdapter extends BaseQuickAdapter<SysMsgResult.DataBean, BaseViewHolder> {
    public SysMsgAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SysMsgResult.DataBean item) {
        helper.setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_time, item.getCreate_time());

        if (item.getRead() == 0) {
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.black_text_color));
            // The arrow becomes the right-hand compound drawable of the time text, at the
            // drawable's own size. Both branches set it, so a recycled row never keeps the other
            // state's arrow.
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_arrow_right_black);
            ((TextView) helper.getView(R.id.tv_time)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.grey_text_color));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_arrow_right_grey);
            ((TextView) helper.getView(R.id.tv_time)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }
}
