/*
 * Shows each hot search term as a single title line.
 */
package com.elveria.silu.module.home.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;

public class SearchHotAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchHotAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Null or empty terms skip setText, so the row keeps whatever text its view already held.
        if (!TextUtils.isEmpty(item)) {
            helper.setText(R.id.tv_title, item);
        }
    }
}
