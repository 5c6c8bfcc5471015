package com.elveria.silu.module.home.adapter;

import android.support.v7.widget.RecyclerView;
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
                // remove() already tells the list which rows went and moved; a second tap while the
                // row animates out finds no position any more.
                int position = helper.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                remove(position);
            }
        });


    }

}
