/*
 * Binds each GetProduct.DataBean to one of five row layouts chosen by the item's own view type: -1
 * for the pinned home header, and 0 to 3 for list rows. convert first fills the title, category,
 * like count and view count shared by every layout, then toggles the category and pinned labels.
 * It then turns main_img into an array of paths and loads as many of them through Glide as the
 * chosen branch needs: types -1 and 1 load one image, type 2 loads two, type 3 loads three, and
 * type 0 loads none. The numbers registered in the constructor and the cases in the switch must
 * stay the same.
 */
package com.elveria.silu.module.product.adapter;

import android.text.TextUtils;
import android.util.Log;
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

public class ProductMultipleItemAdapter extends BaseMultiItemQuickAdapter<GetProduct.DataBean, BaseViewHolder> {
    /**
     * Each addItemType call links a type number to a layout resource, and convert switches on
     * these same numbers.
     */
    public ProductMultipleItemAdapter(List data) {
        super(data);
        //第一种：首页置顶效果和动图
        addItemType(-1, R.layout.layout_home_item_top);
        addItemType(0, R.layout.layout_item_1);
        //第二种：一张图片 不带置顶的
        addItemType(1, R.layout.layout_item_2);
        addItemType(2, R.layout.layout_item_3);
        addItemType(3, R.layout.layout_item_4);
    }


    String iv_images_path = "https://uploadbeta.com/api/pictures/random/?key=BingEverydayWallpaperPicture";
    String iv_images_2_path = "https://open.saintic.com/api/bingPic/";
    String iv_images_3_path = "https://api.ooopn.com/image/bing/api.php";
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

        // The counts get a suffix, so a like count of 12 shows as "12赞" and a view count of 40 as
        // "40阅".
        helper.setText(R.id.tv_title,item.getTitle())
                .setText(R.id.tv_content_type,item.getSort_name())
                .setText(R.id.tv_comment_num,item.getLike_num()+"赞")
                .setText(R.id.tv_view_num,item.getView_num()+"阅");
        // tv_top is only changed when the category is empty. When a category is present, tv_top
        // keeps whatever visibility the reused row view already had.
        if(TextUtils.isEmpty(item.getSort_name())){
            helper.setVisible(R.id.tv_content_type,false);
            if(item.getIs_topping()==1){
                helper.setVisible(R.id.tv_top,true);
            }else{
                helper.setVisible(R.id.tv_top,false);
            }
        }else {
            helper.setVisible(R.id.tv_content_type,true);
        }
        // main_img holds a JSON-like list that is flattened by text replacement: ["a.jpg","b.jpg"]
        // loses its brackets and quotes to become a.jpg,b.jpg, which splits into {a.jpg, b.jpg}.
        String []images=item.getMain_img().replace("[","").replace("]","").replace("\"","").split(",");
        // The same drawable is shown while an image loads and when it fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_no_banner).error(R.mipmap.ic_no_banner);
        // Type 0 has no case, so its rows show text only.
        switch (helper.getItemViewType()){
            case -1:   //需要判断是否是置顶的，两种显示方式是否相同
                //图片
                ImageView iv_images_toop=helper.getView(R.id.iv_images_top);
                Glide.with(helper.getConvertView()).
                        load(images[0].toString())
                        .apply(options)
                        .into(iv_images_toop);
                Log.i(TAG, "convert: FIRST_TYPE_ITEM");
                break;

            case 1:
                //item显示的图片
                //图片
                ImageView imageView=helper.getView(R.id.iv_images_2);
                Glide.with(helper.getConvertView()).
                        load(images[0].toString())
                        .apply(options)
                        .into(imageView);
                Log.i(TAG, "convert: THIRD_TYPE_ITEM");
                break;
            case 2:
                //item显示的图片
                //图片_1
                ImageView iv_images_3_1=helper.getView(R.id.iv_images_3_1);
                ImageView iv_images_3_2=helper.getView(R.id.iv_images_3_2);
                Glide.with(helper.getConvertView()).load(images[0].toString()).apply(options).into(iv_images_3_1);
                // Type 2 items need at least two comma-separated paths, because index 1 is read
                // here.
                Glide.with(helper.getConvertView()).load(images[1].toString()).apply(options).into(iv_images_3_2);
                Log.i(TAG, "convert: FOURTH_TYPE_ITEM");


                break;
            case 3:
                 //item显示的图片
                //图片_1
                ImageView iv_images_1=helper.getView(R.id.iv_images_4_1);
                //图片_2
                ImageView iv_images_2=helper.getView(R.id.iv_images_4_2);
                //图片_3
                ImageView iv_images_3=helper.getView(R.id.iv_images_4_3);
                Glide.with(helper.getConvertView()).load(images[0].toString()).apply(options).into(iv_images_1);
                Glide.with(helper.getConvertView()).load(images[1].toString()).apply(options).into(iv_images_2);
                // Type 3 items need at least three paths, because index 2 is read here.
                Glide.with(helper.getConvertView()).load(images[2].toString()).apply(options).into(iv_images_3);
                Log.i(TAG, "convert: FIFTH_TYPE_ITEM");
                break;
        }
    }

}
