/*
 * Binds one project listing row: title, amount, publisher, date, company, and the optional
 * industry, financing-way and area labels. Tapping the row opens AttractInvestmentDetailActivity
 * with the item's id. Each optional label shows only when its field is non-empty, and each
 * separator only when both fields beside it are. The contact and info blocks show only when
 * getShowattr() equals 1.
 */
package com.elveria.silu.module.programNew.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.programNew.activity.AttractInvestmentDetailActivity;
import com.elveria.silu.module.programNew.bean.ProgramItemResult;
import com.elveria.silu.widgt.PaymentTipsDialog;

public class ProgramItemNewAdapter extends BaseQuickAdapter<ProgramItemResult.DataBean, BaseViewHolder> {

    private String currentType="project";
    private boolean isVip=false;
    private PaymentTipsDialog mPaymentTipsDialog;
    private FragmentManager supportFragmentManager;

    public ProgramItemNewAdapter( int layoutResId,FragmentManager supportFragmentManager) {
        super(layoutResId);
        mPaymentTipsDialog = new PaymentTipsDialog();
        this.supportFragmentManager=supportFragmentManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProgramItemResult.DataBean item) {
        // Only the text before the first space is shown as the date. A value with no space is
        // shown whole.
        final String[] split = item.getCreate_time().split(" ");

        // Empty optional fields get an empty string instead of a prefixed label, so a reused row
        // never keeps text from the item it showed before.
        helper.setText(R.id.tv_title, item.getCname())//标题
                .setText(R.id.tv_money, "￥" + item.getMoney() + "万")//融资金额
                .setText(R.id.tv_publish_name, item.getUser().getNickname())//发布者
                .setText(R.id.tv_time, split[0])//发布时间
                //企业单位
                .setText(R.id.tv_unit,TextUtils.isEmpty(item.getCompany())?"": item.getCompany())
                .setText(R.id.tv_industry, TextUtils.isEmpty(item.getIndustry_cname())?"":"行业：" + item.getIndustry_cname())//行业
                .setText(R.id.tv_filter_2, TextUtils.isEmpty(item.getWay_cname())?"": "融资方式：" + item.getWay_cname())//方式
                .setText(R.id.tv_area, TextUtils.isEmpty(item.getArea())?"":"地区：" + item.getArea());//地区

        // separator_1 needs both industry and area, and separator_2 needs both area and company.
        // Each separator is hidden as soon as one side is empty.
        helper
                //行业
                .setVisible(R.id.tv_industry, !TextUtils.isEmpty(item.getIndustry_cname()))
                //方式
                .setVisible(R.id.tv_filter_2, !TextUtils.isEmpty(item.getWay_cname()))//后面的一个竖线
                .setVisible(R.id.separator_2, (!TextUtils.isEmpty(item.getArea()) && !TextUtils.isEmpty(item.getCompany())))//地区和方式横线
                //地区
                .setVisible(R.id.tv_area, !TextUtils.isEmpty(item.getArea()))
                .setVisible(R.id.separator_1, (!TextUtils.isEmpty(item.getIndustry_cname())
                        && !TextUtils.isEmpty(item.getArea())));//地区和行横线
        // The id is passed as a string extra named currentId.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AttractInvestmentDetailActivity.class);
                intent.putExtra("currentId", item.getId() + "");
                mContext.startActivity(intent);

            }
        });

        //需要隐藏联系人部分
        if (!TextUtils.isEmpty(String.valueOf(item.getShowattr()))&& item.getShowattr() == 1) {
            // The field visibilities are applied again here because a recycled row may come from
            // the other branch, which hides the financing-way label.
            helper.setVisible(R.id.ll_info_1, true)
                    .setVisible(R.id.ll_info_2, true)
                    //联系人
                    .setVisible(R.id.tv_contact, true)
                    //行业
                    .setVisible(R.id.tv_industry, !TextUtils.isEmpty(item.getIndustry_cname()))
                    //方式
                    .setVisible(R.id.tv_filter_2, !TextUtils.isEmpty(item.getWay_cname()))//后面的一个竖线
                    .setVisible(R.id.separator_2, (!TextUtils.isEmpty(item.getArea()) && !TextUtils.isEmpty(item.getCompany())))//地区和方式横线
                    //地区
                    .setVisible(R.id.tv_area, !TextUtils.isEmpty(item.getArea()))
                    .setVisible(R.id.separator_1, (!TextUtils.isEmpty(item.getIndustry_cname())
                            && !TextUtils.isEmpty(item.getArea())));//地区和行横线

        } else {
            // Any other showattr value hides both info blocks, the contact and the financing-way
            // label, overriding the visibility set above.
            helper.setVisible(R.id.ll_info_1, false)
                    .setVisible(R.id.ll_info_2, false)
                    .setVisible(R.id.tv_filter_2, false)
                    //联系人
                    .setVisible(R.id.tv_contact, false);

        }
    }


}
