/*
 * Renders a mixed article feed in which each item's type picks one of five layouts registered in
 * the constructor. convert turns the item's main_img text into an array of URLs and loads as many
 * rounded-corner images as the type needs: one for -1 and 1, two for 2, three for 3, none for 0.
 * It then fills in the title, date or like count, view count, category and pinned badge. The item
 * is modified during binding. mList is shared across binds and holds only the current item's URLs.
 */
package com.elveria.silu.module.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.home.bean.GetArticleResult;
import com.elveria.silu.util.ScreenUtil;

import java.util.List;

public class HomeMultipleItemAdapter extends BaseMultiItemQuickAdapter<GetArticleResult.DataBeanX.DataBean, BaseViewHolder> {
    /**
     * Overwritten by every convert call, so it is meaningful only within the current bind.
     */
    String[] mList;
    public HomeMultipleItemAdapter(List data) {
        super(data);
        // Each data item's type number picks the layout here and decides in convert how many
        // images are loaded.
        addItemType(-1,R.layout.layout_home_item_top);
        addItemType(0, R.layout.layout_item_1);
        addItemType(1, R.layout.layout_item_2);
        addItemType(2, R.layout.layout_item_3);
        addItemType(3, R.layout.layout_item_4);

    }
    /**
     * Only delegates to the base class.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return super.getDefItemViewType(position);    }
    @Override
    protected void convert(final BaseViewHolder helper, GetArticleResult.DataBeanX.DataBean item) {
        //渲染图片数据
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_no_banner)
                .transform(new RoundedCorners(ScreenUtil.dp2px(mContext, 5)))
                .error(R.mipmap.ic_no_banner);
        //渲染图片数据
        RequestOptions options2 = new RequestOptions()
                .placeholder(R.mipmap.ic_no_banner)
                .transform(new RoundedCorners(ScreenUtil.dp2px(mContext, 5)))
                .error(R.mipmap.ic_no_banner);
        //渲染图片数据
        RequestOptions options3 = new RequestOptions()
                .placeholder(R.mipmap.ic_no_banner)
                .transform(new RoundedCorners(ScreenUtil.dp2px(mContext, 5)))
                .error(R.mipmap.ic_no_banner);

        //去除图片字符串多余字符
        item.setMain_img(item.getMain_img().replace("[", ""));
        // Each replace stores its result back into the item, so the cleaned string persists and
        // later binds leave it unchanged.
        item.setMain_img(item.getMain_img().replace("]", ""));
        item.setMain_img(item.getMain_img().replace("\"", ""));
        // Example: ["a.jpg","b.jpg"] is cleaned to a.jpg,b.jpg and splits into two URLs.
        mList = item.getMain_img().split(",");

        // All six image views are looked up whatever the type; only those belonging to the current
        // layout get an image.
        ImageView iv_img2 = helper.getView(R.id.iv_images_2);

        ImageView iv_img3_1 = helper.getView(R.id.iv_images_3_1);
        ImageView iv_img3_2 = helper.getView(R.id.iv_images_3_2);

        ImageView iv_img4_1 = helper.getView(R.id.iv_images_4_1);
        ImageView iv_img4_2 = helper.getView(R.id.iv_images_4_2);
        ImageView iv_img4_3 = helper.getView(R.id.iv_images_4_3);

        // Each case reads as many entries of mList as it has image views, so a type 2 item needs
        // at least two URLs and a type 3 item at least three.
        switch (helper.getItemViewType()) {
            case -1:
                ImageView iv_img = helper.getView(R.id.iv_images_top);
                Glide.with(mContext).load(mList[0].toString()).apply(options).into(iv_img);
                break;
            case 1:
                Glide.with(mContext).load(mList[0].toString()).apply(options).into(iv_img2);
                break;
            case 2:
                Glide.with(mContext).load(mList[0].toString()).apply(options).into(iv_img3_1);
                Glide.with(mContext).load(mList[1].toString()).apply(options2).into(iv_img3_2);
                break;
            case 3:
                Glide.with(mContext).load(mList[0].toString()).apply(options).into(iv_img4_1);
                Glide.with(mContext).load(mList[1].toString()).apply(options2).into(iv_img4_2);
                Glide.with(mContext).load(mList[2].toString()).apply(options3).into(iv_img4_3);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(item.getCreate_time())) {
            // With a create time, the date part before the first space (the yyyy-MM-dd of
            // "yyyy-MM-dd HH:mm:ss") goes into tv_comment_num in place of the like count.
            // tv_publish_time is hidden.
            String[] split = item.getCreate_time().split(" ");
            helper.setText(R.id.tv_publish_time, split[0])//创建日期
                    .setVisible(R.id.tv_publish_time, false)//不显示第一行信息
                    .setText(R.id.tv_title, item.getTitle())//标题
                    .setText(R.id.tv_comment_num, split[0])//显示创建日期
                    .setText(R.id.tv_view_num, item.getView_num() + "阅");//阅读量
        } else {
            // Without a create time, tv_comment_num shows the like count followed by 赞.
            // tv_publish_time's visibility is not set, so a recycled row keeps its previous state.
            helper.setText(R.id.tv_title, item.getTitle())//标题
                    .setText(R.id.tv_comment_num, item.getLike_num() + "赞")//赞数
                    .setText(R.id.tv_view_num, item.getView_num() + "阅");//阅读量
        }


        // 文章分类
        if (TextUtils.isEmpty(item.getSort_name())) {
            // tv_top is only shown when there is no category.
            helper.setVisible(R.id.tv_content_type, false);
            // Only the value 1 counts as pinned.
            if (item.getIs_topping() == 1) {
                helper.setVisible(R.id.tv_top, true);
            } else {
                helper.setVisible(R.id.tv_top, false);
            }
        } else {
            helper.setVisible(R.id.tv_content_type, true);
            helper.setText(R.id.tv_content_type, item.getSort_name());
            helper.setVisible(R.id.tv_top, false);
        }
    }
}
