/*
 * Shows a swipeable full-screen gallery of image URLs from the launching intent and lets the user
 * save the image on screen. init reads the URL list and start index, and loadData needs both to
 * build the pager, so init must run first. The pager adapter recycles PinchImageView pages through
 * a shared queue, and a page listener keeps the position label in step. Saving downloads the
 * current URL after a storage permission check that is throttled by the last denial time kept in
 * SpUtil.
 */
package com.elveria.silu.module.home.activty;

import android.Manifest;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.util.ImgUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.PinchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class ImgDetailsActivity extends BaseActivity {
    ViewPager imagePager;
    ImageView iv_save;
    RelativeLayout rl_save;
    /**
     * Image URLs from the "ImgPathList" extra; their order fixes the page order, and every adapter
     * and label call reads this list.
     */
    ArrayList<String> imgUrlList;
    TextView tvPos;
    /**
     * Zero-based index of the page to open first, from the "tag" extra, defaulting to 0.
     */
    int pos;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_img_details_activity;
    }

    @Override
    protected void findViews() {
        imagePager = (ViewPager) findViewById(R.id.imagePager);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        tvPos = (TextView) findViewById(R.id.tv_pos);
    }

    @Override
    protected void initEvent() {
        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String imgUrl =imgUrlList.get(imagePager.getCurrentItem());
                // Ask again only if the last denial was more than three hours ago
                if(System.currentTimeMillis()-SpUtil.getLong(Constants.sPermersionSDCard,0)>1000*60*60*3){
                    // Three hours is 10,800,000 ms; the stored time is written only on denial and
                    // defaults to 0, so the first tap always asks, and any tap within three hours
                    // of a denial only shows the toast.
                    requestPermission(new OnRequestPermissionListener() {
                        @Override
                        public void onGranted() {
                            // The file is named with the current time in milliseconds plus .jpg,
                            // so repeated saves of one image get distinct names unless two fall in
                            // the same millisecond.
                            final String icon_path = System.currentTimeMillis() + ".jpg";
                            NetUtil.init().dowmloadByGet(imgUrl, null, ImgUtil.GalleryPath, icon_path, new NetUtil.FileCallBack() {
                                @Override
                                public void onSuccess(File response) {
                                    try {
                                        // The downloaded file's path is registered through
                                        // ImgUtil.galleryAddPic before the toast, so if that call
                                        // throws, no success toast appears.
                                        ImgUtil.galleryAddPic(ImgDetailsActivity.this,response.getPath());
                                        ToastUtil.showToast(getApplicationContext(), "保存图片成功~");
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }

                        // Recording the denial time here is what starts the three-hour window
                        // checked above.
                        @Override
                        public void onDenied(boolean neverAsk) {
                            //存在SpUtil
                            SpUtil.put(Constants.sPermersionSDCard,System.currentTimeMillis());
                            ToastUtil.showToast(getApplicationContext(), "需要允许读写手机存储，用以下载安装包");
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }else {
                    ToastUtil.showToast(getApplicationContext(), "需要允许读写手机存储，用以下载安装包");
                }

            }
        });
    }

    @Override
    protected void init() {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        imgUrlList = getIntent().getStringArrayListExtra("ImgPathList");
        pos = getIntent().getIntExtra("tag", 0);
    }

    @Override
    protected void loadData() {
        // Pages removed by destroyItem wait in this queue and are taken back by instantiateItem,
        // so views are reused instead of being created for every page.
        final LinkedList<PinchImageView> viewCache = new LinkedList<>();
        imagePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrlList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PinchImageView imageView;
                if (viewCache.size() > 0) {
                    imageView = viewCache.remove();
                    imageView.reset();  // 重置状态
                } else {
                    imageView = new PinchImageView(ImgDetailsActivity.this);
                }
                // The URL is loaded here and again in setPrimaryItem, so a page has content even
                // before it becomes the current one.
                Glide.with(ImgDetailsActivity.this).load(imgUrlList.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PinchImageView view = (PinchImageView) object;
                container.removeView(view);
                // Queuing the removed view lets a later instantiateItem call reuse it.
                viewCache.add(view);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                final PinchImageView imageView = (PinchImageView) object;
                // Runs for the page the pager treats as current, reloading its URL and attaching a
                // listener so that tapping the shown image closes the gallery.
                Glide.with(ImgDetailsActivity.this).load(imgUrlList.get(position)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        });
        imagePager.setCurrentItem(pos);
        // The label is one-based: pos 2 in a list of 5 shows 3 / 5.
        tvPos.setText((pos + 1) + " / " + imgUrlList.size());
        // With zero or one image the counter is hidden, since there is nothing to page through.
        if(imgUrlList.size()<=1){
            tvPos.setVisibility(View.GONE);
        }
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the label in step with swipes, using the same one-based format as the
                // initial text.
                tvPos.setText((position + 1) + " / " + imgUrlList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
