/*
 * Shows provinces as a single-choice list and reports the chosen one through CallBack. The chosen
 * row gets a white background and main-colour text, and other rows are transparent with dark text.
 * A tap stores the province and reports it, and setSelectedItem stores and reports one from code.
 * Only the tapped row is repainted at once; the old row keeps its highlight until it is bound
 * again.
 */
package com.elveria.silu.widgt.screen.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.program.bean.ProvinceEntity;

import java.util.List;

/**
 * 省级适配器
 *
 */
public class ScreenAreaProvinceAdapter extends BaseQuickAdapter<ProvinceEntity, BaseViewHolder> {
    public ScreenAreaProvinceAdapter(int layoutResId) {
        super(layoutResId);
    }

    public ScreenAreaProvinceAdapter(int layoutResId, List<ProvinceEntity> data) {
        super(layoutResId, data);
    }
    /**
     * Compared by reference, so an equal province from a reloaded list does not show as selected.
     */
    private ProvinceEntity selectedItem;
    private CallBack mCallBack;

    @Override
    protected void convert(final BaseViewHolder helper, final ProvinceEntity item) {
        helper.setText(R.id.tv_province,item.getText());
        if (selectedItem != null && selectedItem == item) {
            helper.setBackgroundColor(R.id.ll_province,mContext.getResources().getColor(R.color.white))
            .setTextColor(R.id.tv_province,mContext.getResources().getColor(R.color.main_color));//颜色
        }else{
            // Views are recycled, so unselected rows must be reset to the transparent look.
            helper.setBackgroundColor(R.id.ll_province,mContext.getResources().getColor(R.color.transparent))
                    .setTextColor(R.id.tv_province, Color.parseColor("#232323"));//颜色
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.setBackgroundColor(R.id.ll_province,mContext.getResources().getColor(R.color.white))
                        .setTextColor(R.id.tv_province,mContext.getResources().getColor(R.color.main_color));//颜色
                selectedItem = item;
                // mCallBack is used without a null check, so setCallBack must be called before any
                // tap.
                mCallBack.getCurrentProvince(selectedItem);
            }
        });
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * A null argument becomes an empty ProvinceEntity, so the callback gets an object; by
     * reference it matches no row. The callback fires at once, so setCallBack must come first.
     */
    public void setSelectedItem(ProvinceEntity selectedItem) {
        if(selectedItem == null){
            selectedItem = new ProvinceEntity();
        }
        this.selectedItem = selectedItem;
        mCallBack.getCurrentProvince(this.selectedItem);
    }

    public interface CallBack{
        void getCurrentProvince(ProvinceEntity selectedItem);
    }
}
