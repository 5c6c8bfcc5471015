/*
 * Configures and starts a Banner carousel from parallel lists of titles, images and urls. Tapping
 * a slide opens WebViewActivity with the url at the same position.
 */
package com.elveria.silu.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elveria.silu.activity.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/** 详情页广告轮播，点击打开广告链接 */
public class AdBannerInitUtil {

    /**
     * The three lists are matched by position, so urls needs at least as many entries as images;
     * otherwise tapping a later slide throws IndexOutOfBoundsException.
     */
    public static void setBanner(final Activity activity, Banner banner, List<String> titles, List<String> images, final List<String> urls) {
        banner.setVisibility(View.VISIBLE);
        banner.setBannerStyle(5);
        banner.setImageLoader(new GlideImageLoaderUtil());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(titles);
        // Auto-play moves to the next slide every 3000 ms.
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String url = urls.get(position);
                // A null or empty url makes the tap do nothing, so a slide can be shown without a
                // link.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("WebUrl", url);
                    activity.startActivity(intent);
                }
            }
        });
        // start is called last, after every setting, so the carousel runs with this configuration.
        banner.start();
    }
}
