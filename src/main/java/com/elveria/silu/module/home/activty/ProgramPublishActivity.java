/*
 * Collects a project-financing listing (title, classification, region, industry, company, address,
 * amount, financing way, stage, share rate, exit years, rich-text body, attached documents,
 * optional embedded video), uploads its local media, then posts the form. Picker callbacks set
 * plain string fields. The publish tap runs preparePublish, which validates and then starts
 * UpCovers, UpDocFiles and UpVideo, which upload concurrently. Each of these sets its completion
 * flag and posts PrepareOk to mHandler, and the handler calls Publish only once all three flags
 * are true. A successful post runs VipCheck, which closes the page at once or after a membership
 * tip. onDestroy releases the player and web view and nulls the handler, which upload callbacks
 * check before posting.
 */
package com.elveria.silu.module.home.activty;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rex.editor.view.RichEditorWeb;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.home.adapter.UpFilesAdapter;
import com.elveria.silu.module.home.bean.FileUpLoadEncodeResult;
import com.elveria.silu.module.home.bean.UpLocalFilesResult;
import com.elveria.silu.module.home.bean.UpProjectFileBean;
import com.elveria.silu.module.mine.bean.UpFileResult;
import com.elveria.silu.util.FileUtils;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.BecomeVipTipsDialog;
import com.elveria.silu.widgt.PublishClassificationDialog;
import com.elveria.silu.widgt.RichEditorActionBarContainerNavBar;
import com.elveria.silu.widgt.SingleSelectDialog;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenArea;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenIndustry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布项目
 */
public class ProgramPublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both values come from intent extras in init. The type id is sent as type_id in Publish, and
     * both are handed to the classification dialog.
     */
    private String mCurrentType = "";
    private String mCurrentTypeId = "";
    private RichEditorActionBarContainerNavBar action_bar;
    private RichEditorWeb re_web;
    private PublishClassificationDialog mPublishClassificationDialog;
    private PopUpWindowScreenArea mPopUpWindowScreenArea;
    private PopUpWindowScreenIndustry mPopUpWindowScreenIndustry;
    private SingleSelectDialog mProgramLoadWayDialog;
    private BecomeVipTipsDialog mBecomeVipTipsDialog;
    private TextView tv_publish;
    private TextView tv_classification;
    private TextView tv_area;
    private TextView tv_industry;
    private TextView tv_title_tip;
    private EditText et_title;
    private EditText et_unit;
    private TextView et_address;
    private EditText et_money;
    private TextView tv_type;
    private EditText et_stage;
    private EditText et_rate;
    private EditText et_years;
    private RecyclerView rv_files;
    private UpFilesAdapter mFilesAdapter;
    private FrameLayout fl_video;

    /**
     * Ids picked in the classification dialog, kept as strings. "0" means that level was not
     * chosen, and preparePublish rejects an empty or "0" class_1.
     */
    private String class_1 = "0";
    private String class_2 = "0";
    private String class_3 = "0";
    /**
     * Stays null until the financing-way dialog returns a choice. A null or empty value blocks
     * publishing.
     */
    private String way_id;
    private String title = "";
    /**
     * Holds the local path of the first editor image until its upload succeeds, then the server
     * src. Publish sends it as a one-element covers array.
     */
    private String firstCoversPath = "";
    /**
     * videoPath is the local file taken from the action bar. videoUrlPath is the server src after
     * upload and is sent as "video" only when non-empty.
     */
    private String videoPath = "";
    private String videoUrlPath = "";
    /**
     * Editor HTML captured on each attempt. Every successful image upload replaces that image's
     * local path inside it with the server URL, so the posted content points at uploaded files.
     */
    private String htmlCode = "";

    /**
     * Completion flags for covers, documents and video. preparePublish resets them on every
     * attempt, and mHandler calls Publish only when all three are true. Being static, they belong
     * to the class rather than to one activity instance.
     */
    private static boolean coversState;
    private static boolean docState;
    private static boolean videoState;
    /**
     * The message code posted to mHandler. The handler does not inspect msg.what; it only checks
     * the three flags, and it uses this value to clear queued duplicates.
     */
    private static int PrepareOk = 1;
    /**
     * LocalImgs is rebuilt from the editor's src/href values on each attempt. covers collects the
     * returned srcs, and its size is compared with LocalImgs to detect when every image is done.
     */
    private List<String> LocalImgs;
    private List<String> covers;
    /**
     * Null until the area picker reports a choice. A level left unchosen becomes "0". Publish
     * sends these values as they stand.
     */
    private String province;
    private String city;
    private String county;
    /**
     * industry_1 starts empty, so the industry check fails until a category is picked. Nothing
     * shown here changes industry_3 from "0".
     */
    private String industry_1 = "";
    private String industry_2 = "";
    private String industry_3 = "0";

    private StandardGSYVideoPlayer videoplayer;
    private OrientationUtils orientationUtils;
    /**
     * Time in milliseconds of the last accepted publish tap, used for the one-second debounce in
     * preparePublish.
     */
    private long lastPublishTime = 0; //上次点击发布时间节点

    @Override
    protected int setLayoutId() {
        return R.layout.activity_program_publish;
    }

    @Override
    protected void findViews() {
        // The title bar's right-hand view serves as the publish button; its id m_right routes to
        // preparePublish in onClick.
        tv_publish = (TextView) findViewById(R.id.m_right);
        tv_classification = (TextView) findViewById(R.id.tv_classification);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_title_tip = (TextView) findViewById(R.id.tv_title_tip);
        et_title = (EditText) findViewById(R.id.et_title);
        et_unit = (EditText) findViewById(R.id.et_unit);
        // Bound to a TextView despite its prefix. Its text is required by preparePublish and sent
        // as address.
        et_address = (TextView) findViewById(R.id.tv_address);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_stage = (EditText) findViewById(R.id.et_stage);
        et_rate = (EditText) findViewById(R.id.et_rate);
        et_years = (EditText) findViewById(R.id.et_years);
        rv_files = (RecyclerView) findViewById(R.id.rv_files);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        videoplayer = (StandardGSYVideoPlayer) findViewById(R.id.videoplayer);
        re_web = (RichEditorWeb) findViewById(R.id.re_web);
        action_bar = (RichEditorActionBarContainerNavBar) findViewById(R.id.action_bar);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        tv_classification.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        tv_industry.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        // The short-title hint appears only when focus leaves with 1 to 4 characters. For example,
        // "abc" shows it, while "" or "abcde" hides it, and regaining focus also hides it.
        et_title.setOnFocusChangeListener((v, hasFocus) -> { // 文本光标的焦点变化时，检测
            if (!hasFocus) {
                if (et_title.getText().length() > 0 && et_title.getText().length() < 5) {
                    tv_title_tip.setVisibility(View.VISIBLE);
                } else {
                    tv_title_tip.setVisibility(View.GONE);
                }
            } else {
                tv_title_tip.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        //初始化视频相关
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoplayer);
        videoplayer.getTitleTextView().setVisibility(View.GONE);
        videoplayer.getBackButton().setVisibility(View.GONE);
        // The first helper's listener is released and the field is replaced. The fullscreen click
        // and onBackPressed read the field, so they use this second instance.
        orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(this, videoplayer);
        // The click rotates through orientationUtils and then opens window fullscreen. The button
        // is hidden right after this, but the listener stays attached.
        videoplayer.getFullscreenButton().setOnClickListener(v -> {
            orientationUtils.resolveByClick();
            videoplayer.startWindowFullscreen(this, true, true);
        });
        videoplayer.getFullscreenButton().setVisibility(View.GONE);
        // Turns on the player's touch gestures.
        videoplayer.setIsTouchWiget(true);
        videoplayer.getBackButton().setOnClickListener(view -> onBackPressed());

        // These lists are created once and then cleared at the start of each attempt, so upload
        // callbacks add into the same instances that preparePublish emptied.
        covers = new ArrayList<>();
        LocalImgs = new ArrayList<>();

        mCurrentType = getIntent().getStringExtra("mCurrentType");
        mCurrentTypeId = getIntent().getStringExtra("mCurrentTypeId");

        // The file list does not scroll vertically on its own.
        rv_files.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁止纵向滚动
                return false;
            }
        });
        mFilesAdapter = new UpFilesAdapter(R.layout.item_up_files);
        rv_files.setAdapter(mFilesAdapter);

        // Ties the action bar to the web editor and the video frame. preparePublish later reads
        // the HTML and the video path from it, and onActivityResult handles results that carry its
        // DocFileCode request code.
        action_bar.setRichEditorWeb(re_web);
        action_bar.setInsetVideo(fl_video);
        action_bar.setUpFileCfg();

        // Created here, and VipCheck creates it again if it is ever null.
        mBecomeVipTipsDialog = new BecomeVipTipsDialog();

        mPublishClassificationDialog = new PublishClassificationDialog(this);
        mPublishClassificationDialog.setCurrentType(mCurrentType);
        mPublishClassificationDialog.setCurrentTypeId(mCurrentTypeId);
        mPopUpWindowScreenArea = new PopUpWindowScreenArea(this);
        mPopUpWindowScreenIndustry = new PopUpWindowScreenIndustry(this);
        mProgramLoadWayDialog = new SingleSelectDialog(this);
        mProgramLoadWayDialog.setCurrentType("programLoadWay");

        // Each picker's dismiss listener restores its label's unselected arrow. This pairs with
        // setTvSelectedState, which onClick calls before showing the picker.
        mPublishClassificationDialog.setOnDismissListener(dialog -> setTvUnselectState(tv_classification));
        // The label is reset first and then overwritten by each non-null level, so it ends up
        // showing the deepest chosen name. For example, if levels one and two are picked and three
        // is null, the label shows the second name and class_3 becomes "0".
        mPublishClassificationDialog.setSelectCallBack((oneSelectedItem, twoSelectedItem, threeSelectedItem) -> {
            tv_classification.setText("分类");
            if (oneSelectedItem != null) {
                class_1 = oneSelectedItem.getId() + "";
                tv_classification.setText(oneSelectedItem.getCname());
            } else {
                class_1 = "0";
            }
            if (twoSelectedItem != null) {
                class_2 = twoSelectedItem.getId() + "";
                tv_classification.setText(twoSelectedItem.getCname());
            } else {
                class_2 = "0";
            }
            if (threeSelectedItem != null) {
                class_3 = threeSelectedItem.getId() + "";
                tv_classification.setText(threeSelectedItem.getCname());
            } else {
                class_3 = "0";
            }
        });
        mPopUpWindowScreenArea.setOnDismissListener(() -> setTvUnselectState(tv_area));
        // Ignores the result argument and reads the popup's current selections directly. The label
        // shows the deepest non-empty level and, unlike the other pickers, is not reset first.
        // When a county is set, city is taken from getCurrentCountyInCity instead of
        // getCurrentCity.
        mPopUpWindowScreenArea.setCallBack(result -> {
            //province
            if (!TextUtils.isEmpty(mPopUpWindowScreenArea.getCurrentProvince().getId())) {
                province = mPopUpWindowScreenArea.getCurrentProvince().getId();
                tv_area.setText(mPopUpWindowScreenArea.getCurrentProvince().getText());
            } else {
                province = "0";
            }
            //city
            if (!TextUtils.isEmpty(mPopUpWindowScreenArea.getCurrentCity().getId())) {
                city = mPopUpWindowScreenArea.getCurrentCity().getId();
                tv_area.setText(mPopUpWindowScreenArea.getCurrentCity().getText());
            } else {
                city = "0";
            }
            //county
            if (!TextUtils.isEmpty(mPopUpWindowScreenArea.getCurrentCounty().getId())) {
                city = mPopUpWindowScreenArea.getCurrentCountyInCity().getId();
                county = mPopUpWindowScreenArea.getCurrentCounty().getId();
                tv_area.setText(mPopUpWindowScreenArea.getCurrentCounty().getText());
            } else {
                county = "0";
            }
        });
        mPopUpWindowScreenIndustry.setOnDismissListener(() ->
                setTvUnselectState(tv_industry));
        // Same deepest-wins labelling as classification. An empty id becomes "0", and an
        // industry_1 of "0" fails the check in preparePublish.
        mPopUpWindowScreenIndustry.setCallBack(result -> {
            tv_industry.setText("所属行业");
            if (!TextUtils.isEmpty(mPopUpWindowScreenIndustry.getSelectCategoryItem().getId())) {
                tv_industry.setText(mPopUpWindowScreenIndustry.getSelectCategoryItem().getCname());
                industry_1 = mPopUpWindowScreenIndustry.getSelectCategoryItem().getId();
            } else {
                industry_1 = "0";
            }
            if (!TextUtils.isEmpty(mPopUpWindowScreenIndustry.getSelectDetailItem().getId())) {
                tv_industry.setText(mPopUpWindowScreenIndustry.getSelectDetailItem().getCname());
                industry_2 = mPopUpWindowScreenIndustry.getSelectDetailItem().getId();
            } else {
                industry_2 = "0";
            }
        });
        // The label changes only when the name is non-empty. A null selection clears way_id to "",
        // which blocks publishing.
        mProgramLoadWayDialog.setSelectCallBack(selectedData -> {
            if (selectedData != null) {
                if (!TextUtils.isEmpty(selectedData.getCname())) {
                    tv_type.setText(selectedData.getCname());
                }
                way_id = selectedData.getId() + "";
            } else {
                way_id = "";
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Resumes the paused video and reapplies the white status bar with dark icons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoplayer.onVideoResume();
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    /**
     * First rotates back to portrait. If the player was in window fullscreen, leaving it consumes
     * the press; otherwise the exit confirmation opens. Back never finishes the activity directly.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        exitEditTipDialog();
    }

    /**
     * Close and cancel only dismiss the dialog; commit dismisses it and then finishes. The window
     * is made full width and centred, with the popup animation.
     */
    private void exitEditTipDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog_50);
        final View exitLay = getLayoutInflater().inflate(R.layout.dialog_edit_exit_tip, null);
        dialog.setContentView(exitLay);
        exitLay.findViewById(R.id.m_close).setOnClickListener(view -> dialog.dismiss());
        exitLay.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        exitLay.findViewById(R.id.tv_commit).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wLayoutParams = window.getAttributes();
            wLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            wLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wLayoutParams);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.PopupAnimation);
        }
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoplayer.onVideoPause();
    }

    @Override
    public void onClick(View view) {
        // The financing-way view opens its dialog without the arrow-state change the other three
        // pickers use.
        switch (view.getId()) {
            case R.id.m_back:
                onBackPressed();
                break;
            case R.id.tv_classification:
                setTvSelectedState(tv_classification);
                mPublishClassificationDialog.show();
                break;
            case R.id.tv_area:
                setTvSelectedState(tv_area);
                mPopUpWindowScreenArea.showAtLocation(tv_area, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_industry:
                setTvSelectedState(tv_industry);
                mPopUpWindowScreenIndustry.showAtLocation(tv_industry, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_type:
                mProgramLoadWayDialog.show();
                break;
            case R.id.m_right:
                preparePublish();
                break;
        }
    }

    /**
     * Swaps only the right-hand compound drawable and clears the other three sides.
     */
    public void setTvSelectedState(TextView selectedTv) {
        selectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.mipmap.icon_screen_drop_down_selected), null);
    }

    public void setTvUnselectState(TextView selectedTv) {
        selectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.mipmap.icon_screen_drop_down_unselect), null);
    }

    /**
     * Posts the stored token (MyApplication.token is the fallback). Code 0 finishes at once; any
     * other code shows the membership tip and finishes when it is dismissed. onError does nothing,
     * so the page stays open.
     */
    public void VipCheck() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://app.publish-service.example/api/user/isvip.html", params,
                new NetUtil.StringCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            if (code == 0) { //是会员，关闭页面

                                finish();
                            } else { //不是会员，弹出提示
                                if (mBecomeVipTipsDialog == null) {
                                    mBecomeVipTipsDialog = new BecomeVipTipsDialog();
                                }
                                mBecomeVipTipsDialog.show(getSupportFragmentManager(), "UserIsNotAMemberDialog");
                                // A DialogFragment's dialog may not exist right after show, so the
                                // dismiss listener is attached after 500 ms. If the dialog is
                                // still null then, no listener is set.
                                new Handler().postDelayed(() -> {
                                    if (mBecomeVipTipsDialog.getDialog() != null) {
                                        mBecomeVipTipsDialog.getDialog().setOnDismissListener(dialog -> {
                                            finish();
                                        });
                                    }
                                }, 500);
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


    public void preparePublish() {
        // Taps within 1000 ms of the last accepted tap are ignored. The time is stored before
        // validation, so a tap that fails validation also starts the window. For example, a tap at
        // 10 000 fails, 10 600 is ignored, and 11 100 proceeds.
        if (System.currentTimeMillis() - lastPublishTime < 1000) {
            return;
        }
        lastPublishTime = System.currentTimeMillis();

        // Resets the flags from any earlier attempt before anything else runs.
        coversState = false;
        docState = false;
        videoState = false;

        // The HTML and the image list are read fresh from the editor each time, so URL
        // replacements from an earlier attempt are not reused.
        htmlCode = action_bar.getHtmlCode();
        covers.clear();
        LocalImgs.clear();
        firstCoversPath = "";
        if (re_web.getAllSrcAndHref() != null) {
            LocalImgs.addAll(re_web.getAllSrcAndHref());
        }

        // title is read from the field on every attempt, so a cleared field fails the check below.
        title = et_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(ProgramPublishActivity.this, "标题不能为空~");
            return;
        } else if (title.length() < 5) {
            ToastUtil.showToast(ProgramPublishActivity.this, "标题字数不可少于5个字~");
            return;
        }

        // Checks run in form order. The first failure shows its toast and returns before the
        // progress dialog appears.
        if (TextUtils.isEmpty(class_1) || class_1.equals("0")) {
            ToastUtil.showToast(ProgramPublishActivity.this, "请选择分类~");
            return;
        }
        if (TextUtils.isEmpty(industry_1) || industry_1.equals("0")) {
            ToastUtil.showToast(ProgramPublishActivity.this, "请选择行业~");
            return;
        }
        if (TextUtils.isEmpty(et_unit.getText().toString())) {
            ToastUtil.showToast(ProgramPublishActivity.this, "请输入项目单位~");
            return;
        }
        if (TextUtils.isEmpty(et_address.getText().toString())) {
            ToastUtil.showToast(ProgramPublishActivity.this, "请输入项目地址~");
            return;
        }
        if (TextUtils.isEmpty(et_money.getText().toString())) {
            ToastUtil.showToast(ProgramPublishActivity.this, "请输入融资金额~");
            return;
        }
        if (TextUtils.isEmpty(way_id)) {
            ToastUtil.showToast(ProgramPublishActivity.this, "请选择融资方式~");
            return;
        }
        if (TextUtils.isEmpty(et_stage.getText().toString())) {
            ToastUtil.showToast(ProgramPublishActivity.this, "请输入项目所处阶段~");
            return;
        }
        if (TextUtils.isEmpty(et_rate.getText().toString())) {
            ToastUtil.showToast(ProgramPublishActivity.this, "请输入资金方占股比例~");
            return;
        }
        if (TextUtils.isEmpty(et_years.getText().toString())) {
            ToastUtil.showToast(ProgramPublishActivity.this, "请输入最短退出年限~");
            return;
        }
        if (TextUtils.isEmpty(htmlCode)) {
            ToastUtil.showToast(ProgramPublishActivity.this, "创作内容不能为空~");
            return;
        }

        // Shown only after every check passes. It is dismissed by Publish's callbacks or by any
        // upload failure.
        showProgressDialog("发布中...");

        // With no video, the video flag starts true and any previous server src is cleared so
        // Publish omits "video".
        if (!TextUtils.isEmpty(action_bar.getVideoPath())) {
            videoPath = action_bar.getVideoPath();
            videoState = false;
        } else {
            videoPath = "";
            videoUrlPath = "";
            videoState = true;
        }

        if (mFilesAdapter.getData().size() == 0) {
            docState = true;
        } else {
            docState = false;
        }

        if (LocalImgs.size() == 0) {
            coversState = true;
        } else {
            coversState = false;
        }
        // If any part needs uploading, all three uploaders are called. Each one with nothing to do
        // sets its own flag and posts PrepareOk itself.
        if (!coversState || !docState || !videoState) {
            UpCovers();
            UpDocFiles();
            UpVideo();
        } else {
            mHandler.sendEmptyMessage(PrepareOk);
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread. The first message that
     * finds all three flags true removes queued PrepareOk messages before calling Publish, so
     * duplicates already in the queue do not post the form twice.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (coversState && docState && videoState) {
                removeMessages(PrepareOk);
                Publish();
            }
        }
    };

    /**
     * Sends one upload request per image path. With no images, it marks covers done and signals
     * the handler itself.
     */
    public void UpCovers() {
        if (LocalImgs.size() == 0) {
            coversState = true;
            mHandler.sendEmptyMessage(PrepareOk);
            return;
        }
        for (String path : LocalImgs) {
            // Assigned on every pass, but always to the same first element.
            firstCoversPath = LocalImgs.get(0);
            Map<String, String> map = new HashMap<>();
            map.put("token", SpUtil.getString("token", MyApplication.token));
            List<File> files = new ArrayList<>();
            files.add(new File(path));
            NetUtil.init().UpdateByPost("https://app.publish-service.example/api/file/upload", map, "file", files,
                    new NetUtil.StringCallBack() {
                        @Override
                        public void onError() {
                            coversState = false;
                            dissProgressDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            UpFileResult mUpCoverResult = GsonUtils.getGsonInstance().fromJson(result, UpFileResult.class);
                            if (mUpCoverResult.getCode() == 0) {
                                // Replaces every occurrence of the local path in the HTML with the
                                // returned url, while covers collects the returned src.
                                htmlCode = htmlCode.replace(path, mUpCoverResult.getData().getUrl());
                                covers.add(mUpCoverResult.getData().getSrc());
                                // After the loop, firstCoversPath holds the first path in
                                // LocalImgs. Only that image's callback matches here, and it
                                // replaces the path with the server src that Publish sends as
                                // covers.
                                if (firstCoversPath.equals(path)) {
                                    firstCoversPath = mUpCoverResult.getData().getSrc();
                                }
                                // Completion is counted from successful responses. For example,
                                // with 3 images the third success brings covers to size 3, sets
                                // the flag and posts PrepareOk.
                                if (covers.size() == LocalImgs.size()) {
                                    coversState = true;
                                    if (mHandler != null) mHandler.sendEmptyMessage(PrepareOk);
                                }
                            } else {
                                // A non-zero code leaves coversState false, so Publish does not
                                // run for this attempt; the user must tap publish again.
                                dissProgressDialog();
                                ToastUtil.showToast(ProgramPublishActivity.this, "上传失败~");
                            }
                        }
                    });
        }
    }

    /**
     * Sends one encode-upload request per adapter row. finalI fixes the row index for the
     * asynchronous callback.
     */
    public void UpDocFiles() {
        if (mFilesAdapter.getData().size() == 0) {
            docState = true;
            mHandler.sendEmptyMessage(PrepareOk);
            return;
        }

        for (int i = 0; i < mFilesAdapter.getData().size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("token", SpUtil.getString("token", MyApplication.token));
            List<File> files = new ArrayList<>();
            files.add(new File(mFilesAdapter.getData().get(i).getLocalPath()));
            int finalI = i;
            NetUtil.init().UpdateByPost("https://app.publish-service.example/api/file/upload_encode.html", map, "file", files,
                    new NetUtil.StringCallBack() {
                        @Override
                        public void onError() {
                            docState = false;
                            dissProgressDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            FileUpLoadEncodeResult mResult = GsonUtils.getGsonInstance().fromJson(result, FileUpLoadEncodeResult.class);
                            if (mResult.getCode() == 0) {
                                // Writes the server path and id back into the row. Completion is
                                // found by scanning all rows for a non-empty urlPath rather than
                                // by counting responses; new rows start with "" from
                                // onActivityResult.
                                mFilesAdapter.getData().get(finalI).setUrlPath(mResult.getData().getPath());
                                mFilesAdapter.getData().get(finalI).setId(mResult.getData().getId());
                                // 所有文件都已上传完成
                                boolean allUploaded = true;
                                for (UpLocalFilesResult item : mFilesAdapter.getData()) {
                                    if (TextUtils.isEmpty(item.getUrlPath())) {
                                        allUploaded = false;
                                    }
                                }
                                if (allUploaded) {
                                    docState = true;
                                    if (mHandler != null) mHandler.sendEmptyMessage(PrepareOk);
                                }
                            } else {
                                // Like the image branch, a failure code leaves docState false and
                                // only dismisses the progress dialog.
                                dissProgressDialog();
                                ToastUtil.showToast(ProgramPublishActivity.this, "上传失败~");
                            }
                        }
                    });
        }
    }

    /**
     * Sends a single request for the video. Its src becomes videoUrlPath, and the flag is set
     * before signalling.
     */
    public void UpVideo() {
        if (TextUtils.isEmpty(videoPath)) {
            videoState = true;
            mHandler.sendEmptyMessage(PrepareOk);
            return;
        }

        List<File> files = new ArrayList<>();
        files.add(new File(videoPath));

        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));

        NetUtil.init().UpdateByPost("https://app.publish-service.example/api/file/upload", map, "file", files,
                new NetUtil.StringCallBack() {
                    @Override
                    public void onError() {
                        videoState = false;
                        dissProgressDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        UpFileResult mUpResult = GsonUtils.getGsonInstance().fromJson(result, UpFileResult.class);
                        if (mUpResult.getCode() == 0) {
                            videoUrlPath = mUpResult.getData().getSrc();
                            videoState = true;
                            if (mHandler != null) mHandler.sendEmptyMessage(PrepareOk);
                        } else {
                            dissProgressDialog();
                            ToastUtil.showToast(ProgramPublishActivity.this, "上传失败~");
                        }
                    }
                });
    }

    /**
     * Reads the EditText values again at send time, not the values that were validated. Optional
     * parts are added only when present: video, the first cover, and the files list.
     */
    public void Publish() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("type_id", mCurrentTypeId); //发布的项目类型的id
        map.put("class_1", class_1);
        map.put("class_2", class_2);
        map.put("class_3", class_3);
        map.put("province", province);
        map.put("city", city);
        map.put("county", county);
        map.put("industry_1", industry_1);
        map.put("industry_2", industry_2);
        map.put("industry_3", industry_3);
        map.put("company", et_unit.getText().toString());
        map.put("address", et_address.getText().toString());
        map.put("money", et_money.getText().toString());
        map.put("way_id", way_id);
        map.put("stage", et_stage.getText().toString());
        map.put("rate", et_rate.getText().toString());
        map.put("years", et_years.getText().toString());
        map.put("cname", title);
        if (!TextUtils.isEmpty(videoUrlPath))
            map.put("video", videoUrlPath);
        // Only the first editor image's src is sent, as a JSON array with one element.
        if (!TextUtils.isEmpty(firstCoversPath)) {
            List<String> covers = new ArrayList<>();
            covers.add(firstCoversPath);
            map.put("covers", GsonUtils.getGsonInstance().toJson(covers));
        }
        map.put("content", htmlCode);
        // Builds a JSON array of name, uploaded path and id for each row, in adapter order.
        if (mFilesAdapter.getData().size() != 0) {
            List<UpProjectFileBean> mUpProjectFileBean = new ArrayList<>();
            for (int i = 0; i < mFilesAdapter.getData().size(); i++) {
                mUpProjectFileBean.add(new UpProjectFileBean(mFilesAdapter.getData().get(i).getName(),
                        mFilesAdapter.getData().get(i).getUrlPath(),
                        mFilesAdapter.getData().get(i).getId()));
            }
            map.put("files", GsonUtils.getGsonInstance().toJson(mUpProjectFileBean));
        }

        NetUtil.init().dowmloadByPost("https://app.publish-service.example/api/publish/add.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // The progress dialog is closed before parsing. The server's msg is toasted
                // whatever the code, and only code 0 goes on to VipCheck. A parse failure is only
                // printed.
                Log.d("publishAdd", "publishAdd" + " : " + json);
                dissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        VipCheck();
                    }
                    ToastUtil.showToast(ProgramPublishActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                // Only the progress dialog is closed. The flags stay true, but the next tap resets
                // them.
                dissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled. A document Uri is resolved to a file path, and a
        // null path shows a toast. The new row has an empty urlPath and id, so the next publish
        // uploads it.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RichEditorActionBarContainerNavBar.DocFileCode) {
            String path;
            File file;
            path = FileUtils.getPath(ProgramPublishActivity.this, intent.getData());
            if (path == null) {
                ToastUtil.showToast(ProgramPublishActivity.this, "文件读取失败~");
                return;
            }
            file = new File(path);
            mFilesAdapter.addData(new UpLocalFilesResult(file.getName(), file.getAbsolutePath(), "", ""));
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the videos and the orientation listener. The web view is detached from its
        // parent and has scripts disabled before being destroyed. Pending messages are cleared and
        // the handler is nulled, so late upload callbacks skip their post.
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        if (re_web != null) {
            ViewParent parent = re_web.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(re_web);
            }
            //activity销毁时，停止加载
            re_web.stopLoading();
            re_web.getSettings().setJavaScriptEnabled(false);
            re_web.clearHistory();
            re_web.clearView();
            re_web.removeAllViews();
            re_web.destroy();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

}
