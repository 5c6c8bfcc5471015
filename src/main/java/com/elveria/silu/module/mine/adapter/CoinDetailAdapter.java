/*
 * Binds each coin record to a list row with its description, creation time and value; the value is
 * concatenated into a string before it is set as text.
 */
package com.elveria.silu.module.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.mine.bean.CoinResult;

public class CoinDetailAdapter extends BaseQuickAdapter<CoinResult.DataBean, BaseViewHolder> {
    public CoinDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinResult.DataBean item) {
        helper.setText(R.id.tv_detail,item.getDesc()).
                setText(R.id.tv_time,item.getCreate_time()).
                setText(R.id.tv_num,item.getValue()+"");
    }
}
