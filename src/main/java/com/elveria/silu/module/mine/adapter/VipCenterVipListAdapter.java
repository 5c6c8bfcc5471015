/*
 * Binds one row per description string, each holding a two-column grid of the VIP packages whose
 * desc equals that string. The packages come from the result stored by setDataList. Tapping one
 * opens ConfirmPayActivity with pay type "vip" and the package's price, id and cname.
 */
package com.elveria.silu.module.mine.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.mine.activty.ConfirmPayActivity;
import com.elveria.silu.module.mine.bean.VipCenterDetailResult;

import java.util.ArrayList;
import java.util.List;

public class VipCenterVipListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private VipCenterDetailResult mResult;

    public VipCenterVipListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        holder.setText(R.id.tv_intro, s);
        RecyclerView rv_vip = holder.getView(R.id.rv_vip);
        rv_vip.setLayoutManager(new GridLayoutManager(mContext, 2));
        // A fresh inner adapter is made on every bind, so the click listener always reads the
        // packages of the row being bound.
        final VipDetailAdapter mAdapter = new VipDetailAdapter(R.layout.item_vip_price);
        rv_vip.setAdapter(mAdapter);
        // The description is set and then hidden, so the row shows only the grid.
        holder.setVisible(R.id.tv_intro, false);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent mIntent = new Intent(mContext, ConfirmPayActivity.class);
                mIntent.putExtra("payType", "vip");
                mIntent.putExtra("price", mAdapter.getItem(position).getPrice());
                mIntent.putExtra("package_id", mAdapter.getItem(position).getId() + "");
                mIntent.putExtra("detail", mAdapter.getItem(position).getCname());
                mContext.startActivity(mIntent); }
        });

        // Until setDataList runs, the inner grid stays empty; an empty row string matches no
        // package.
        if (mResult != null) {
            List<VipCenterDetailResult.DataBean> mList = new ArrayList<>();
            for (VipCenterDetailResult.DataBean data : mResult.getData()) {
                if (!TextUtils.isEmpty(s)&&s.equals(data.getDesc())) {
                    mList.add(data);
                }
            }
            mAdapter.setNewData(mList);
        }
    }

    /**
     * Stores the package list and rebinds every row, so each grid is refilled from it.
     */
    public void setDataList(VipCenterDetailResult result) {
        mResult=result;
        notifyDataSetChanged();
    }
}
