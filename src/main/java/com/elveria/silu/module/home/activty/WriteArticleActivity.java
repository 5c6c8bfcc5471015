/*
 * Lets the user write an article with a title, a rich-text HTML body and an optional video, pick a
 * category and publish it to the server. Publishing starts in startPublish, which checks the input
 * and then uploads every image referenced in the editor and the video in parallel. The upload
 * callbacks rewrite local paths in the HTML, keep the uploaded addresses and set the static
 * coversState and videoState flags. Each finished upload posts PrepareOk to mHandler, which calls
 * Publish once both flags are true. A successful publish runs VipCheck, which either closes the
 * screen or shows a membership dialog whose dismissal closes it.
 */
package com.elveria.silu.module.home.activty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rex.editor.view.RichEditorWeb;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.bean.UpFileResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.keyboard.KeyboardHeightObserver;
import com.elveria.silu.widgt.BecomeVipTipsDialog;
import com.elveria.silu.widgt.PublishClassificationDialog;
import com.elveria.silu.widgt.RichEditorActionBarContainerNavBar;
import com.elveria.silu.widgt.bean.PublishGetClassByPidResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling for back, category and publish goes through onClick, and the
 * KeyboardHeightObserver callback is left empty.
 */
public class WriteArticleActivity extends BaseActivity implements View.OnClickListener, KeyboardHeightObserver {
    private TextView tv_publish, tv_classification,tv_title_tip;
    private EditText et_title;
    private FrameLayout fl_video;
    private StandardGSYVideoPlayer videoplayer;
    private ImageView iv_video_del;
    private RichEditorWeb re_web;
    private RichEditorActionBarContainerNavBar action_bar;
    private PublishClassificationDialog mPublishClassificationDialog;
    /**
     * The type name and id come from the launching Intent in init. The id is sent as type_id, and
     * both are passed to the category dialog.
     */
    private String mCurrentType = "";
    private String mCurrentTypeId = "";
    /**
     * Selected category ids per level, where "0" means nothing is chosen at that level.
     * startPublish refuses to publish while class_1 is still "0".
     */
    private String class_1 = "0", class_2 = "0", class_3 = "0";
    /**
     * htmlCode holds the editor HTML captured at the last publish attempt and is rewritten as
     * image uploads finish. firstCoversPath and videoUrlPath hold server addresses once their
     * uploads succeed.
     */
    private String title = "", firstCoversPath = "", videoPath = "", videoUrlPath = "", htmlCode = "";
    /**
     * Request body for the final publish call. startPublish clears and refills it on every
     * attempt, and Publish adds covers, content and video to it.
     */
    private Map<String, String> parms = new HashMap<>();
    /**
     * Message code used for every readiness signal sent to mHandler.
     */
    private static int PrepareOk = 1;
    /**
     * Readiness flags for the image and video uploads. Because they are static, every instance of
     * this activity shares them.
     */
    private static boolean coversState = false, videoState = false;
    /**
     * LocalImgs holds the src/href values read from the editor for upload. covers collects one
     * uploaded src per successful image and also serves as the completion counter.
     */
    private List<String> LocalImgs, covers;
    private BecomeVipTipsDialog mBecomeVipTipsDialog;
    private OrientationUtils orientationUtils;
    /**
     * Time of the last accepted publish tap, used to ignore taps less than a second apart.
     */
    private long lastPublishTime = 0;

    /**
     * Runs Publish only after both uploads report ready. Messages that arrive while either flag is
     * false are ignored, so whichever upload finishes last triggers the publish.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (coversState && videoState) {
                // Drops any further PrepareOk already queued, so a second ready signal waiting
                // behind this one cannot publish the article again.
                removeMessages(PrepareOk);
                Publish();
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_write_article;
    }

    @Override
    protected void findViews() {
        tv_publish = (TextView) findViewById(R.id.m_right);
        tv_classification = (TextView) findViewById(R.id.tv_classification);
        tv_title_tip = (TextView) findViewById(R.id.tv_title_tip);
        et_title = (EditText) findViewById(R.id.et_title);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        videoplayer = (StandardGSYVideoPlayer) findViewById(R.id.videoplayer);
        iv_video_del = (ImageView) findViewById(R.id.iv_video_del);
        re_web = (RichEditorWeb) findViewById(R.id.re_web);
        action_bar = (RichEditorActionBarContainerNavBar) findViewById(R.id.action_bar);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        tv_classification.setOnClickListener(this);

        // The hint shows only when the title loses focus holding 1 to 4 characters, matching the
        // 5-character minimum in startPublish. An empty title shows no hint.
        et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (et_title.getText().length() > 0 && et_title.getText().length() < 5) {
                        tv_title_tip.setVisibility(View.VISIBLE);
                    } else {
                        tv_title_tip.setVisibility(View.GONE);
                    }
                } else {
                    tv_title_tip.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void init() {
        mCurrentType = getIntent().getStringExtra("mCurrentType");
        mCurrentTypeId = getIntent().getStringExtra("mCurrentTypeId");
        orientationUtils = new OrientationUtils(this, videoplayer);
        videoplayer.getTitleTextView().setVisibility(View.GONE);
        videoplayer.getBackButton().setVisibility(View.GONE);
        // The first OrientationUtils is released and replaced by a new one bound to the same
        // player. The fullscreen handler and onBackPressed use the replacement.
        orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(this, videoplayer);
        videoplayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                videoplayer.startWindowFullscreen(WriteArticleActivity.this, true, true);
            }
        });
        // The fullscreen handler above stays attached, but its button is hidden, so this screen
        // does not offer fullscreen.
        videoplayer.getFullscreenButton().setVisibility(View.GONE);
        videoplayer.setIsTouchWiget(true);
        videoplayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        covers = new ArrayList<>();
        LocalImgs = new ArrayList<>();
        // Binds the action bar to the editor and the video frame. startPublish later reads the
        // HTML and the chosen video path back from the action bar.
        action_bar.setRichEditorWeb(re_web);
        action_bar.setInsetVideo(fl_video);
        mPublishClassificationDialog = new PublishClassificationDialog(this);
        mPublishClassificationDialog.setCurrentType(mCurrentType);
        mPublishClassificationDialog.setCurrentTypeId(mCurrentTypeId);
        // Restores the unselected arrow icon that onClick swapped in when the dialog opened.
        mPublishClassificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_unselect);
                tv_classification.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        });
        // The label is reset, then each non-null level overwrites it, so it ends with the deepest
        // chosen name. For example, levels 1 and 2 chosen with level 3 null shows the level-2 name
        // and sets class_3 to "0".
        mPublishClassificationDialog.setSelectCallBack(new PublishClassificationDialog.CallBack() {
            @Override
            public void getSelectedItem(PublishGetClassByPidResult.DataBean class_1_selected, PublishGetClassByPidResult.DataBean class_2_selected, PublishGetClassByPidResult.DataBean class_3_selected) {
                tv_classification.setText("分类");
                if (class_1_selected != null) {
                    class_1 = class_1_selected.getId() + "";
                    tv_classification.setText(class_1_selected.getCname());
                } else {
                    class_1 = "0";
                }
                if (class_2_selected != null) {
                    class_2 = class_2_selected.getId() + "";
                    tv_classification.setText(class_2_selected.getCname());
                } else {
                    class_2 = "0";
                }
                if (class_3_selected != null) {
                    class_3 = class_3_selected.getId() + "";
                    tv_classification.setText(class_3_selected.getCname());
                } else {
                    class_3 = "0";
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Restores portrait orientation before checking for full-screen playback. If a full-screen
        // window was closed, the back press ends there.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        // htmlCode is only assigned during publishing, so before the first publish attempt only a
        // non-empty title brings up the discard prompt.
        if (!TextUtils.isEmpty(htmlCode) || !TextUtils.isEmpty(et_title.getText())) {
            exitEditTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Nothing is loaded on start; every request is made from startPublish onward.
     */
    @Override
    protected void loadData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                onBackPressed();
                break;
            case R.id.tv_classification:
                // Shows the selected arrow while the dialog is open; the dialog's dismiss listener
                // switches it back.
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_selected);
                tv_classification.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                mPublishClassificationDialog.show();
                break;
            case R.id.m_right:
                startPublish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inline player is resumed here and paused in onPause, following the activity
        // lifecycle.
        videoplayer.onVideoResume();
        //状态栏颜色
        NewStatusBarUtil.setStatusBarColor(this, 0xffffffff);
        //状态栏字体
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoplayer.onVideoPause();
    }

    /**
     * Confirms leaving with unsaved edits. Close and cancel only dismiss the dialog, while commit
     * dismisses it and finishes the activity without saving.
     */
    private void exitEditTipDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog_50);
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_exit_tip, null);
        dialog.setContentView(view);
        view.findViewById(R.id.m_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog window is full width, as tall as its content and centred on screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.PopupAnimation);// 添加动画
        }
        dialog.show();
    }

    public void startPublish() {
        // Taps within 1000 ms of the last accepted tap are ignored. The timestamp is taken before
        // validation, so attempts that fail validation also count.
        if (System.currentTimeMillis() - lastPublishTime < 1000) {
            return;
        }
        lastPublishTime = System.currentTimeMillis();
        // The progress dialog appears before validation, so every early return below has to
        // dismiss it.
        showProgressDialog("发布中...");
        // Resets the state from any previous attempt so stale flags, covers or an old cover path
        // cannot carry over into this one.
        coversState = false;
        videoState = false;
        htmlCode = action_bar.getHtmlCode();
        covers.clear();
        LocalImgs.clear();
        firstCoversPath = "";
        // The editor's src/href values become the list of files to upload. A null result leaves
        // the list empty, so no image upload is needed.
        if (re_web.getAllSrcAndHref() != null) {
            LocalImgs.addAll(re_web.getAllSrcAndHref());
        }
        parms.clear();
        parms.put("token", SpUtil.getString("token", MyApplication.token));
        parms.put("type_id", mCurrentTypeId);
        // A first-level category is required, while levels 2 and 3 may stay "0".
        if (TextUtils.isEmpty(class_1) || class_1.equals("0")) {
            ToastUtil.showToast(this, "请选择分类~");
            dissProgressDialog();
            return;
        }
        parms.put("class_1", class_1);
        parms.put("class_2", class_2);
        parms.put("class_3", class_3);
        title = "";
        if (!TextUtils.isEmpty(et_title.getText().toString())) {
            title = et_title.getText().toString();
        }
        // The title must be present and at least 5 characters long. For example, "abcd" is
        // rejected and "abcde" is sent as cname.
        if (!TextUtils.isEmpty(title)) {
            if (title.length() < 5) {
                dissProgressDialog();
                ToastUtil.showToast(WriteArticleActivity.this, "标题字数不可少于5个字~");
                return;
            }
            parms.put("cname", title);
        } else {
            ToastUtil.showToast(this, "标题不能为空~");
            dissProgressDialog();
            return;
        }

        if (TextUtils.isEmpty(htmlCode)) {
            dissProgressDialog();
            ToastUtil.showToast(this, "创作内容不能为空~");
            return;
        }
        // If no video is chosen, the video counts as already uploaded. Otherwise the path is kept
        // for UpVideoFile and the flag waits for its callback.
        if (TextUtils.isEmpty(action_bar.getVideoPath())) {
            videoPath = "";
            videoUrlPath = "";
            videoState = true;
        } else {
            videoPath = action_bar.getVideoPath();
            videoState = false;
        }

        if (LocalImgs.size() == 0) {
            coversState = true;
        } else {
            coversState = false;
        }

        // With nothing to upload, the handler publishes at once. Otherwise both uploads run, and
        // each reports readiness to the handler on its own.
        if (coversState && videoState) {
            mHandler.sendEmptyMessage(PrepareOk);
        } else {
            UpImgsFile();
            UpVideoFile();
        }
    }

    /**
     * 上传内容中的本地图片，把内容里的本地路径替换为网络图片地址，并取其中一张作为封面
     */
    public void UpImgsFile() {
        // This early return covers the case where only the video needs uploading. The message
        // alone does not publish until videoState is also true.
        if (LocalImgs.size() == 0) {
            coversState = true;
            mHandler.sendEmptyMessage(PrepareOk);
            return;
        }
        // firstCoversPath is set to the first list entry. Only that entry's callback swaps it
        // for the uploaded src, so it becomes the single cover.
        firstCoversPath = LocalImgs.get(0);
        // Each image is uploaded in its own request, so callbacks may arrive in any order.
        // Completion is therefore detected by count, not by order.
        for (final String path : LocalImgs) {
            Map<String, String> parms = new HashMap<>();
            parms.put("token", SpUtil.getString("token", MyApplication.token));
            List<File> files = new ArrayList<>();
            File file = new File(path);
            files.add(file);
            NetUtil.init().UpdateByPost("https://app.example/api/file/upload", parms, "file", files, new NetUtil.StringCallBack() {
                @Override
                public void onSuccess(String params) {
                    UpFileResult mUpFileResult = GsonUtils.getGsonInstance().fromJson(params, UpFileResult.class);
                    if (mUpFileResult.getCode() == 0) {
                        // Every occurrence of the local path in the HTML is replaced with the
                        // returned url, while covers stores the returned src.
                        htmlCode = htmlCode.replace(path, mUpFileResult.getData().getUrl());
                        covers.add(mUpFileResult.getData().getSrc());
                        if (firstCoversPath.equals(path)) {
                            firstCoversPath = mUpFileResult.getData().getSrc();
                        }
                        // With 3 images, the third successful callback brings covers to 3, which
                        // equals LocalImgs.size(), and signals ready.
                        if (covers.size() == LocalImgs.size()) {
                            coversState = true;
                            // onDestroy sets mHandler to null, so callbacks that arrive after the
                            // activity is gone skip the signal.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(PrepareOk);
                            }
                        }
                    } else {
                        // A non-zero code stops the flow with a toast. coversState stays false, so
                        // Publish is not reached for this attempt.
                        dissProgressDialog();
                        ToastUtil.showToast(WriteArticleActivity.this, "图片上传失败~");
                    }
                }

                @Override
                public void onError() {
                    // A failed request also leaves the publish blocked and only dismisses the
                    // progress dialog, so the user has to tap publish again.
                    coversState = false;
                    dissProgressDialog();
                    ToastUtil.showToast(WriteArticleActivity.this, "图片上传失败~");
                }
            });
        }
    }

    public void UpVideoFile() {
        // Mirrors the early return in UpImgsFile when no video is chosen.
        if (TextUtils.isEmpty(videoPath)) {
            videoState = true;
            mHandler.sendEmptyMessage(PrepareOk);
            return;
        }
        List<File> files = new ArrayList<>();
        File file = new File(videoPath);
        files.add(file);

        Map<String, String> parms = new HashMap<>();
        parms.put("token", SpUtil.getString("token", MyApplication.token));

        // The video goes to the same upload endpoint as the images, and only the returned src is
        // kept, as videoUrlPath.
        NetUtil.init().UpdateByPost("https://app.example/api/file/upload", parms, "file", files, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String params) {
                UpFileResult mUpFileResult = GsonUtils.getGsonInstance().fromJson(params, UpFileResult.class);
                if (mUpFileResult.getCode() == 0) {
                    videoUrlPath = mUpFileResult.getData().getSrc();
                    videoState = true;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(PrepareOk);
                    }
                } else {
                    dissProgressDialog();
                    ToastUtil.showToast(WriteArticleActivity.this, "视频上传失败~");
                }
            }

            @Override
            public void onError() {
                videoState = false;
                dissProgressDialog();
                ToastUtil.showToast(WriteArticleActivity.this, "视频上传失败~");
            }
        });
    }

    public void Publish() {
        // Sends a JSON array holding one cover address: the uploaded src of the first entry in
        // LocalImgs. With no images, the covers field is left out.
        if (!TextUtils.isEmpty(firstCoversPath)) {
            List<String> covers = new ArrayList<>();
            covers.add(firstCoversPath);
            parms.put("covers", GsonUtils.getGsonInstance().toJson(covers));
        }
        // content carries the HTML after the image uploads replaced local paths with server urls.
        parms.put("content", htmlCode);
        if (!TextUtils.isEmpty(videoUrlPath)) {
            parms.put("video", videoUrlPath);
        }
        NetUtil.init().dowmloadByPost("https://app.example/api/publish/add.html", parms, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String params) {
                dissProgressDialog();
                try {
                    JSONObject object = new JSONObject(params);
                    // On code 0, the membership check decides whether the screen closes. The
                    // server's msg is shown as a toast whatever the code.
                    if (object.getInt("code") == 0) {
                        VipCheck();
                    }
                    ToastUtil.showToast(WriteArticleActivity.this, object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                // On a network error only the progress dialog is dismissed, and the user stays on
                // this screen with the editor content untouched.
                dissProgressDialog();
            }
        });
    }

    public void VipCheck() {
        Map<String, String> parms = new HashMap<>();
        parms.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://app.example/api/user/isvip.html", parms, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String params) {
                try {
                    JSONObject object = new JSONObject(params);
                    // Code 0 is treated as a member, and the screen closes at once.
                    if (object.getInt("code") == 0) {
                        finish();
                    } else {
                        if (mBecomeVipTipsDialog == null) {
                            mBecomeVipTipsDialog = new BecomeVipTipsDialog();
                        }
                        mBecomeVipTipsDialog.show(getSupportFragmentManager(), "UserIsNotAMemberDialog");
                        // DialogFragment.show commits a fragment transaction, so the Dialog may
                        // not exist yet. After 500 ms the dismiss listener is attached, so closing
                        // the tip also finishes the activity. If the dialog is still null then, no
                        // listener is attached and the activity stays open.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mBecomeVipTipsDialog.getDialog() != null) {
                                    mBecomeVipTipsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            finish();
                                        }
                                    });
                                }
                            }
                        }, 500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors from the membership check are ignored, which leaves the user on this screen
            // after a successful publish.
            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All players and the orientation listener are released so neither outlives the activity.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        if (re_web != null) {
            // The WebView is detached from its parent before it is stopped and destroyed.
            ViewParent parent = re_web.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(re_web);
            }
            re_web.stopLoading();
            re_web.getSettings().setJavaScriptEnabled(false);
            re_web.clearHistory();
            re_web.clearView();
            re_web.removeAllViews();
            re_web.destroy();
        }
        // Pending readiness messages are dropped and the handler is set to null. The upload
        // callbacks check for null before they signal.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Keyboard height changes are received here but ignored.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {

    }
}
