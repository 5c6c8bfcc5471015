/*
 * Shows coin purchase options as buttons and keeps at most one of them selected. Each change of
 * selection, from a tap or from setSelectCustomItem, goes to the CallBack given to
 * setCustomCallBack, so that callback must be set before either happens. The option whose coin
 * value is 0 serves as the custom entry: setSelectCustomItem selects it and setSelectCustomCoin
 * stores a typed amount on it.
 */
package com.elveria.silu.module.mine.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.CoinPayResult;
import com.elveria.silu.util.keyboard.KeyboardUtils;

public class CoinPayAdapter extends BaseQuickAdapter<CoinPayResult.DataBean, BaseViewHolder> {
    /**
     * Chosen option, or null when none is chosen; it is compared by reference, so an equal but
     * distinct object does not count as selected.
     */
    private CoinPayResult.DataBean mSelectedItem;

    public CoinPayAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CoinPayResult.DataBean item) {
        final Button btnNum = helper.getView(R.id.btn_num);
        btnNum.setVisibility(View.VISIBLE);
        // Tags the button with the row's adapter position at bind time.
        btnNum.setTag(helper.getAdapterPosition());
        if (mSelectedItem != null && mSelectedItem == item) {
            helper.setTextColor(R.id.btn_num, mContext.getResources().getColor(R.color.white))
                    .setBackgroundRes(R.id.btn_num, R.drawable.bg_rectangle_red_5);
        } else {
            helper.setTextColor(R.id.btn_num, mContext.getResources().getColor(R.color.grey_text_color))
                    .setBackgroundRes(R.id.btn_num, R.drawable.bg_rectangle_grey_5);
        }

        btnNum.setText(item.getCname());
        //因为选中的item可能是该item 所以也要置空
        btnNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context to Activity, so the adapter must be created with an Activity
                // context.
                KeyboardUtils.hideSoftInput(((Activity) mContext));
                // Tapping the option that is already selected clears the selection and reports
                // null; any other tap selects this option. Only the tapped row is restyled here;
                // other rows show the new state only when they are bound again.
                if (mSelectedItem != null && mSelectedItem == item) {
                    helper.setTextColor(R.id.btn_num, mContext.getResources().getColor(R.color.grey_text_color))
                            .setBackgroundRes(R.id.btn_num, R.drawable.bg_rectangle_grey_5);
                    mSelectedItem = null;
                    mCallBack.getSelectedItem(mSelectedItem);
                } else {
                    helper.setTextColor(R.id.btn_num, mContext.getResources().getColor(R.color.white))
                            .setBackgroundRes(R.id.btn_num, R.drawable.bg_rectangle_red_5);
                    mSelectedItem = item;
                    mCallBack.getSelectedItem(mSelectedItem);
                }
            }
        });

    }

    public void setSelectCustomItem(){
        if (getData().size()>0){
            for (CoinPayResult.DataBean item:getData()){
                // Takes the first option with coin 0 and stops; no row is rebound, so any
                // restyling is left to the caller.
                if (item.getCoin()==0){
                    mSelectedItem = item;
                    mCallBack.getSelectedItem(item);
                    break;
                }
            }
        }
    }
    public void setSelectCustomCoin(String coin){
        // An empty or null amount becomes 0; a non-numeric or out-of-range string makes
        // Integer.parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(coin)) coin = "0";
        if (getData().size()>0){
            for (CoinPayResult.DataBean item:getData()){
                if (item.getCoin()==0){
                    item.setCustomCoin(Integer.parseInt(coin));
                    break;
                }
            }
        }
    }

    public interface CallBack {
        void getSelectedItem(CoinPayResult.DataBean item);
    }

    private CallBack mCallBack;

    public void setCustomCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
