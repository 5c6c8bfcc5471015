/*
 * Binds VIP package rows: a description line, a price label built by convertPrice and sized by
 * setTextStyle, and a submit button whose visibility follows a flag set through
 * setLeavingMessageVisibility.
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

public class PromotionDetailAdapter extends BaseQuickAdapter<VipCenterDetailResult.DataBean, BaseViewHolder> {


    public PromotionDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * The flag is read on every bind, so rows already on screen change only after the list is
     * refreshed.
     */
    private boolean isShow;

    @Override
    protected void convert(BaseViewHolder helper, VipCenterDetailResult.DataBean item) {
        helper.setText(R.id.tv_intro, item.getDesc());

        TextView tv_detail = (TextView) helper.getView(R.id.tv_detail);
        String price = convertPrice(item.getPrice()) + "元/" + item.getUnit();
        tv_detail.setText(price);
        setTextStyle(tv_detail);
        if (isShow) {
            helper.setVisible(R.id.tv_submit, true);
        } else {
            helper.setVisible(R.id.tv_submit, false);
        }
    }

    /**
     * Shortens a price string based on the length of its integer part. "12.00" becomes "12".
     * "123456.00" becomes "12万" by dropping the last four integer digits. "4000.00" and "12.50"
     * match neither rule and come back unchanged. A string without a dot gets an empty fractional
     * part, so "50" returns "50".
     */
    public String convertPrice(String price) {
        int indexFloatPoint = price.lastIndexOf(".");
        if (indexFloatPoint < 0) {
            indexFloatPoint = price.length();
        }
        String result = "";
        String left = price.substring(0, indexFloatPoint);
        String right = price.substring(indexFloatPoint);
        if (left.length() < 4 && right.equals(".00")) {
//            小于四位数，小数为.00，去掉小数
            return result = left;
        }
//        大于四位数 去掉末四位 右加上万字
        if (left.length() > 4) {
            return result = left.substring(0, (left.length() - 4)) + "万";
        }

        return price;
    }

    public void setTextStyle(TextView textView) {
        // The text always holds 元 because convert builds it that way. Everything before 元 is drawn
        // at 20dip, and 元 with the unit after it at 12dip.
        int indexOf = textView.getText().toString().indexOf("元");
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(20, true);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(span1, 0, indexOf, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, indexOf, textView.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public void setLeavingMessageVisibility(boolean isShow) {
        this.isShow = isShow;
    }


}
