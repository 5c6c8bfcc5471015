/*
 * Binds each top-level article comment with its avatar, nickname, text and relative time, and
 * nests a RecyclerView of its replies driven by RemarkItemAdpter. The nested list shows at most
 * three replies until the reply-count label is tapped. That tap sets the nested adapter's all
 * flag, refreshes it and hides the label. Taps on a reply are forwarded through ItemOnclick with
 * both the reply's position and the outer comment's position. The listener is registered with
 * setOnCityClickListener.
 */
package com.elveria.silu.module.home.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.ArticleCommentResult;
import com.elveria.silu.util.DateFormatUtil;
import com.elveria.silu.util.StringUtils;

import java.text.ParseException;
import java.util.List;

public class HomeRemarkAdpter extends BaseQuickAdapter<ArticleCommentResult.DataBean, BaseViewHolder> {
    public HomeRemarkAdpter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(final BaseViewHolder helper, ArticleCommentResult.DataBean item) {
        helper.setText(R.id.tv_user_name, item.getUser().getNickname())
                .setText(R.id.tv_item_commont, item.getContent());
        try {
            // Only ParseException is caught; the create time must match yyyy-MM-dd HH:mm:ss for
            // tv_time to be set.
            helper.setText(R.id.tv_time, DateFormatUtil.formatFriendly(DateFormatUtil.strToDate(item.getCreate_time(), "yyyy-MM-dd HH:mm:ss")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A null or empty avatar URL falls back to the bundled login_user_head image.
        boolean temp = TextUtils.isEmpty(item.getUser().getAvatar_url());
        Object o = item.getUser().getAvatar_url();
        ImageView iv = helper.getView(R.id.iv_mine_head);
        //图片渲染
        Glide.with(mContext).load(temp ? R.mipmap.login_user_head : o)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(iv);

        RecyclerView rv = helper.getView(R.id.rv_remark);
        final TextView tv = helper.getView(R.id.tv_remark_num);
        rv.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext()));
        //禁止嵌套滑动
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
        // A new reply adapter is built on every bind, so a rebound row starts collapsed again with
        // all false.
        final RemarkItemAdpter adpter = new RemarkItemAdpter(R.layout.layout_remark_item, item.getReplies());
        rv.setAdapter(adpter);
        adpter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemOnclick != null) {
                    // helper.getPosition() is the outer comment's position and is passed as
                    // childPosition, so the listener knows which comment the tapped reply belongs
                    // to.
                    itemOnclick.isItemOnclick(adapter, view, position, helper.getPosition());
                }
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adpter.setAll(true);
                adpter.notifyDataSetChanged();
                view.setVisibility(View.GONE);
            }
        });
        if (item.getReplies() != null) {
            rv.setVisibility(View.VISIBLE);
            // The label counts every reply, e.g. 5 replies gives 共5条回复. It is shown only above
            // three, since up to three already fit in the capped list.
            tv.setText("共" + item.getReplies().size() + "条回复");
            if (item.getReplies().size() <= 3) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
            }
        } else {
            rv.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        }

        // Bounds are in pixels, 32 by 32, and must be set because setCompoundDrawables does not
        // size the drawable itself.
        Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.arrow_right_blue);
        nav_up.setBounds(0, 0, 32, 32);
        tv.setCompoundDrawables(null, null, nav_up, null);
    }

    /**
     * Lists the replies of one comment. getItemCount caps the visible rows at three until all is
     * set.
     */
    public static class RemarkItemAdpter extends BaseQuickAdapter<ArticleCommentResult.DataBean.RepliesBean, BaseViewHolder> {

        boolean all;

        public boolean isAll() {
            return all;
        }

        public void setAll(boolean all) {
            this.all = all;
        }

        public RemarkItemAdpter(int layoutResId, List<ArticleCommentResult.DataBean.RepliesBean> data) {
            super(layoutResId, data);
        }

        public RemarkItemAdpter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public int getItemCount() {
            // With 5 replies, 3 rows show while all is false and 5 once it is true; with 2
            // replies, 2 show either way.
            if (all) {
                return mData.size();
            } else if (mData.size() < 3) {
                return mData.size();
            } else {
                return 3;
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, ArticleCommentResult.DataBean.RepliesBean item) {
            // Searches the whole reply list for the reply this one answers: its id equals item's
            // pid and it is not the item itself. If found, huifu becomes @ plus that user's
            // nickname as returned by StringUtils.isNoShowLong.
            String huifu = "";
            for (ArticleCommentResult.DataBean.RepliesBean replie : getData()) {
                if (item.getId() != replie.getId() && item.getPid() == replie.getId()) {
                    huifu = "@" + StringUtils.isNoShowLong(replie.getUser().getNickname());
                    break;
                }
            }
            // The name row reads the replier's nickname followed by @target. Only the single @
            // character, from start to start + 1, is coloured blue_1db7ed.
            if (huifu.contains("@")) {
                String temp = StringUtils.isNoShowLong(item.getUser().getNickname()) + huifu;
                SpannableStringBuilder builder = new SpannableStringBuilder(temp);
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                int start = temp.indexOf("@");
                ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_1db7ed));
                builder.setSpan(redSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_user_name, builder)
                        .setText(R.id.tv_comment, item.getContent());
            } else {
                // When no target is found, huifu is empty, so only the replier's nickname is
                // shown.
                helper.setText(R.id.tv_user_name, StringUtils.isNoShowLong(item.getUser().getNickname()) + huifu)
                        .setText(R.id.tv_comment, item.getContent());
            }
        }
    }

    private ItemOnclick itemOnclick;

    public interface ItemOnclick {
        void isItemOnclick(BaseQuickAdapter adapter, View view, int position, int childPosition);
    }

    /**
     * Reply taps are forwarded only after this is called; until then, itemOnclick is null and the
     * taps are ignored.
     */
    public void setOnCityClickListener(ItemOnclick city) {
        this.itemOnclick = city;

    }
}
