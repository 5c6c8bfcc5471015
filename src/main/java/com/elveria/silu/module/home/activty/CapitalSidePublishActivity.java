/*
 * Collects a capital-side publish form and posts it to the server once any media in the rich
 * editor has been uploaded. Category, industry, area, investment way and investment subject come
 * from dialogs and popups whose callbacks fill fields. The remaining values come from EditTexts,
 * and the body HTML and video path come from the editor action bar. On the publish click,
 * preparePublish checks each field, resets the two upload flags and starts the image and video
 * uploads; each upload callback rewrites paths, sets coversState or videoState and posts to
 * mHandler, which calls Publish only when both flags are true. After a successful publish,
 * VipCheck either finishes the activity or shows a membership dialog whose dismissal finishes it.
 */
package com.elveria.silu.module.home.activty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.PopupWindow;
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
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.BecomeVipTipsDialog;
import com.elveria.silu.widgt.PublishClassificationDialog;
import com.elveria.silu.widgt.RichEditorActionBarContainerNavBar;
import com.elveria.silu.widgt.SingleSelectDialog;
import com.elveria.silu.widgt.bean.PublishGetClassByPidResult;
import com.elveria.silu.widgt.screen.bean.ScreenFilterItemResult;
import com.elveria.silu.widgt.screen.bean.ScreenMultipleSelectResult;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenAreaMultiple;
import com.elveria.silu.widgt.screen.view.PopUpWindowScreenIndustryMultiple;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金端发布
 */
public class CapitalSidePublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both values are read from intent extras in init. The type goes to the classification dialog,
     * and the id is sent as type_id by Publish.
     */
    private String mCurrentType = "";           //当前Tab类型
    private String mCurrentTypeId = "";

    /**
     * The category ids are kept as strings, with "0" meaning no item was chosen at that level.
     * preparePublish refuses to publish while class_1 is empty or "0".
     */
    private String class_1 = "0";   //一级分类
    private String class_2 = "0";  // 二级分类
    private String class_3 = "0";  // 三级分类

    private String title = "";                  //标题
    /**
     * Starts as the first local image path and is replaced by that image's server src when its
     * upload succeeds. Publish sends it as the only cover, and only when it is non-empty.
     */
    private String firstCoversPath = "";        // 首图地址
    private String videoPath = "";              // 视频文件地址
    /**
     * Set only by a successful video upload and cleared by preparePublish when no video is
     * attached, so Publish adds the video key only for a video uploaded in this attempt.
     */
    private String videoUrlPath = "";           // 视频文件上传后的URl地址
    /**
     * Snapshot of the editor HTML taken in preparePublish; each successful image upload replaces
     * that image's local path in it with the server URL.
     */
    private String htmlCode = "";               // Html代码

    /**
     * Filled by the subject and way single-select callbacks; an empty value means nothing was
     * chosen and blocks publishing.
     */
    private String from_id = "";                // 投资主体
    private String way_id = "";                 // 投资方式

    /**
     * Filled from the editor's sources on each publish attempt; its size is the count that covers
     * must reach before the image step counts as done.
     */
    private List<String> LocalImgs;             //存放本地需要上传的图片文件URL
    /**
     * Collects the server src of each uploaded image; only its size is used to detect completion,
     * and the list itself is not sent.
     */
    private List<String> covers;                // 在线图片地址

    /**
     * Used by preparePublish as a 1000 ms click guard: a click at 5000 ms stores 5000, a second
     * click at 5600 ms is ignored (600 < 1000), and one at 6100 ms proceeds.
     */
    private long lastPublishTime = 0;
    /**
     * Message code sent to mHandler; the handler does not read it and decides only from the two
     * flags.
     */
    private static int PrepareOk = 1;
    /**
     * These flags are static, so all instances of this activity share them; preparePublish resets
     * both at the start of every attempt.
     */
    private static boolean coversState = false;
    private static boolean videoState = false;

    /**
     * 控件
     */
    private TextView tv_publish, tv_classification, tv_industry, tv_investment_address, tv_title_tip;  //导航条控件 和 分类
    /**
     * Server keys used by Publish: et_rmb is sent as money, et_money as fee, et_time as term,
     * et_stage as stage, et_rate as rate and et_doc as docs.
     */
    private EditText et_title, et_rmb, et_address, et_money, et_stage, et_time, et_rate, et_doc;     // 标题 投资金额 投资地区公司地址
    private TextView tv_type, tv_subject;                   // 投资方式 投资主体
    /**
     * mTypeDialog's callback sets way_id and mSubjectDialog's callback sets from_id.
     */
    private SingleSelectDialog mTypeDialog, mSubjectDialog; // 投资方式选择dialog 投资主体dialog
    private FrameLayout fl_video;
    private StandardGSYVideoPlayer videoPlayer;
    private RichEditorWeb re_web;

    /**
     * Bound to re_web and fl_video in init; later it supplies the HTML and the selected local
     * video path.
     */
    private RichEditorActionBarContainerNavBar action_bar;




    /**
     * Replaced wholesale by the popup callbacks; null or empty blocks publishing, and Publish
     * sends each as JSON.
     */
    private ScreenMultipleSelectResult[] mMultipleSelectArea;
    private ScreenMultipleSelectResult[] mMultipleSelectIndustry;
    private PublishClassificationDialog mPublishClassificationDialog;       //分类dialog
    private PopUpWindowScreenIndustryMultiple mPopUpWindowScreenIndustryMultiple;  // 行业多选
    private PopUpWindowScreenAreaMultiple areaMultiple;         //地区多选

    // 不是会员时 发布页显示dialog
    private BecomeVipTipsDialog mBecomeVipTipsDialog;

    /**
     * Created during field initialisation, so the no-argument Handler attaches to the creating
     * thread's Looper. Each upload completion posts here, and whichever of the two uploads
     * finishes last triggers Publish. For example, images finish first (covers true, video false,
     * nothing happens), then the video finishes (both true, Publish runs).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both flags are cleared before Publish, so another PrepareOk arriving afterwards
            // cannot start a second publish.
            if (coversState && videoState) {    //发送图文和视频都上传成功后进行发布
                coversState = false;
                videoState = false;
                Publish();
            }
        }
    };




    // 视频全屏旋转
    private OrientationUtils orientationUtils;

    @Override
    protected int setLayoutId() {
        // Layout that must contain every id looked up in findViews.
        return R.layout.activity_capital_side_publish;
    }

    @Override
    protected void findViews() {
        // m_right is the navigation-bar publish button; its clicks reach onClick like every other
        // listener set here.
        this.tv_publish = (TextView) findViewById(R.id.m_right);
        this.tv_classification = (TextView) findViewById(R.id.tv_classification);
        this.tv_industry = (TextView) findViewById(R.id.tv_industry);
        this.tv_investment_address = (TextView) findViewById(R.id.tv_investment_address);
        this.tv_title_tip = (TextView) findViewById(R.id.tv_title_tip);

        this.et_title = (EditText) findViewById(R.id.et_title);
        this.et_rmb = (EditText) findViewById(R.id.et_rmb);
        this.et_address = (EditText) findViewById(R.id.et_address);
        this.tv_type = (TextView) findViewById(R.id.tv_type);
        this.tv_subject = (TextView) findViewById(R.id.tv_subject);
        this.et_time = (EditText) findViewById(R.id.et_time);
        this.et_stage = (EditText) findViewById(R.id.et_stage);
        this.et_money = (EditText) findViewById(R.id.et_money);
        this.et_rate = (EditText) findViewById(R.id.et_rate);
        this.et_doc = (EditText) findViewById(R.id.et_doc);

        this.fl_video = (FrameLayout) findViewById(R.id.fl_video);
        this.videoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.videoplayer);
        this.re_web = (RichEditorWeb) findViewById(R.id.re_web);
        this.action_bar = (RichEditorActionBarContainerNavBar) findViewById(R.id.action_bar);
    }

    @Override
    protected void initEvent() {
        // Every control shares this activity as its listener and is told apart by id in onClick.
        // The two lists are created here and are used by preparePublish, so this method must run
        // before any publish attempt.
        findViewById(R.id.m_back).setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        tv_classification.setOnClickListener(this);
        tv_industry.setOnClickListener(this);
        tv_investment_address.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_subject.setOnClickListener(this);

        covers = new ArrayList<>();
        LocalImgs = new ArrayList<>();

        // 输入内容少于5个字时 提示信息
        et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, the tip shows only for 1 to 4 characters: "abc" shows it, while
                // an empty title or one of 5 or more characters hides it. Gaining focus always
                // hides it. This matches the 5-character minimum in preparePublish.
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
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);// 设置白色
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);//决定了字体的颜色


        // 视频播放器初始化
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Rotates through orientationUtils and then opens the player full screen. The button is
        // hidden just below, so this handler does not run from the initial layout.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(CapitalSidePublishActivity.this, true, true);
            }
        });
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // getStringExtra returns null when an extra is missing, and that null is passed on
        // unchanged to the dialog and to type_id.
        mCurrentType = getIntent().getStringExtra("mCurrentType");
        mCurrentTypeId = getIntent().getStringExtra("mCurrentTypeId");


        // These bindings let action_bar later report both the editor HTML and the inserted video
        // path.
        action_bar.setRichEditorWeb(re_web);
        action_bar.setInsetVideo(fl_video);


        mPublishClassificationDialog = new PublishClassificationDialog(CapitalSidePublishActivity.this);
        mPublishClassificationDialog.setCurrentType(mCurrentType);
        mPublishClassificationDialog.setCurrentTypeId(mCurrentTypeId);


        mPopUpWindowScreenIndustryMultiple = new PopUpWindowScreenIndustryMultiple(CapitalSidePublishActivity.this);

        areaMultiple = new PopUpWindowScreenAreaMultiple(CapitalSidePublishActivity.this);


        // Each dialog receives its type string. The callbacks below turn the chosen item into
        // way_id or from_id.
        mTypeDialog = new SingleSelectDialog(CapitalSidePublishActivity.this);
        mTypeDialog.setCurrentType("fundLoadWay");
        mSubjectDialog = new SingleSelectDialog(CapitalSidePublishActivity.this);
        mSubjectDialog.setCurrentType("fundLoadFrom");


        // The drop-down icon is switched to selected in onClick when the dialog opens. Dismissal
        // restores it, and the industry and area popups follow the same pattern.
        mPublishClassificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setTvUnselectState(tv_classification);
            }
        });

        mPublishClassificationDialog.setSelectCallBack(new PublishClassificationDialog.CallBack() {
            @Override
            public void getSelectedItem(PublishGetClassByPidResult.DataBean parent, PublishGetClassByPidResult.DataBean child, PublishGetClassByPidResult.DataBean grandson) {
                // The label is reset, then overwritten by each non-null level, so it ends with the
                // deepest name. For example, parent A, child B and grandson null give class_1 =
                // A's id, class_2 = B's id, class_3 = "0" and the label B.
                tv_classification.setText("分类");

                if (parent != null) {
                    class_1 = parent.getId() + "";
                    tv_classification.setText(parent.getCname());
                } else {
                    class_1 = "0";
                }

                if (child != null) {
                    class_2 = child.getId() + "";
                    tv_classification.setText(child.getCname());
                } else {
                    class_2 = "0";
                }
                if (grandson != null) {
                    class_3 = grandson.getId() + "";
                    tv_classification.setText(grandson.getCname());
                } else {
                    class_3 = "0";
                }
            }
        });


        mPopUpWindowScreenIndustryMultiple.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTvUnselectState(tv_industry);
            }
        });
        mPopUpWindowScreenIndustryMultiple.setCallBack(new PopUpWindowScreenIndustryMultiple.CallBack() {
            @Override
            public void getSelectList(ScreenMultipleSelectResult[] result) {
                // The new array replaces any earlier selection; preparePublish only checks that it
                // is non-null and non-empty.
                mMultipleSelectIndustry = result;
            }
        });


        areaMultiple.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTvUnselectState(tv_investment_address);
            }
        });
        areaMultiple.setCallBack(new PopUpWindowScreenAreaMultiple.CallBack() {
            @Override
            public void getSelectArea(ScreenMultipleSelectResult[] result) {
                mMultipleSelectArea = result;
            }
        });

        mTypeDialog.setSelectCallBack(new SingleSelectDialog.CallBack() {
            @Override
            public void getSelectedItem(ScreenFilterItemResult.DataBean mBean) {
                // A null item clears way_id, which blocks publishing.
                if (mBean == null) {
                    way_id = "";
                } else {
                    // An item with an empty name still records its id, but the label keeps its
                    // previous text.
                    if (!TextUtils.isEmpty(mBean.getCname())) {
                        tv_type.setText(mBean.getCname());
                    }
                    way_id = mBean.getId() + "";
                }
            }
        });
        mSubjectDialog.setSelectCallBack(new SingleSelectDialog.CallBack() {
            @Override
            public void getSelectedItem(ScreenFilterItemResult.DataBean mBean) {
                if (mBean == null) {
                    from_id = "";
                } else {
                    if (!TextUtils.isEmpty(mBean.getCname())) {
                        tv_subject.setText(mBean.getCname());
                    }
                    from_id = mBean.getId() + "";
                }
            }
        });

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        // The player is returned to portrait first. backFromWindowFull returns true when it closed
        // a full-screen window, and back stops there; otherwise the confirmation dialog decides
        // whether to leave.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        } else {
            exitEditTipDialog();
        }
    }

    /**
     * 退出编辑提示框
     */
    private void exitEditTipDialog() {
        // A new dialog is built on each back press. Close and cancel only dismiss it, while commit
        // also finishes the activity and discards the draft.
        final Dialog dialog = new Dialog(this, R.style.alert_dialog_50);
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_exit_tip, null);
        dialog.setContentView(view);
        //取消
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
        //确认退出
        view.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //退出编辑
                finish();
            }
        });
        // The window can be null, in which case the dialog shows with default size and position;
        // otherwise it is full width, wraps its height and is centred.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
            //设置弹出动画
            window.setWindowAnimations(R.style.PopupAnimation);
        }
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground.
        videoPlayer.onVideoPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                onBackPressed();
                break;

            case R.id.m_right:
                // Only a status of 1 lets preparePublish run; any other value starts login and
                // publishes nothing.
                if (MyApplication.statue != 1) {
                    MyApplication.login();
                    return;
                }

                preparePublish();

                break;

            // Category, industry and area open with their icon set to selected, and their dismiss
            // listeners in init restore it. Type and subject do not change any icon.
            case R.id.tv_classification:
                setTvSelectedState(tv_classification);
                mPublishClassificationDialog.show();
                break;
            case R.id.tv_industry:
                setTvSelectedState(tv_industry);
                mPopUpWindowScreenIndustryMultiple.showAtLocation(tv_industry, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_investment_address:
                setTvSelectedState(tv_investment_address);
                areaMultiple.showAtLocation(tv_investment_address, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_subject:
                mSubjectDialog.show();
                break;
            case R.id.tv_type:
                mTypeDialog.show();
                break;
        }
    }


    /**
     * 分类图标设置为选择状态
     *
     * @param mTextView
     */
    public void setTvSelectedState(TextView mTextView) {
        // Passing null for left, top and bottom replaces any other compound drawables on the view,
        // leaving only the selected arrow on the right.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_screen_drop_down_selected), null);
    }

    /**
     * 分类图标设置为非选择状态
     *
     * @param mTextView
     */
    public void setTvUnselectState(TextView mTextView) {
        // Counterpart of setTvSelectedState; it likewise clears the left, top and bottom
        // drawables.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_screen_drop_down_unselect), null);
    }


    // 判断会员的接口
    public void VipCheck() {
        // Called only after a successful publish. Code 0 closes the page at once. Any other code
        // shows the membership dialog and closes the page when that dialog is dismissed. JSON
        // errors are only printed and network errors are ignored, so in those cases the page stays
        // open.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://app.publish-host.example/api/user/isvip.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 0) {
                        finish();
                    } else {

                        if (mBecomeVipTipsDialog == null) {
                            mBecomeVipTipsDialog = new BecomeVipTipsDialog();
                        }
                        mBecomeVipTipsDialog.show(getSupportFragmentManager(), "UserIsNotAMemberDialog");
                        // DialogFragment.show commits its transaction asynchronously, so getDialog
                        // is still null right after show. The 500 ms delay gives the dialog time
                        // to exist before the dismiss listener is attached. If it is still null
                        // then, no listener is set and dismissing does not close the page.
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

            @Override
            public void onError() {

            }
        });
    }


    /**
     * 数据整合 发布
     */
    public void preparePublish() {

        // 防止重复点击
        if ((System.currentTimeMillis() - lastPublishTime) < 1000) {
            return;
        } else {
            lastPublishTime = System.currentTimeMillis();
        }

        // Each check shows one toast and returns, so the user sees only the first problem, in this
        // order: category, title, industry, area, amount, address, way, subject, term, stage, fee,
        // rate, documents.
        if (TextUtils.isEmpty(class_1) || class_1.equals("0")) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请选择分类~");
            return;
        }
        // The title is not trimmed, so spaces count toward the 5-character minimum.
        if (!TextUtils.isEmpty(et_title.getText().toString())) {
            title = et_title.getText().toString();
        } else {
            title = "";
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "标题不能为空~");
            return;
        }
        if (title.length() < 5) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "标题字数不可少于5个字~");
            return;
        }
        if (mMultipleSelectIndustry == null || mMultipleSelectIndustry.length == 0) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请选择投资行业~");
            return;
        }
        if (mMultipleSelectArea == null || mMultipleSelectArea.length == 0) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请选择投资地区~");
            return;
        }
        if (TextUtils.isEmpty(et_rmb.getText().toString())) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请输入投资金额~");
            return;
        }
        if (TextUtils.isEmpty(et_address.getText().toString())) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请输入您的所在地址~");
            return;
        }
        if (TextUtils.isEmpty(way_id)) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请选择投资方式~");
            return;
        }
        if (TextUtils.isEmpty(from_id)) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请选择投资主体~");
            return;
        }
        if (TextUtils.isEmpty(et_time.getText().toString())) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请输入投资期限~");
            return;
        }
        if (TextUtils.isEmpty(et_stage.getText().toString())) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请输入投资阶段~");
            return;
        }
        if (TextUtils.isEmpty(et_money.getText().toString())) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请输入前期费用~");
            return;
        }
        if (TextUtils.isEmpty(et_rate.getText().toString())) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请输入参股比例~");
            return;
        }
        if (TextUtils.isEmpty(et_doc.getText().toString())) {
            ToastUtil.showToast(CapitalSidePublishActivity.this, "请输入需提供的资料~");
            return;
        }

        //重置上传状态
        coversState = false;
        videoState = false;

        // The HTML is captured before uploads start, so every upload callback rewrites this same
        // snapshot.
        htmlCode = action_bar.getHtmlCode();

        covers.clear();     //避免重复上传时 List 中有值 上传后没有消息
        LocalImgs.clear();
        // Reset so that an attempt without images sends no covers key.
        firstCoversPath = "";
        if (re_web.getAllSrcAndHref() != null) {
            LocalImgs.addAll(re_web.getAllSrcAndHref());
        }

        // With a video path the video flag stays false until the upload succeeds. Without one, any
        // earlier uploaded URL is cleared and the video step counts as done.
        if (!TextUtils.isEmpty(action_bar.getVideoPath())) {
            videoPath = action_bar.getVideoPath();
            videoState = false;
        } else {
            videoPath = "";
            videoUrlPath = "";
            videoState = true;
        }

        // Example: three images and no video give coversState false and videoState true.
        // UpImgsFile then starts three uploads, and UpVideoFile's immediate message is ignored
        // until all three succeed.
        if (LocalImgs.size() == 0) {
            coversState = true;
        } else {
            coversState = false;
        }

        // The progress dialog is dismissed only on an upload failure or in Publish's callbacks.
        showProgressDialog("发布中...");

        // Both uploads are started together; each method returns early and posts its own message
        // when it has nothing to upload.
        if (coversState && videoState) {    //当都不需要上传（既无本地视频和本地图片）的时候直接发送消息
            mHandler.sendEmptyMessage(PrepareOk);
        } else {
            UpImgsFile();   //上传图片有消息 上传视频也有消息  缺一不可
            UpVideoFile();  //上传图片有消息 上传视频也有消息  缺一不可
        }

    }

    /**
     * 上传图片文件 接口
     */
    private void UpImgsFile() {
        // No images: the image step is marked done and the handler is notified so the video result
        // alone can trigger publishing.
        if (LocalImgs.size() == 0) {
            coversState = true;
            mHandler.sendEmptyMessage(PrepareOk);
            return;
        }

        // The first image in the list becomes the cover candidate; the upload callback swaps it
        // for the server address.
        firstCoversPath = LocalImgs.get(0);
        // One request per image, all in flight at once. Callbacks can return in any order, so
        // completion is judged by count, and the final path lets each callback replace only its
        // own image.
        for (final String path : LocalImgs) {
            Map<String, String> map = new HashMap<>();
            map.put("token", SpUtil.getString("token", MyApplication.token));
            List<File> files = new ArrayList<>();
            files.add(new File(path));
            NetUtil.init().UpdateByPost("https://app.publish-host.example/api/file/upload", map, "file", files, new NetUtil.StringCallBack() {
                @Override
                public void onSuccess(String result) {
                    UpFileResult fileResult = GsonUtils.getGsonInstance().fromJson(result, UpFileResult.class);
                    // On code 0 the HTML receives the url field while covers receives the src
                    // field.
                    if (fileResult.getCode() == 0) {

                        // 将本地URl的标签 替换为 服务器端的URl
                        htmlCode = htmlCode.replace(path, fileResult.getData().getUrl());
                        // 将上传后的图片地址放入Covers中
                        covers.add(fileResult.getData().getSrc());

                        if (firstCoversPath.equals(path)) {
                            firstCoversPath = fileResult.getData().getSrc();
                        }

                        //如果需要上传图片的张数和上传成功的张数一致 则上传图片成功
                        if (covers.size() == LocalImgs.size()) {
                            coversState = true;
                            // mHandler is null after onDestroy, so callbacks arriving late send
                            // nothing.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(PrepareOk);
                            }
                        }

                    } else {
                        // A non-zero code leaves coversState false. Later successes can reach at
                        // most one fewer than LocalImgs, so this attempt never publishes; a new
                        // click clears state and uploads every image again.
                        dissProgressDialog();
                        ToastUtil.showToast(CapitalSidePublishActivity.this, "上传失败~");
                    }
                }

                @Override
                public void onError() {
                    // A network error ends this attempt the same way as a non-zero code.
                    coversState = false;
                    dissProgressDialog();
                    ToastUtil.showToast(CapitalSidePublishActivity.this, "上传失败~");
                }
            });
        }
    }

    /**
     * 上传视频文件
     */
    private void UpVideoFile() {

        // Without a video the step is marked done at once, and the handler publishes only if the
        // images are also done.
        if (TextUtils.isEmpty(videoPath)) {     // videoPath 为空，说明 没有发布视频
            videoState = true;
            mHandler.sendEmptyMessage(PrepareOk);
            return;
        }
        // The video goes to the same upload endpoint as the images, as a single file under the
        // same form field.
        List<File> files = new ArrayList<>();
        files.add(new File(videoPath));
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().UpdateByPost("https://app.publish-host.example/api/file/upload", map, "file", files, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {

                UpFileResult fileResult = GsonUtils.getGsonInstance().fromJson(result, UpFileResult.class);
                // Only a zero code sets the uploaded address and marks the video done. Any other
                // code leaves videoState false and ends this attempt with a message.
                if (fileResult.getCode() == 0) {
                    // The server src is kept and later sent by Publish as the video value.
                    videoUrlPath = fileResult.getData().getSrc();
                    videoState = true;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(PrepareOk);
                    }
                } else {
                    dissProgressDialog();
                    ToastUtil.showToast(CapitalSidePublishActivity.this, "上传失败~");
                }
            }

            @Override
            public void onError() {
                // A failed request leaves the video step undone, so nothing is published until the
                // next attempt.
                videoState = false;
                dissProgressDialog();
                ToastUtil.showToast(CapitalSidePublishActivity.this, "上传失败~");
            }
        });
    }


    /**
     * 将标题、图片地址、视频地址、内容 发布到服务端
     */
    public void Publish() {
        // Runs on the handler's thread once both uploads are done, reading field text as it is at
        // that moment rather than when validation ran.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("type_id", mCurrentTypeId);
        map.put("class_1", class_1);
        map.put("class_2", class_2);
        map.put("class_3", class_3);
        map.put("location", et_address.getText().toString());
        map.put("way_id", way_id);
        map.put("from_id", from_id);
        map.put("money", et_rmb.getText().toString());
        map.put("rate", et_rate.getText().toString());
        map.put("term", et_time.getText().toString());
        map.put("stage", et_stage.getText().toString());
        map.put("fee", et_money.getText().toString());
        map.put("docs", et_doc.getText().toString());

        map.put("cname", title); //标题
        if (!TextUtils.isEmpty(videoUrlPath)) {
            map.put("video", videoUrlPath);   //视频
        }
        // The cover is sent as a one-element JSON array, for example ["<src>"].
        if (!TextUtils.isEmpty(firstCoversPath)) {
            List<String> list = new ArrayList<>();
            list.add(firstCoversPath);
            map.put("covers", GsonUtils.getGsonInstance().toJson(list));  //作为首图
        }
        // By now the HTML holds server URLs in place of every local image path that uploaded
        // successfully.
        map.put("content", htmlCode);   //文字


        // Gson writes each selection array as a JSON array of its result objects.
        map.put("area", GsonUtils.getGsonInstance().toJson(mMultipleSelectArea));      //参与分地区 ids
        map.put("industry", GsonUtils.getGsonInstance().toJson(mMultipleSelectIndustry));       //参与分行业 ids


        // 日志中不输出 token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("资金方发布 ---> " + GsonUtils.getGsonInstance().toJson(logMap));

        NetUtil.init().dowmloadByPost("https://app.publish-host.example/api/publish/add.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                // The progress dialog is closed before parsing. Code 0 hands control to VipCheck,
                // and the server msg is toasted for every code. If msg is missing, the
                // JSONException skips the toast.
                dissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 0) { // 发布成功后判断会员
                        VipCheck();


                    }
                    ToastUtil.showToast(CapitalSidePublishActivity.this, object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                // A network failure only closes the progress dialog. Both flags are already false,
                // so another click starts a full retry.
                dissProgressDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops all players and the orientation listener before the views go away.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        //释放WebView
        if (re_web != null) {
            // The WebView is detached from its parent before being stopped, cleared and destroyed.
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
        // Drops any queued PrepareOk and nulls the handler; the upload callbacks check for null
        // before sending.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
