/*
 * Binds each video item to a list row with its title, author name, formatted play count, first
 * cover image and circle-cropped avatar. The share button calls UMShareUtil with the item's share
 * URL and name. Each call to convert reads only the item passed in, so rows can be recycled and
 * rebound.
 */
package com.elveria.silu.module.film.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveria.silu.R;
import com.elveria.silu.module.film.bean.VideoItemResult;
import com.elveria.silu.util.UMShareUtil;

public class FilmAdapter extends BaseQuickAdapter<VideoItemResult.DataBean, BaseViewHolder> {

    private String currentType = "video";

    public FilmAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoItemResult.DataBean item) {
        ImageView ivFilm = helper.getView(R.id.iv_film);
        ImageView iv_header = helper.getView(R.id.iv_header);
        // The item must have a non-null user, because both the author name here and the avatar
        // below read from it.
        helper.setText(R.id.tv_title, item.getCname())
         .setText(R.id.tv_author, item.getUser().getNickname());
        ImageView ivToppingNum = helper.getView(R.id.iv_topping_num);
        ImageView ivFavorites = helper.getView(R.id.iv_favorites);
        ivToppingNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        ivFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        helper.getView(R.id.iv_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is captured as final, so the click shares the item bound at that time,
                // not a later one.
                UMShareUtil.share(mContext,item.getShare_url(),item.getCname());
            }
        });


        // counts above 9999 are shown in units of ten thousand with two decimals
        String num = item.getClick() + "";
        // For example, 123456 gives "12" + "." + "34", so 12.34万. Digits past the second decimal
        // are dropped, not rounded; 9999 stays "9999次播放".
        if (num.length() > 4) {
            helper.setText(R.id.tv_view_num, num.substring(0, num.length() - 4) + "." + num.substring(num.length() - 4, num.length() - 2) + "万次播放");
        } else {
            helper.setText(R.id.tv_view_num, num + "次播放");
        }

        // The same image is used as placeholder and error, so a failed load looks like an item
        // with no cover.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.mipmap.ic_no_banner)
                .error(R.mipmap.ic_no_banner);
        // getCovers must not be null. Only the first cover is shown.
        if (item.getCovers().size() > 0) {
            Glide.with(mContext).load(item.getCovers().get(0)).apply(options).into(ivFilm);
        } else {
            Glide.with(mContext).load(R.mipmap.ic_no_banner).apply(options).into(ivFilm);
        }
        Glide.with(mContext).load(item.getUser().getAvatar_url()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_header);
    }
}
