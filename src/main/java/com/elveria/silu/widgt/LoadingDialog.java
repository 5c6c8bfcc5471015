/*
 * A Dialog that shows a progress image and a line of text using the loading_dialog style. Each
 * show() first starts an endless linear rotation of the image. setContent sets the message and
 * falls back to a default for empty text, and startDrawableAnim instead swaps in a frame
 * animation.
 */
package com.elveria.silu.widgt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveria.silu.R;

import java.util.List;

public class LoadingDialog extends Dialog {

    private Context mContext;
    private ImageView iv_progress_bar;
    private TextView tv_content;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        // The layout must be set before findViews, or the lookups would return null.
        setContentView(R.layout.layout_progress_loading_dialog);
        setCancelable(true);
        findViews();
        // Stored after findViews; only startRotateAnim reads it, and that runs on show, after
        // construction.
        this.mContext = context;
    }


    private void findViews() {
        iv_progress_bar = (ImageView) findViewById(R.id.iv_progressBar);
        tv_content = (TextView) findViewById(R.id.contentView);
    }

    /**
     * 动态移动图片
     */
    public void startDrawableAnim() {
        // anim_loading must resolve to an AnimationDrawable, or the cast below throws
        // ClassCastException.
        iv_progress_bar.setImageResource(R.drawable.anim_loading);
        ((AnimationDrawable) iv_progress_bar.getDrawable()).start();
    }

    /**
     * 设置显示内容
     */
    public void setContent(final String content) {
        // Null or empty content shows the default text instead of a blank line.
        tv_content.setText(TextUtils.isEmpty(content) ? "加载中..." : content);
    }

    /**
     * 显示提示框内容
     */
    @Override
    public void show() {
        // The rotation is restarted on every show, so a dialog dismissed and shown again spins
        // again.
        startRotateAnim();
        super.show();
    }

    /**
     * 旋转图片
     */
    public void startRotateAnim() {
        // A fresh animation is loaded on each call, and startAnimation replaces any running one
        // instead of stacking.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_imagview_rotate);
        //设置播放时长
        operatingAnim.setDuration(200);
        //动画结束时，是否保持动画的状态，true：保持
        operatingAnim.setFillAfter(true);
        //是否使用了补间动画的插值器，
        //当使用不同的插值器时，动画播放的过程中，动画的变化是逐渐变化的
        operatingAnim.setInterpolator(new LinearInterpolator());
        //设置重复的模式，正向重复，还是反向重复，
        // 如果repeatCount为0。该方法没有意义
        operatingAnim.setRepeatMode(Animation.RESTART);
        //设置重复的次数，INFINITE代表无限循环
        operatingAnim.setRepeatCount(Animation.INFINITE);
        if (iv_progress_bar != null) {
            //启动动画
            iv_progress_bar.startAnimation(operatingAnim);
        }
    }

    /**
     * Left empty, so pointer-capture changes are ignored and, below, no keyboard shortcuts are
     * offered.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
    }
}
