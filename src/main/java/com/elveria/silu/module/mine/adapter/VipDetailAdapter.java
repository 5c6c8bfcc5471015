/*
 * Binds VIP package cells with the cname and a ￥-prefixed price. setDefSelectedItem records a
 * recommended package, which callers read back through getDefSelectedItem.
 */
package com.elveria.silu.module.mine.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.mine.bean.VipCenterDetailResult;

public class VipDetailAdapter extends BaseQuickAdapter<VipCenterDetailResult.DataBean, BaseViewHolder> {


    public VipDetailAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, VipCenterDetailResult.DataBean item) {
        helper.setText(R.id.tv_time, item.getCname())
                .setText(R.id.tv_price, "￥" + item.getPrice());
        TextView tv_price = helper.getView(R.id.tv_price);
        setTextStyle(tv_price);
        helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_rectangle_solid_white_stroke_grey_5);
    }

    /**
     * The first character, the ￥ prefix set in convert, is drawn at 12dip and the rest of the text
     * at 20dip. The sizes are in dip because the span's second argument is true.
     */
    public void setTextStyle(TextView textView) {
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(12, true);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(20, true);
        spannableString.setSpan(span1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, 1, textView.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    VipCenterDetailResult.DataBean mSelectedItem;


    /**
     * Scans the current rows for recommend equal to 1. If several match, the last one is kept; if
     * none match, the previous selection stays as it was.
     */
    public void setDefSelectedItem() {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getRecommend() == 1) {
                mSelectedItem = getData().get(i);
                notifyDataSetChanged();
            }
        }
    }


    public VipCenterDetailResult.DataBean getDefSelectedItem() {
        return mSelectedItem;
    }

}
