/*
 * Renders a feed of product entries and picks a layout from each entry's item type: -1 is a top
 * item with one large image, 0 is a layout whose images are not loaded here, and 1, 2 and 3 are
 * layouts holding one, two or three images. Every row gets its title, a like count with the suffix
 * 赞, a view count with the suffix 阅, and a hidden content-type label. A top badge is shown only
 * when is_topping is 1. The main_img string has its brackets and quotes stripped and is split on
 * commas, and then Glide loads each image with a shared placeholder.
 */
package com.elveria.silu.module.program.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.product.bean.GetProduct;
import com.elveria.silu.util.DateFormatUtil;

import java.text.ParseException;
import java.util.List;

public class ProgramMultipleItemAdapter extends BaseMultiItemQuickAdapter<GetProduct.DataBean, BaseViewHolder> {
    public ProgramMultipleItemAdapter(List<GetProduct.DataBean> data) {
        super(data);
        // These keys are the values each entry's getItemType returns, and the switch in convert
        // branches on the same numbers to find the image views of that layout.
        addItemType(-1, R.layout.layout_home_item_top);
        addItemType(0, R.layout.layout_item_1);
        addItemType(1, R.layout.layout_item_2);
        addItemType(2, R.layout.layout_item_3);
        addItemType(3, R.layout.layout_item_4);
    }

    @Override
    protected int getDefItemViewType(int position) {

        return super.getDefItemViewType(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetProduct.DataBean item) {
        try {
            DateFormatUtil.strToDate(item.getUpdate_time(),"yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_comment_num, item.getLike_num()+"赞")
                .setText(R.id.tv_view_num, item.getView_num() + "阅");
        helper.setVisible(R.id.tv_content_type, false);

        // main_img holds a JSON-like array of image URLs
        String[] images = item.getMain_img().replace("[","").replace("]","").replace("\"","").split(",");


        if (item.getIs_topping()==1) {
            helper.setVisible(R.id.tv_top, true);
        } else {
            helper.setVisible(R.id.tv_top, false);
        }


        // The same drawable is shown while a load is running and when it fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_no_banner).error(R.mipmap.ic_no_banner);


        // Each case reads the first one, two or three split entries, so type 2 expects at least
        // two URLs and type 3 at least three. For example, ["a.jpg","b.jpg"] splits into a.jpg and
        // b.jpg, which go to iv_images_3_1 and iv_images_3_2.
        switch (helper.getItemViewType()) {
            case 1:
                ImageView fitstImage = (ImageView) helper.getView(R.id.iv_images_2);
                Glide.with(helper.getConvertView()).load(images[0].toString()).apply(options).into(fitstImage);
                break;

            case 2:
                ImageView secondImage1 = (ImageView) helper.getView(R.id.iv_images_3_1);
                ImageView secondImage2 = (ImageView) helper.getView(R.id.iv_images_3_2);
                Glide.with(helper.getConvertView()).load(images[0].toString()).apply(options).into(secondImage1);
                Glide.with(helper.getConvertView()).load(images[1].toString()).apply(options).into(secondImage2);

                break;

            case 3:
                ImageView thridImage1 = (ImageView) helper.getView(R.id.iv_images_4_1);
                ImageView thridImage2 = (ImageView) helper.getView(R.id.iv_images_4_2);
                ImageView thridImage3 = (ImageView) helper.getView(R.id.iv_images_4_3);
                Glide.with(helper.getConvertView()).load(images[0].toString()).apply(options).into(thridImage1);
                Glide.with(helper.getConvertView()).load(images[1].toString()).apply(options).into(thridImage2);
                Glide.with(helper.getConvertView()).load(images[2].toString()).apply(options).into(thridImage3);

                break;

            case -1:
                ImageView mainImage = helper.getView(R.id.iv_images_top);
                Glide.with(helper.getConvertView()).load(images[0]).apply(options).into(mainImage);
                break;
        }

    }
}
