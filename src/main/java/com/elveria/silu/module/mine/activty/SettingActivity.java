/*
 * Settings screen that reads and writes flags through SpUtil and routes taps on its rows to
 * account, update, text-size and push actions through one onClick switch. loadData restores the
 * push and recommendation checkboxes and a masked phone number, while init sets the text-size
 * label and the phone rows' visibility. Checking for updates asks for storage permission, fetches
 * the latest version from the server and shows a reused dialog that can start AppUpdateService.
 * The text-size dialog applies a new font scale through ScreenUtil and announces it with a
 * FontScaleChangeEvent on EventBus. Logout notifies the server, clears the stored token and WeChat
 * authorization, then opens LoginActivity.
 */
package com.elveria.silu.module.mine.activty;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.Service.AppUpdateService;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.commonBean.FontScaleChangeEvent;
import com.elveria.silu.constants.Constants;
import com.elveria.silu.module.mine.adapter.TextSizeAdapter;
import com.elveria.silu.module.mine.bean.LatestVersionResult;
import com.elveria.silu.module.mine.bean.TextSizeResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.ScreenUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.SystemUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key for the recommendation checkbox; the checked-change listener writes it and
     * loadData reads it back with default false.
     */
    public static String CLOSE_RECOMMEND_FLAG = "CLOSE_RECOMMEND_FLAG";
    /**
     * Created on the first update check and reused for the activity's lifetime; dialogView is its
     * content, kept so later checks can switch which section is shown.
     */
    private Dialog dialog;
    private View dialogView;

    ImageView m_back;
    Button btnLoginOut;
    LinearLayout ll_binding_tel;
    LinearLayout ll_change_tel;
    LinearLayout ll_change_pwd;
    LinearLayout ll_check_update;
    LinearLayout ll_text_setting;
    TextView tv_tel;
    CheckBox cb_push_notification;
    CheckBox cbCloseRecommend;
    TextView tv_text_size;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }


    @Override
    protected void findViews() {
        cb_push_notification = (CheckBox) findViewById(R.id.cb_push_notification);
        cbCloseRecommend = (CheckBox) findViewById(R.id.cbCloseRecommend);
        ll_change_pwd = (LinearLayout) findViewById(R.id.ll_change_pwd);
        ll_binding_tel = (LinearLayout) findViewById(R.id.ll_binding_tel);
        ll_change_tel = (LinearLayout) findViewById(R.id.ll_change_tel);
        ll_check_update = (LinearLayout) findViewById(R.id.ll_check_update);
        ll_text_setting = (LinearLayout) findViewById(R.id.ll_text_setting);
        tv_text_size = (TextView) findViewById(R.id.tv_text_size);
        tv_tel = (TextView) findViewById(R.id.et_tel);
        m_back = (ImageView) findViewById(R.id.m_back);
        btnLoginOut = (Button) findViewById(R.id.btn_login_out);
    }

    @Override
    protected void initEvent() {
        // A click listener, not a checked-change listener, so the preference flip and PushAgent
        // call happen only on user taps; the setChecked calls in loadData do not trigger them.
        cb_push_notification.setOnClickListener(this);
        // Unlike the push checkbox, this listener also fires when setChecked changes the state
        // from code, and it stores the new value each time.
        cbCloseRecommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.put(CLOSE_RECOMMEND_FLAG, isChecked);
            }
        });

        ll_change_pwd.setOnClickListener(this);
        ll_binding_tel.setOnClickListener(this);
        ll_change_tel.setOnClickListener(this);
        ll_check_update.setOnClickListener(this);
        m_back.setOnClickListener(this);
        ll_text_setting.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // An absent key means notifications on, matching the default read again when the checkbox
        // is tapped.
        boolean notification_flag = SpUtil.getBoolean("notification_flag", true);
        if (notification_flag) {
            cb_push_notification.setChecked(true);
            LogUtil.e("notification_flag" + SpUtil.getBoolean("notification_flag", false));
        } else {
            LogUtil.e("notification_flag" + SpUtil.getBoolean("notification_flag", false));
            cb_push_notification.setChecked(false);
        }
        cbCloseRecommend.setChecked(SpUtil.getBoolean(CLOSE_RECOMMEND_FLAG, false));
        String mobile = SpUtil.getString("mobile", "");
        if (!TextUtils.isEmpty(mobile)) {
            // Numbers longer than 6 characters have indices 3 to 6 replaced with '*', e.g.
            // "12345678901" becomes "123****8901"; shorter or empty values leave tv_tel with its
            // layout text.
            if (mobile.length() > 6) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < mobile.length(); i++) {
                    char c = mobile.charAt(i);
                    if (i >= 3 && i <= 6) {
                        stringBuilder.append('*');
                    } else {
                        stringBuilder.append(c);
                    }
                }
                tv_tel.setText(stringBuilder);
            }
        }
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // Stored scale defaults to 1.00; only the four exact values offered by textSettingDialog
        // map to a label, and any other value leaves the layout's own text.
        float textSize = SpUtil.getFloat("textSize", 1.00f);
        if (textSize == 1.00f) {
            tv_text_size.setText("小");
        } else if (textSize == 1.15f) {
            tv_text_size.setText("中");
        } else if (textSize == 1.3f) {
            tv_text_size.setText("大");
        } else if (textSize == 1.45f) {
            tv_text_size.setText("特大");
        }
        if (MyApplication.statue == 1) {
            ll_change_tel.setVisibility(View.VISIBLE);
            ll_binding_tel.setVisibility(View.GONE);
        } else {
            ll_change_tel.setVisibility(View.GONE);
            ll_binding_tel.setVisibility(View.VISIBLE);
        }
        ll_change_tel.setVisibility(View.GONE);
        ll_binding_tel.setVisibility(View.GONE);
    }


    //检查更新
    private void updateApk() {
        // Queries the version endpoint with type=android; onError is empty, so a failed request
        // gives the user no feedback.
        Map<String, String> map = new HashMap<>();
        map.put("type", "android");
        NetUtil.init().dowmloadByGet("http://app.appvendor.example/api/version/no.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(String s) {
                LatestVersionResult latestVersionResult = GsonUtils.getGsonInstance().fromJson(s, LatestVersionResult.class);
                // A code of 0 means the payload carries version data; any other code shows the
                // server's msg as a toast.
                if (latestVersionResult.getCode() == 0) {

                    // The server's "no" string is parsed as a long and compared with the installed
                    // version code, e.g. installed 12 against "13" shows the upgrade tip, while 13
                    // against "13" shows the up-to-date section. A non-numeric "no" makes
                    // parseLong throw.
                    if (SystemUtil.getAppVersionCode(getApplicationContext()) < Long.parseLong(latestVersionResult.getData().getNo())) {
                        downDialog(latestVersionResult.getData().getDownload(), true);
                    } else {
                        downDialog(latestVersionResult.getData().getDownload(), false);
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), latestVersionResult.getMsg());
                }
            }
        });
    }

    /**
     * Shows the update dialog with either the tip section (havaUpdate true) or the complete
     * section visible. The dialog, its layout and its button listeners are built only on the first
     * call; later calls just toggle the two sections and show it again, so the upgrade button
     * keeps the url captured on that first call.
     */
    private void downDialog(String url, boolean havaUpdate) {
        if (null == dialog) {
            dialog = new Dialog(SettingActivity.this, R.style.check_update_dialog);
            //填充对话框的布局
            dialogView = getLayoutInflater().inflate(R.layout.dialog_check_updates, null);
            //初始化控件
            if (havaUpdate) {
                dialogView.findViewById(R.id.ll_check_update_tip).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.ll_check_update_complete).setVisibility(View.GONE);
            } else {
                dialogView.findViewById(R.id.ll_check_update_tip).setVisibility(View.GONE);
                dialogView.findViewById(R.id.ll_check_update_complete).setVisibility(View.VISIBLE);
            }
            dialog.setContentView(dialogView);
            Window dialogWindow = dialog.getWindow();
            // Full screen width, height fitted to the content.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            dialogView.findViewById(R.id.tv_upgrade).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the download to AppUpdateService with a save path joined from
                    // UrlUtil.mSavePath, the literal "silu" and UrlUtil.mAppName.
                    AppUpdateService.start(SettingActivity.this, UrlUtil.mSavePath + "silu" + UrlUtil.mAppName, url);
                    ToastUtil.showToast(getApplicationContext(), "正在下载");
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            if (havaUpdate) {
                dialogView.findViewById(R.id.ll_check_update_tip).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.ll_check_update_complete).setVisibility(View.GONE);
            } else {
                dialogView.findViewById(R.id.ll_check_update_tip).setVisibility(View.GONE);
                dialogView.findViewById(R.id.ll_check_update_complete).setVisibility(View.VISIBLE);
            }
            dialog.show();
        }
    }

    /**
     * Builds a new dialog on every call listing the four font scales, pre-selects the row whose
     * label equals tv_text_size's current text, and applies a tapped scale at once.
     */
    public void textSettingDialog() {
        //size=1; 字体比较小
        //size=1.15; 字体中等
        //size=1.3; 字体大
        //size=1.45; 字体特大

        Dialog textSize = new Dialog(this, R.style.alert_dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_text_setting, null);
        textSize.setContentView(view);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextSizeAdapter textSizeAdapter = new TextSizeAdapter(R.layout.item_text_size, new ArrayList<TextSizeResult>());
        recyclerView.setAdapter(textSizeAdapter);
        // sizes and sizes_text are parallel arrays indexed by list position; the loop bound 4 and
        // the click handler's position index both rely on each array having four entries.
        final float[] sizes = new float[]{1f, 1.15f, 1.3f, 1.45f};
        final String[] sizes_text = new String[]{"小", "中", "大", "特大"};
        List<TextSizeResult> results = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            TextSizeResult textSizeResult = new TextSizeResult();
            textSizeResult.setTextsize(sizes_text[i]);
            textSizeResult.setSize(sizes[i]);
            // Selection is matched by label text, so if the label matches none of the four entries
            // no row starts selected.
            if (tv_text_size.getText().toString().equals(sizes_text[i])) {
                textSizeResult.setSelect(true);
            } else {
                textSizeResult.setSelect(false);
            }
            results.add(textSizeResult);
        }

        textSizeAdapter.setNewData(results);
        textSizeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Clears every row and then marks the tapped one, so exactly one row is selected
                // after the refresh.
                for (int i = 0; i < textSizeAdapter.getData().size(); i++) {
                    textSizeAdapter.getData().get(i).setSelect(false);
                }
                textSizeAdapter.getData().get(position).setSelect(true);
                textSizeAdapter.notifyDataSetChanged();
                // Applies the chosen scale, e.g. position 2 applies 1.3 and sets the label to its
                // matching entry, then posts the event for any subscribers.
                ScreenUtil.initFontScale(SettingActivity.this, sizes[position]);
                tv_text_size.setText(sizes_text[position]);
                EventBus.getDefault().post(new FontScaleChangeEvent(0, "修改字体大小成功~"));
                // Dismissal runs 100 ms later through the tapped item view's message queue instead
                // of right away.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textSize.dismiss();
                    }
                }, 100);
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize.dismiss();
            }
        });
        Window dialogWindow = textSize.getWindow();
        // Fixed 300dp width converted to pixels, centred on screen, and closable by tapping
        // outside.
        dialogWindow.setLayout(ScreenUtil.dp2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        textSize.setCanceledOnTouchOutside(true);
        textSize.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_out:
                // When statue is 1 a confirmation dialog is shown; otherwise the button goes
                // straight to LoginActivity and closes this screen.
                if (MyApplication.statue == 1) {
                    final Dialog dialog = new Dialog(this, R.style.log_out_dialog);
                    final View loginOutView = getLayoutInflater().inflate(R.layout.dialog_log_out, null);
                    dialog.setContentView(loginOutView);
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    loginOutView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // loginOut must run before the token is cleared below, since it reads
                            // the stored token into its request map before returning; the later
                            // steps do not wait for the server's reply.
                            loginOut(dialog);
                            dialog.dismiss();
                            MyApplication.statue = 0;
                            SpUtil.put("token", "");
                            wxDeleteOauth();
                            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                            finish();
                        }
                    });
                    loginOutView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.ll_check_update:
                // Permission is requested only if more than 3 hours (10,800,000 ms) have passed
                // since the last recorded denial; with no recorded denial the stored 0 makes this
                // check pass. Inside that window a toast explains the need instead.
                if (System.currentTimeMillis() - SpUtil.getLong(Constants.sPermersionSDCard, 0) > 3 * 60 * 60 * 1000L) {
                    requestPermission(new OnRequestPermissionListener() {
                        @Override
                        public void onGranted() {
                            updateApk();
                        }

                        @Override
                        public void onDenied(boolean alwaysDenied) {
                            ToastUtil.showToast(getApplicationContext(), "需要允许读写手机存储，用以下载安装包");
                            // Records the denial time that holds back the next request for 3
                            // hours.
                            SpUtil.put(Constants.sPermersionSDCard, System.currentTimeMillis());
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "需要允许读写手机存储，用以下载安装包");
                }
                break;
            case R.id.ll_change_pwd:
                // This and the next two rows open their screens only when statue is 1; otherwise
                // they send the user to LoginActivity or the binding screen.
                if (MyApplication.statue == 1) {
                    startActivity(new Intent(this, ChangePwdActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.ll_change_tel:
                if (MyApplication.statue == 1) {
                    startActivity(new Intent(this, ChangeTelActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.ll_binding_tel:
                if (MyApplication.statue == 1) {
                    ToastUtil.showToast(this, "手机号已绑定");
                } else {
                    startActivity(new Intent(this, BindingTelActivity.class));
                }

                break;
            case R.id.ll_text_setting:
                textSettingDialog();
                break;
            case R.id.cb_push_notification:
                // The checkbox has already toggled itself on click; the stored flag, not the
                // checkbox state, decides the direction, and it is flipped before PushAgent
                // reports back, so it stays flipped even if the call fails.
                boolean notification_flag = SpUtil.getBoolean("notification_flag", true);
                if (notification_flag) {
                    SpUtil.put("notification_flag", false);
                    LogUtil.e("notification_flag" + SpUtil.getBoolean("notification_flag", false));
                    PushAgent.getInstance(this).disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showToast(SettingActivity.this, "关闭推送成功");
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            ToastUtil.showToast(SettingActivity.this, "关闭推送失败");
                        }
                    });
                } else {
                    SpUtil.put("notification_flag", true);
                    LogUtil.e("notification_flag" + SpUtil.getBoolean("notification_flag", true));
                    PushAgent.getInstance(this).enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showToast(SettingActivity.this, "开启推送成功");
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            ToastUtil.showToast(SettingActivity.this, "开启推送失败");
                        }
                    });
                }
                break;
        }

    }


    public void loginOut(Dialog dialog) {
        Map<String, String> map = new HashMap<>();
        // Sends the stored token, or MyApplication.token when no token is stored; both callbacks
        // are empty, so the server's answer is ignored.
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("http://app.appvendor.example/api/login/out", map, new NetUtil.StringCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(String s) {

            }
        });
    }

    /**
     * Asks the Umeng share SDK to remove the WeChat authorization; every callback is empty, so the
     * outcome is not checked.
     */
    public void wxDeleteOauth() {
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {


            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

}
