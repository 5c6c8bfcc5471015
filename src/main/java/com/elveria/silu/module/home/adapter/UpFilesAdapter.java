package com.elveria.silu.module.home.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.UpLocalFilesResult;

public class UpFilesAdapter extends BaseQuickAdapter<UpLocalFilesResult, BaseViewHolder> {

    public UpFilesAdapter(int layoutResId) {
        super(layoutResId);
    }
 
    @Override
    protected void convert(final BaseViewHolder helper, UpLocalFilesResult item) {

        helper.setText(R.id.tv_name, item.getName());

        helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(helper.getAdapterPosition());
                notifyItemChanged(helper.getAdapterPosition());
            }
        });


    }

}
