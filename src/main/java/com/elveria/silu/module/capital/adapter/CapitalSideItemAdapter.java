/*
 * Binds each fund row from a CapitalItemResult.DataBean. It fills the title, amount, publisher
 * nickname, industry, investment way and creation time, and hides each view whose source text is
 * empty. Tapping a row opens CapitalSideDetailsActivity for that item.
 */
package com.elveria.silu.module.capital.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.capital.activity.CapitalSideDetailsActivity;
import com.elveria.silu.module.capital.bean.CapitalItemResult;
import com.elveria.silu.widgt.PaymentTipsDialog;

public class CapitalSideItemAdapter extends BaseQuickAdapter<CapitalItemResult.DataBean, BaseViewHolder> {

    private String currentType = "fund";
    private boolean isVip = false;
    private PaymentTipsDialog mPaymentTipsDialog = new PaymentTipsDialog();
    private FragmentManager supportFragmentManager;

    public CapitalSideItemAdapter(int layoutResId, FragmentManager fm) {
        super(layoutResId);
        this.supportFragmentManager = fm;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final CapitalItemResult.DataBean item) {
        // The amount is wrapped as ￥ plus the value plus 万; for example, a money value of 50 shows
        // as ￥50万.
        helper.setText(R.id.tv_title, item.getCname())
                .setText(R.id.tv_money, "￥" + item.getMoney() + "万")
                .setText(R.id.tv_publish_name, item.getUser().getNickname())
                .setText(R.id.tv_industry, "行业:" + item.getIndustry_cname())
                .setText(R.id.tv_filter_2, "投资方式:" + item.getWay_cname())
                .setText(R.id.tv_time, item.getCreate_time());

        // Visibility is tested on the raw field values, so a label such as 行业: or a bare ￥万 is
        // hidden along with an empty value. Both blocks call getUser().getNickname(), so every
        // item needs a non-null user.
        helper.setVisible(R.id.tv_title, !TextUtils.isEmpty(item.getCname()))
                .setVisible(R.id.tv_money, !TextUtils.isEmpty(item.getMoney()))
                .setVisible(R.id.tv_publish_name, !TextUtils.isEmpty(item.getUser().getNickname()))
                .setVisible(R.id.tv_industry, !TextUtils.isEmpty(item.getIndustry_cname()))
                .setVisible(R.id.tv_filter_2, !TextUtils.isEmpty(item.getWay_cname()))
                .setVisible(R.id.tv_time, !TextUtils.isEmpty(item.getCreate_time()));


        // The item id is passed to the detail screen as a String extra named id, built by string
        // concatenation.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CapitalSideDetailsActivity.class);
                intent.putExtra("id", "" + item.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
