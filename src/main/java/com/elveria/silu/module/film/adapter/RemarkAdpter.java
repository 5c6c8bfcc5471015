/*
 * Shows each top-level remark as a row holding its own nested reply list. The nested
 * RemarkItemAdpter shows at most three replies until its all flag is set. Tapping the reply-count
 * label sets that flag and hides the label. Reply clicks are passed to the ItemOnclick listener
 * along with the outer row's position, so the receiver knows both the reply and its remark.
 */
package com.elveria.silu.module.film.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.film.bean.GetRemark;

import java.util.List;

public class RemarkAdpter extends BaseQuickAdapter<GetRemark.Remark, BaseViewHolder> {

    /**
     * Set through setOnCityClickListener. While it is null, reply clicks are ignored.
     */
    private ItemOnclick itemOnclick;

    public RemarkAdpter(int layoutResId, List<GetRemark.Remark> data) {
        super(layoutResId, data);
    }

    public static class RemarkItemAdpter extends BaseQuickAdapter<GetRemark.RemarkItem, BaseViewHolder> {

        /**
         * When false, the list is cut to three rows. Once set, the full list is shown.
         */
        boolean all;

        public boolean isAll() {
            return all;
        }

        public void setAll(boolean all) {
            this.all = all;
        }

        public RemarkItemAdpter(int layoutResId, List<GetRemark.RemarkItem> data) {
            super(layoutResId, data);
        }

        @Override
        public int getItemCount() {
            // For example, with 5 replies and all false this returns 3. With 2 replies it returns
            // 2, and with all true it returns 5.
            if (all) {
                return mData.size();
            } else if (mData.size() < 3) {
                return mData.size();
            } else {
                return 3;
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, GetRemark.RemarkItem item) {

        }
    }


    @Override
    protected void convert(final BaseViewHolder helper, final GetRemark.Remark remark) {
        RecyclerView recyclerRemark = helper.getView(R.id.rv_remark);
        recyclerRemark.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext()));
        // A new nested adapter is built on every bind, so an expanded list falls back to three
        // replies when the row is rebound.
        final RemarkItemAdpter adpter = new RemarkItemAdpter(R.layout.layout_remark_item, remark.getList());
        recyclerRemark.setAdapter(adpter);
        adpter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemOnclick != null) {
                    // helper.getPosition() is read at click time, giving the outer row's current
                    // position rather than the one at bind time.
                    itemOnclick.isItemOnclick(adapter, view, position, helper.getPosition());
                }
            }
        });

        TextView tvRemarkNum = helper.getView(R.id.tv_remark_num);
        tvRemarkNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adpter.setAll(true);
                // A full refresh is needed because getItemCount changes as soon as the flag flips.
                adpter.notifyDataSetChanged();
                view.setVisibility(View.GONE);
            }
        });

        tvRemarkNum.setText("共"+ remark.getList().size()+ "条回复");
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.arrow_right_blue);
        // setCompoundDrawables draws using the bounds already set, so the 32x32 pixel bounds must
        // be set first or the arrow has no size.
        drawable.setBounds(0, 0, 32, 32);
        tvRemarkNum.setCompoundDrawables(null, null, drawable, null);

        // This matches the three-row cap: the label shows only when some replies are hidden. It is
        // set again on each bind, which undoes the GONE left by a previous expand.
        if (remark.getList().size()<=3){
            tvRemarkNum.setVisibility(View.GONE);
        }else {
            tvRemarkNum.setVisibility(View.VISIBLE);
        }
    }

    public interface ItemOnclick {
        void isItemOnclick(BaseQuickAdapter adapter, View view, int position, int remarkPosition);
    }

    public void setOnCityClickListener(ItemOnclick itemOnclick) {
        this.itemOnclick = itemOnclick;
    }
}
