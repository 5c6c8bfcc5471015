/*
 * Lets the banner widget load each slide through Glide, cropping the image to fill the ImageView.
 */
package com.elveria.silu.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/** Banner 图片加载器 */
public class GlideImageLoaderUtil extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Uses the application context so the request is not tied to the passed context's
        // lifecycle.
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }
}
