/*
 * Lets the user preview a local video, pick a category and a title, then upload both the video and
 * a cover frame and publish them as one post. init reads the video path, duration and type from
 * the intent, sets up the player and the category dialog, and starts getCover to save a cover
 * frame on a background thread. Publishing runs PreparePublish, which checks the form and starts
 * two independent uploads. Each successful upload sets its own flag and posts PrepareOk to
 * mHandler, which calls Publish only once both flags are true. After a successful publish,
 * VipCheck decides whether a membership dialog appears before the screen closes.
 */
package com.elveria.silu.module.home.activty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.home.presenter.WeChatPresenter;
import com.elveria.silu.module.mine.bean.UpFileResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.ImgUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.BecomeVipTipsDialog;
import com.elveria.silu.widgt.LoadingDialog;
import com.elveria.silu.widgt.PublishClassificationDialog;
import com.elveria.silu.widgt.bean.PublishGetClassByPidResult;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header buttons and the form; onClick dispatches on the view
 * id.
 */
public class VideoPublishActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_publish,tv_classification,tv_reselect;
    private EditText et_title,et_intro;
    private TextView tv_title_tip;
    private FrameLayout fl_video;
    private StandardGSYVideoPlayer videoplayer;

    /**
     * initEvent and init use these fields without null checks, so the views must be bound before
     * either runs.
     */
    @Override
    protected void findViews() {
        // The publish button is the header's right-hand view, m_right, which onClick routes to
        // PreparePublish.
        tv_publish = findViewById(R.id.m_right);
        tv_classification = findViewById(R.id.tv_classification);
        et_title = findViewById(R.id.et_title);
        tv_title_tip = findViewById(R.id.tv_title_tip);
        et_intro = findViewById(R.id.et_intro);
        fl_video = findViewById(R.id.fl_video);
        tv_reselect = findViewById(R.id.tv_reselect);
        videoplayer = findViewById(R.id.videoplayer);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        fl_video.setOnClickListener(this);
        tv_reselect.setOnClickListener(this);
        tv_classification.setOnClickListener(this);
        // The tip shows only when focus leaves the title with 1 to 4 characters, matching the
        // 5-character minimum in PreparePublish. For example, "abcd" (4) shows it, while an empty
        // field or "abcde" hides it; regaining focus always hides it.
        et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (et_title.getText().length() > 0 && et_title.getText().length() < 5){
                        tv_title_tip.setVisibility(View.VISIBLE);
                    }else {
                        tv_title_tip.setVisibility(View.GONE);
                    }
                }else {
                    tv_title_tip.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);

        // getStringExtra returns null when an extra is absent, which replaces the "" and "0"
        // defaults. duration stays a string and is sent unchanged by Publish.
        videoLocalPath = getIntent().getStringExtra("videoPath");
        duration = getIntent().getStringExtra("duration");

        mCurrentType = getIntent().getStringExtra("mCurrentType");
        mCurrentTypeId = getIntent().getStringExtra("mCurrentTypeId");

        // The dialog is seeded with the incoming type so its category tree starts from that type.
        mPublishClassificationDialog = new PublishClassificationDialog(this);
        mPublishClassificationDialog.setCurrentType(mCurrentType);
        mPublishClassificationDialog.setCurrentTypeId(mCurrentTypeId);

        mLoadingDialog = new LoadingDialog(this);

        //隐藏title
        videoplayer.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回键
        videoplayer.getBackButton().setVisibility(View.GONE);
        //设置旋转
        orientationUtils = new OrientationUtils(this, videoplayer);
        //设置全屏按键功能
        videoplayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is rotated first and then the player is moved into the fullscreen
                // window; onQuitFullscreen below rotates it back.
                orientationUtils.resolveByClick();
            videoplayer.startWindowFullscreen(VideoPublishActivity.this, true, true);
            }
        });
        //退出全屏时恢复竖屏
        videoplayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });
        videoplayer.setIsTouchWiget(true);
        videoplayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs after videoLocalPath is read above, because the cover thread extracts its frame
        // from that path.
        getCover();

        // Paired with the tv_classification case in onClick: opening the dialog shows the
        // "selected" arrow and dismissing it restores the "unselected" one.
        mPublishClassificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_unselect);
                tv_classification.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable,null);
            }
        });
        mPublishClassificationDialog.setSelectCallBack(new PublishClassificationDialog.CallBack() {
            @Override
            public void getSelectedItem(PublishGetClassByPidResult.DataBean one, PublishGetClassByPidResult.DataBean two, PublishGetClassByPidResult.DataBean three) {

                tv_classification.setText("分类");

                //一级分类
                if(one != null){
                    class_1 = one.getId()+"";
                    tv_classification.setText(one.getCname());
                }else{
                class_1 = "0";
                }
                //二级分类
                if(two != null){
                    class_2 = two.getId()+"";
                    tv_classification.setText(two.getCname());
                }else
                {
                    class_2 = "0";
                }
                //三级分类
                if(three != null){
                    class_3 = three.getId()+"";
                    tv_classification.setText(three.getCname());
                }else{
                    class_3 = "0";
                }


            }
        });

    }

    @Override
    protected void loadData() {
        // Plays the local file directly; the blank title matters little because init hides the
        // title view.
        videoplayer.setUp(videoLocalPath, true, " ");
        videoplayer.startPlayLogic();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_video_publish;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Player playback follows the activity's foreground state, resuming here and pausing in
        // onPause.
        videoplayer.onVideoResume();
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        videoplayer.onVideoPause();
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        if (!TextUtils.isEmpty(et_title.getText())){
            exitEditTipDialog();
        }else {
            super.onBackPressed();
        }


    }

    /**
     * Builds a confirm-exit dialog. The close and cancel views only dismiss it, while the commit
     * view dismisses it and finishes the activity.
     */
    private void exitEditTipDialog() {

        Dialog dialog = new Dialog(VideoPublishActivity.this, R.style.alert_dialog_50);

        View view = getLayoutInflater().inflate(R.layout.dialog_edit_exit_tip, null);
        dialog.setContentView(view);

        view.findViewById(R.id.m_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });


        // getWindow can return null, so the layout is guarded. The window is sized full width and
        // centred before show() so the dialog first appears with that layout.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.PopupAnimation);
        }
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, and removes and nulls mHandler. The upload callbacks null-check
        // mHandler, so an upload that finishes after destruction posts nothing and Publish is not
        // reached.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        mHandler.removeCallbacksAndMessages(null);
        mHandler=null;
    }

    @Override
    public void onClick(View v) {
        // Only these four ids have cases; fl_video is registered in initEvent but has no case, so
        // clicking it does nothing.
        switch (v.getId()){
            case R.id.m_back:
                onBackPressed();
                break;
            case R.id.m_right:
                PreparePublish();
                break;
            case R.id.tv_classification:
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_screen_drop_down_selected);
                tv_classification.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable,null);
                mPublishClassificationDialog.show();
                break;
            case R.id.tv_reselect:
                reSelectVideo();
                break;
        }
    }

    private void reSelectVideo() {
        // Opens the picker for a single MP4. Confirming replaces the current video, restarts
        // playback and extracts a new cover through getCover.
        ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                .setMaxCount(1)//设置选择的最大数
                .setColumnCount(4)//设置列数
                .mimeTypes(MimeType.MP4)//设置要加载的文件类型，可指定单一类型
                .showCamera(true)//显示拍照
                .setPreview(true)//是否开放预览
                .setPreviewVideo(true)
                .setSinglePickImageOrVideoType(true)
                .setSinglePickWithAutoComplete(false)
                .setOriginal(true)//显示原图选项
                .setDefaultOriginal(false)//设置默认原图状态
                .setSelectMode(0)//设置选择模式
                .setLastImageList(null)//是否使用外置集合进行历史选择记录
                .setShieldList(null)//设置需要屏蔽的文件标记，以过滤列表中显示这些文件
                .pick(VideoPublishActivity.this, new OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        videoLocalPath = items.get(0).getPath();
                        // The item duration is in milliseconds and is sent in seconds, truncated.
                        // For example, 65432 ms becomes "65".
                        duration = (int) (items.get(0).duration / 1000) + "";
                        videoplayer.setUp(videoLocalPath, true, " ");
                        videoplayer.startPlayLogic();
                        getCover();
                    }
                });
    }

    /**
     * Called only after Publish gets code 0. A non-zero code here shows the membership dialog,
     * reusing one instance across calls, and the screen closes when that dialog is dismissed. Code
     * 0 closes the screen at once. A JSON error or a network error leaves the screen open.
     */
    public void VipCheck() {

        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token",MyApplication.token));

        NetUtil.init().dowmloadByPost("https://app.publisher.example/api/user/isvip.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    final int code = jsonObject.getInt("code");
                    if (code != 0){
                        if (mBecomeVipTipsDialog == null){
                            mBecomeVipTipsDialog = new BecomeVipTipsDialog();
                        }
                        mBecomeVipTipsDialog.show(getSupportFragmentManager(), "UserIsNotAMemberDialog");
                        // The listener is attached after a 500 ms delay because a DialogFragment
                        // creates its dialog only after the fragment transaction runs, so
                        // getDialog() can still be null right after show().
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(null!=mBecomeVipTipsDialog.getDialog()){
                                    mBecomeVipTipsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                                }
                            }
                        },500);
                    }else {
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError() {

            }
        });


    }

    //截取视频封面图
    public void getCover(){
        mLoadingDialog.setContent("获取视频封面图中...");
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();

        //根据视频地址异步获取视频的封面帧图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获得视频的某一帧图片
                Bitmap bitmap = ImgUtil.getVideoThumb(videoLocalPath);
                // 保存图片到缓存，返回图片的路径
                videoCoverLocalPath = ImgUtil.saveImageToCache(VideoPublishActivity.this,bitmap);
                runOnUiThread(new Runnable() {
                    public void run() {
                        mLoadingDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    //先上传封面文件、视频文件，再提交请求
    public void PreparePublish(){

        // Taps less than 1000 ms apart are ignored. For example, a tap at t=0 proceeds, a tap at
        // t=600 returns, and a tap at t=1200 proceeds. The time is recorded before validation, so
        // a rejected attempt also starts a new window.
        if (System.currentTimeMillis() - lastPublishTime < 1000){
            return;
        }else {
            lastPublishTime = System.currentTimeMillis();
        }

        // Checks run in this order: category, cover ready, title present, then title length. The
        // first one that fails shows its toast and stops.
        if (TextUtils.isEmpty(class_1) || class_1.equals("0")){
            ToastUtil.showToast(this,"请选择分类~");
            return;
        }
        if (TextUtils.isEmpty(videoCoverLocalPath)){
            ToastUtil.showToast(this,"视频封面图获取中,请稍等~");
            return;
        }
        if (TextUtils.isEmpty(et_title.getText().toString())){
            ToastUtil.showToast(this,"标题不能为空~");
            return;
        }
        if(et_title.getText().toString().length() < 5){
            ToastUtil.showToast(this,"标题字数不可少于5个字~");
            return;
        }

        showProgressDialog("发布中...");

        // Both flags are cleared so that a success from an earlier attempt cannot count toward
        // this one. The two uploads then run concurrently, and either may finish first.
        UpCoverState = false;
        UpVideoState = false;
        UpCoverFile();
        UpVideoFile();
    }
    //上传封面
    public void UpCoverFile() {

        List<File> file_list = new ArrayList<File>();
        File file_0 = new File(videoCoverLocalPath);
        file_list.add(file_0);

        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));

        NetUtil.init().UpdateByPost("https://app.publisher.example/api/file/upload", map, "file", file_list, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {

                UpFileResult mUpFileResult = GsonUtils.getGsonInstance().fromJson(json,UpFileResult.class);
                // Only code 0 counts as uploaded. Any other code sets no flag and posts no
                // handler message, so Publish is not reached; the user is told and the progress
                // dialog is hidden.
                if (mUpFileResult.getCode() == 0){
                    // The server-side address is kept for Publish, which sends it inside the
                    // covers array.
                    videoCoverUrlPath = mUpFileResult.getData().getSrc();
                    UpCoverState = true;
                    if (mHandler != null) mHandler.sendEmptyMessage(PrepareOk);
                } else {
                    ToastUtil.showToast(VideoPublishActivity.this,"上传封面失败,请重新上传~");
                    dissProgressDialog();
                }

            }

            @Override
            public void onError() {
                ToastUtil.showToast(VideoPublishActivity.this,"上传封面失败,请重新上传~");
                dissProgressDialog();
            }
        });
    }
    //上传视频文件
    public void UpVideoFile() {

        List<File> file_list = new ArrayList<File>();
        File file_0 = new File(videoLocalPath);
        file_list.add(file_0);

        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));

        NetUtil.init().UpdateByPost("https://app.publisher.example/api/file/upload", map, "file", file_list, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {

                UpFileResult mUpFileResult = GsonUtils.getGsonInstance().fromJson(json,UpFileResult.class);
                if (mUpFileResult.getCode() == 0){
                    videoUrlPath = mUpFileResult.getData().getSrc();
                    UpVideoState = true;
                    if (mHandler != null) mHandler.sendEmptyMessage(PrepareOk);
                } else {
                    ToastUtil.showToast(VideoPublishActivity.this,"上传视频失败,请重新上传~");
                    dissProgressDialog();
                }

            }

            @Override
            public void onError() {
                ToastUtil.showToast(VideoPublishActivity.this,"上传视频失败,请重新上传~");
                dissProgressDialog();
            }
        });
    }
    //文件上传完成后,发布内容
    public void Publish(){
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token",MyApplication.token));
        map.put("type_id", mCurrentTypeId);
        map.put("class_1",class_1);
        map.put("class_2",class_2);
        map.put("class_3",class_3);
        map.put("cname", et_title.getText().toString());
        map.put("content", et_intro.getText().toString());
        List<String> list = new ArrayList<>();
        list.add(videoCoverUrlPath);
        map.put("covers",GsonUtils.getGsonInstance().toJson(list));
        map.put("path",videoUrlPath);
        map.put("duration",duration);

        NetUtil.init().dowmloadByPost("https://app.publisher.example/api/publish/add.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // The progress dialog is dismissed before parsing, so it closes even when the
                // response is not valid JSON.
                dissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if(code == 0){

                        VipCheck();
                    }
                    // The server's msg is toasted whatever the code is; only code 0 goes on to
                    // VipCheck.
                    ToastUtil.showToast(VideoPublishActivity.this,jsonObject.getString("msg"));

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }

    /**
     * Empty strings mean "not yet available". An empty videoCoverLocalPath is how PreparePublish
     * tells that the cover thread has not finished.
     */
    private String videoLocalPath = "", videoUrlPath = "",videoCoverLocalPath = "",videoCoverUrlPath = "",duration = "0";
    private String mCurrentType = "",mCurrentTypeId = "";
    private PublishClassificationDialog mPublishClassificationDialog;
    private OrientationUtils orientationUtils;
    private LoadingDialog mLoadingDialog;
    private BecomeVipTipsDialog mBecomeVipTipsDialog;
    /**
     * Both upload callbacks post this same message code, and mHandler removes any queued
     * duplicates of it.
     */
    private static int PrepareOk = 1;
    /**
     * Each flag is set by its own upload callback and read together in mHandler.
     */
    private boolean UpCoverState = false,UpVideoState = false;


    /**
     * "0" means no category was chosen at that level; class_1 must be something else before
     * publishing is allowed.
     */
    private String class_1 = "0",class_2 = "0",class_3 = "0";

    /**
     * The time of the last publish tap that got past the debounce check, in milliseconds since the
     * epoch.
     */
    private long lastPublishTime = 0;


    //封面和视频都上传完成后发布
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (UpCoverState && UpVideoState){
                removeMessages(PrepareOk);
                Publish();
            }
        }
    };

}
