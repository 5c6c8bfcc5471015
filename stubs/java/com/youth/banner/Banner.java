// Stands in for Banner 1.4.x (com.youth.banner), which no registry serves for the support library.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through images drawn by the ImageLoader, with dots and (styles 3 to 5) the title in a strip
 * at the bottom; turns pages by itself every delay ms when auto play is on.
 */
public class Banner extends FrameLayout {

    private final ViewPager pager;
    private final LinearLayout strip;
    private final LinearLayout dots;
    private final TextView title;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int style = 1;
    private int delayTime = 2000;
    private boolean autoPlay = true;

    /**
     * Auto play keeps running while the pager is touched; the library's Banner stops it on touch
     * down and restarts it on release.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 1) {
                // From the last page this jumps back to page 0, scrolling back across every page;
                // the library's Banner pads its pages with an extra copy at each end and loops
                // forward.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    /**
     * XML attributes such as delay_time or is_auto_play are not read, unlike the library's Banner,
     * which takes its settings from its styleable attributes.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        strip = new LinearLayout(context);
        strip.setGravity(Gravity.CENTER);
        strip.setPadding((int) (10 * dp), (int) (6 * dp), (int) (10 * dp), (int) (6 * dp));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        strip.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dots = new LinearLayout(context);
        strip.addView(dots);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /** 0 no indicator, 1 dots, 3 to 5 dots and title. */
    public Banner setBannerStyle(int bannerStyle) {
        // Style 2 shows dots here where the library's Banner shows a page number like 2/5, and
        // style 3 likewise puts dots, not that number, beside the title.
        style = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls;
        return this;
    }

    public Banner setBannerTitles(List<String> bannerTitles) {
        titles = bannerTitles;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    /** 5 left, 6 centre, 7 right; other values keep the place. */
    public Banner setIndicatorGravity(int type) {
        if (type >= 5 && type <= 7) {
            strip.setGravity(new int[]{Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT}[type - 5] | Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        removeCallbacks(next);
        final List<?> list = new ArrayList<>(images);
        float dp = getResources().getDisplayMetrics().density;
        dots.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * dp), (int) (8 * dp));
            lp.leftMargin = lp.rightMargin = (int) (3 * dp);
            dots.addView(new View(getContext()), lp);
        }
        dots.setVisibility(style != 0 && list.size() > 1 ? VISIBLE : GONE);
        title.setVisibility(style >= 3 ? VISIBLE : GONE);
        strip.setBackgroundColor(style >= 3 ? 0x44000000 : Color.TRANSPARENT);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = imageLoader == null ? new ImageView(getContext()) : imageLoader.createImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(imageView);
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), list.get(position), imageView);
                }
                imageView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        select(0);
        if (autoPlay) {
            postDelayed(next, delayTime);
        }
        return this;
    }

    private void select(int position) {
        title.setText(titles != null && position < titles.size() ? titles.get(position) : "");
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (autoPlay) {
            postDelayed(next, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }
}
