/*
 * A top-bar widget that inflates a header with location, publish and mine labels, fills the
 * location label from the shared LocationResult singleton and starts the publish flow. A
 * main-thread Handler runnable checks the singleton, with its first run one second after
 * construction or attach and then every 500 ms. It is removed on detach. Tapping publish while
 * MyApplication.statue is 1 opens a bottom dialog; otherwise it calls MyApplication.login(). The
 * dialog's grid is filled by getPublishType from a network request, and choosing an item launches
 * the matching publish screen and dismisses the dialog.
 */
package com.elveria.silu.widgt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.commonBean.LocationResult;
import com.elveria.silu.module.home.activty.CapitalSidePublishActivity;
import com.elveria.silu.module.home.activty.ProgramPublishActivity;
import com.elveria.silu.module.home.activty.VideoPublishActivity;
import com.elveria.silu.module.home.activty.WriteArticleActivity;
import com.elveria.silu.module.home.presenter.WeChatPresenter;
import com.elveria.silu.module.mine.activty.MineActivity;
import com.elveria.silu.module.program.bean.AddressPopupWindow;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.widgt.adapter.PublishTypeAdapter;
import com.elveria.silu.widgt.bean.PublishTypeResult;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HeaderNavBarView extends LinearLayout implements View.OnClickListener {
    /**
     * Used for inflation, starting activities and, in the video branch, a cast to Activity, so
     * that branch needs an Activity context.
     */
    private Context mContext;
    private LinearLayout llHeader;
    private TextView tvLocation, tvPublish, tvMine;
    private LoadingDialog mLoadingDialog;

    public HeaderNavBarView(Context context) {
        this(context, null);
    }

    public HeaderNavBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderNavBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The layout is inflated with a null parent, so its root layout params are dropped;
        // addView then gives it full width (-1 is MATCH_PARENT) and the top_bar_height dimension
        // as height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_header_nav_bar, null);
        this.addView(view, new ViewGroup.LayoutParams(-1, (int) mContext.getResources().getDimension(R.dimen.top_bar_height)));
        llHeader = view.findViewById(R.id.ll_header);
        tvLocation = view.findViewById(R.id.tv_location);
        tvPublish = view.findViewById(R.id.tv_publish);
        tvMine = view.findViewById(R.id.tv_mine);
        tvPublish.setOnClickListener(this);
        tvMine.setOnClickListener(this);
        // The label is hidden, but its text is still kept current here and by the runnable.
        tvLocation.setVisibility(GONE);
        // One loading dialog per view, shown and dismissed by every getPublishType call.
        mLoadingDialog = new LoadingDialog(mContext);
        // If a county name is already known it is shown at once; otherwise the polling runnable
        // fills it in later.
        if (!TextUtils.isEmpty(LocationResult.getInstance().getCountyName()) && !LocationResult.getInstance().getCountyName().equals(tvLocation.getText().toString())) {
            tvLocation.setText(LocationResult.getInstance().getCountyName());
        }
        // The constructor runs before the view is attached; onAttachedToWindow reposts this
        // anyway.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting leaves a single pending callback, so repeated attaches do not
        // start parallel polling chains.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so no queued run touches tvLocation after the view leaves the
        // window.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish:
                // A statue of 1 is the condition for opening the publish dialog; any other value
                // calls MyApplication.login() instead.
                if (MyApplication.statue == 1) {
                    openPublishDialog();
                } else {
                    MyApplication.login();
                }
                break;
            case R.id.tv_mine:
                mContext.startActivity(new Intent(mContext, MineActivity.class));
                break;
            case R.id.tv_location:
                // The popup's type and code depend on the located country: a name equal to the
                // literal below gives type "0" with the county code, any other non-null name gives
                // "2" with the country code, and a null name gives "0" with code "0". The callback
                // registered after show ignores its result.
                AddressPopupWindow addressPopupWindow = AddressPopupWindow.getInstance(mContext);
                if (LocationResult.getInstance().getCountryName() != null) {
                    if (LocationResult.getInstance().getCountryName().equals("中国")) {
                        addressPopupWindow.setAddressType("0");
                        addressPopupWindow.setCode("0", LocationResult.getInstance().getCountyCode());
                    } else {
                        addressPopupWindow.setAddressType("2");
                        addressPopupWindow.setCode("2", LocationResult.getInstance().getCountryCode());
                    }
                } else {
                    addressPopupWindow.setAddressType("0");
                    addressPopupWindow.setCode("0", "0");
                }

                addressPopupWindow.show(tvLocation);
                addressPopupWindow.setCallBack(new AddressPopupWindow.IcallBack() {
                    @Override
                    public void callBack(String result) {
                    }
                });
                break;
        }
    }

    /**
     * The no-arg Handler binds to the looper of the constructing thread, which is the main thread
     * for inflated views, so the runnable may touch tvLocation.
     */
    Handler handler = new Handler();
    // Polls until a located county name is available and shows it
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Any run that sets the text does not re-post, which ends the polling. A run that
            // finds the name empty or already equal to the label posts again in 500 ms. Because
            // the constructor may already have set the text, later runs can keep checking every
            // 500 ms and pick up a changed county.
            if (!TextUtils.isEmpty(LocationResult.getInstance().getCountyName()) && !LocationResult.getInstance().getCountyName().equals(tvLocation.getText().toString())) {
                tvLocation.setText(LocationResult.getInstance().getCountyName());
            } else {
                handler.postDelayed(runnable, 500);
            }
        }
    };

    /**
     * A new dialog and adapter are built on every call, so each opening triggers a fresh
     * publish-type request.
     */
    private void openPublishDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.alert_dialog);
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_publish, null);
        dialog.setContentView(rootView);
        rootView.findViewById(R.id.m_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RecyclerView rvPublish = rootView.findViewById(R.id.rv_publish);
        rvPublish.setLayoutManager(new GridLayoutManager(mContext, 4));

        final PublishTypeAdapter mPublishTypeAdapter = new PublishTypeAdapter(R.layout.item_publish);
        rvPublish.setAdapter(mPublishTypeAdapter);
        // The grid starts empty and is filled only when the request succeeds with code 0.
        getPublishType(mPublishTypeAdapter);
        mPublishTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

                // Dispatch is on class_name: "news" and "activity" open WriteArticleActivity,
                // "project" opens ProgramPublishActivity, "fund" opens CapitalSidePublishActivity
                // and "video" opens the picker. Any other name does nothing and leaves the dialog
                // open. Each branch passes the class name and the id as a string (id 5 becomes
                // "5").
                if (mPublishTypeAdapter.getItem(position).getClass_name().equals("news")) {
                    Intent intent2 = new Intent(mContext, WriteArticleActivity.class);
                    intent2.putExtra("mCurrentType", mPublishTypeAdapter.getItem(position).getClass_name());
                    intent2.putExtra("mCurrentTypeId", mPublishTypeAdapter.getItem(position).getId() + "");
                    mContext.startActivity(intent2);
                    dialog.dismiss();
                } else if (mPublishTypeAdapter.getItem(position).getClass_name().equals("activity")) {
                    Intent intent2 = new Intent(mContext, WriteArticleActivity.class);
                    intent2.putExtra("mCurrentType", mPublishTypeAdapter.getItem(position).getClass_name());
                    intent2.putExtra("mCurrentTypeId", mPublishTypeAdapter.getItem(position).getId() + "");
                    mContext.startActivity(intent2);
                    dialog.dismiss();
                } else if (mPublishTypeAdapter.getItem(position).getClass_name().equals("project")) {
                    Intent intent2 = new Intent(mContext, ProgramPublishActivity.class);
                    intent2.putExtra("mCurrentType", mPublishTypeAdapter.getItem(position).getClass_name());
                    intent2.putExtra("mCurrentTypeId", mPublishTypeAdapter.getItem(position).getId() + "");
                    mContext.startActivity(intent2);
                    dialog.dismiss();
                } else if (mPublishTypeAdapter.getItem(position).getClass_name().equals("fund")) {
                    Intent intent2 = new Intent(mContext, CapitalSidePublishActivity.class);
                    intent2.putExtra("mCurrentType", mPublishTypeAdapter.getItem(position).getClass_name());
                    intent2.putExtra("mCurrentTypeId", mPublishTypeAdapter.getItem(position).getId() + "");
                    mContext.startActivity(intent2);
                    dialog.dismiss();
                } else if (mPublishTypeAdapter.getItem(position).getClass_name().equals("video")) {
                    // Picks a single video; the dialog stays open until a pick completes.
                    ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                            .setMaxCount(1)//设置最大选择张数
                            .setColumnCount(4)//设置列数
                            .mimeTypes(MimeType.ofVideo())//设置要加载的文件类型,可选参数
                            .showCamera(true)//显示拍照按钮
                            .setPreview(true)//开启预览
                            .setPreviewVideo(true)//开启视频预览
                            .setSinglePickImageOrVideoType(true)//单选 图片和视频只可选其中之一
                            .setSinglePickWithAutoComplete(false)//单选时点击图片直接返回
                            .setOriginal(true)//开启原图
                            .setDefaultOriginal(false)//默认不选择原图
                            .setSelectMode(0)//设置选择模式
                            .setLastImageList(null)//上次已选择的图片列表
                            .setShieldList(null)//不选择的文件列表
                            .pick((Activity) mContext, new OnImagePickCompleteListener() {//设置回调
                                @Override
                                public void onImagePickComplete(ArrayList<ImageItem> items) {
                                    Intent mIntent = new Intent(mContext, VideoPublishActivity.class);
                                    // Only the first picked item is used; the duration is divided
                                    // by 1000, truncated to int and sent as text, so 65432 becomes
                                    // "65".
                                    mIntent.putExtra("videoPath", items.get(0).getPath());
                                    mIntent.putExtra("duration", (int) (items.get(0).duration / 1000) + "");
                                    mIntent.putExtra("mCurrentType", mPublishTypeAdapter.getItem(position).getClass_name());
                                    mIntent.putExtra("mCurrentTypeId", mPublishTypeAdapter.getItem(position).getId() + "");
                                    mContext.startActivity(mIntent);
                                    dialog.dismiss();
                                }
                            });

                }

            }
        });

        // The window is styled as a bottom sheet: full width, content height, bottom gravity and
        // the popup animation.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.PopupAnimation);
        }

        dialog.show();
    }

    /**
     * 获取发布类型
     */
    public void getPublishType(final PublishTypeAdapter adapter) {
        // The loading dialog is dismissed on both success and error, so every request closes it.
        mLoadingDialog.show();
        mLoadingDialog.setContent("加载中...");
        // 请求参数
        Map<String, String> parameter = new HashMap<>();
        if (MyApplication.statue == 1) {
            // The saved token is sent, with MyApplication.token as the default when none is
            // stored; callers that are not logged in send no token.
            parameter.put("token", SpUtil.getString("token", MyApplication.token));
        }

        NetUtil.init().dowmloadByPost("https://api.example/api/publish/type.html", parameter, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String msg) {
                mLoadingDialog.dismiss();
                PublishTypeResult result = GsonUtils.getGsonInstance().fromJson(msg, PublishTypeResult.class);
                // A non-zero code leaves the adapter's current data unchanged and shows nothing to
                // the user.
                if (result.getCode() == 0) {
                    adapter.setNewData(result.getData());
                }
            }

            @Override
            public void onError() {
                mLoadingDialog.dismiss();
            }

        });
    }

}
