/*
 * Lists payment channels as cards and keeps the selection in each item's select flag.
 * setDefSelectItem and setSelectItem set the flag and redraw. getSelectedChannelId and
 * getSelectedChannel read back the first flagged item, and removeCoin drops channels named coin
 * from the data.
 */
package com.elveria.silu.module.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.mine.bean.ChannelBean;

import java.util.Iterator;

public class PayTypeAdapter extends BaseQuickAdapter<ChannelBean.DataBean, BaseViewHolder> {

    public PayTypeAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, ChannelBean.DataBean item) {
        helper.setText(R.id.tv_filter_2, item.getCname());
        // The icon is passed as an Integer, which Glide loads as a resource id.
        Glide.with(mContext).load(Integer.valueOf(item.getIcon())).into((ImageView) helper.getView(R.id.iv_icon));

        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.ll_contene, R.drawable.bg_rectangle_red_cor_5);
            helper.setImageResource(R.id.iv_select, R.mipmap.icon_pay_selected);
        } else {
            helper.setBackgroundRes(R.id.ll_contene, R.drawable.bg_rectangle_grey_cor_5);
            helper.setImageResource(R.id.iv_select, R.mipmap.icon_pay_unselect);
        }
    }

    public void setDefSelectItem() {
        // Marks the first channel without clearing any other flag; with an empty list only the
        // redraw happens.
        if (getData().size() > 0) {
            getData().get(0).setSelect(true);
        }
        notifyDataSetChanged();
    }

    public void setSelectItem(int position) {
        // Clearing every flag first leaves exactly one item selected. A position outside the list
        // throws after the flags are already cleared.
        for (ChannelBean.DataBean dataBean : getData()) {
            dataBean.setSelect(false);
        }
        getData().get(position).setSelect(true);
        notifyDataSetChanged();
    }

    public String getSelectedChannelId() {
        for (ChannelBean.DataBean dataBean : getData()) {
            if (dataBean.isSelect()) {
                return "" + dataBean.getId();
            }
        }
        // Returns an empty string when nothing is selected; getSelectedChannel returns null in the
        // same case.
        return "";
    }

    public ChannelBean.DataBean getSelectedChannel() {
        for (ChannelBean.DataBean dataBean : getData()) {
            if (dataBean.isSelect()) {
                return dataBean;
            }
        }
        return null;
    }

    public void removeCoin() {
        // Removes through the iterator so the list can change during the walk. It does not notify
        // the adapter, so the caller must refresh the list.
        Iterator<ChannelBean.DataBean> iterator = getData().iterator();
        while (iterator.hasNext()) {
            ChannelBean.DataBean data = iterator.next();
            if (data.getName().equals("coin"))
                iterator.remove();
        }
    }
}
