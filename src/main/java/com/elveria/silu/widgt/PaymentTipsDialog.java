/*
 * Shows a centered pay-tips dialog for viewing contact details or downloading a file, and drives
 * payment through two chained requests and an EventBus event. The caller picks a mode with
 * setPayLook or setPayDownload, then calls setArt. setArt fetches a package in getPackageId and,
 * on success, QueryNeedPay asks whether this article still needs payment and relabels the pay
 * button. Tapping pay sends the fetched package to ConfirmPayActivity, and a later PayStateResult
 * on the bus either opens ContactEachOtherActivity or starts the file download. Every step reads
 * payType, so the mode has to be set before setArt.
 */
package com.elveria.silu.widgt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.Service.FileDownloadService;
import com.elveria.silu.module.capital.bean.PayStateResult;
import com.elveria.silu.module.mine.activty.ConfirmPayActivity;
import com.elveria.silu.module.mine.activty.VipCenterActivity;
import com.elveria.silu.module.programNew.activity.ContactEachOtherActivity;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.ScreenUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.widgt.bean.PayLookAndDownloadPackageResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付提示 Dialog
 */
public class PaymentTipsDialog extends DialogFragment implements View.OnClickListener {

    private View contentView;

    /**
     * Package response from getPackageId, null until that request returns; the pay button will not
     * go on while it is null. It is stored whatever its code, so a non-zero code still lets the
     * button proceed.
     */
    private PayLookAndDownloadPackageResult result;

    private Button btn_pay;

    /**
     * Either "payLook", "payDownload" or empty; when empty, init leaves the button as laid out and
     * getPackageId sends nothing.
     */
    private String payType = "";

    /**
     * Name, id and extension come from setDownloadCfg and are read only when a payDownload success
     * event arrives; if that method was never called they are passed on as null.
     */
    private String downloadName;

    private String downloadId;

    private String downloadExt;

    private String art_type = "";

    private String art_id = "";

    /**
     * Passed to ContactEachOtherActivity as "user_info" after a successful payLook payment.
     */
    private String userInfo;

    /**
     * Registers with EventBus here and unregisters in onDestroy, so PayState is delivered for the
     * fragment's whole life, including while ConfirmPayActivity is in front.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.alert_dialog);
        setCancelable(true);
        EventBus.getDefault().register(this);
    }

    /**
     * Uses the superclass view if it returns one, otherwise inflates dialog_payment_tips; every
     * findViewById below searches contentView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView = getLayoutInflater().inflate(R.layout.dialog_payment_tips, container, false);
        }
        return contentView;
    }

    /**
     * The window is sized on each resume, once the dialog exists: 275dp wide, height wrapping the
     * content, centered, with the popup animation.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtil.dp2px(getActivity(), 275);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.PopupAnimation);
        }
    }

    /**
     * findViews must run first because initEvent and init both use btn_pay; init runs after
     * initEvent so its tag replaces the default "payLook" set there.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findViews();
        initEvent();
        init();
        loadData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void findViews() {
        btn_pay = contentView.findViewById(R.id.btn_pay);
    }

    /**
     * The default tag is "payLook"; init and QueryNeedPay may overwrite it later.
     */
    private void initEvent() {
        btn_pay.setOnClickListener(this);
        btn_pay.setTag("payLook");
        contentView.findViewById(R.id.cl_content).setOnClickListener(this);
        contentView.findViewById(R.id.btn_commit).setOnClickListener(this);
        contentView.findViewById(R.id.m_close).setOnClickListener(this);
    }

    /**
     * Labels the button from payType; with an empty payType neither branch runs and the layout
     * text stays.
     */
    private void init() {
        if (payType.equals("payLook")) {
            btn_pay.setText("下载联系方式");
            btn_pay.setTag("payLook");
        } else if (payType.equals("payDownload")) {
            btn_pay.setText("下载文件");
            btn_pay.setTag("payDownload");
        }
    }


    private void loadData() {

    }

    public void setPayLook() {
        payType = "payLook";
    }

    public void setPayDownload() {
        payType = "payDownload";
    }

    /**
     * getPackageId reads payType, so setPayLook or setPayDownload must be called before this or no
     * request is made.
     */
    public void setArt(String type, String id, String userinfo) {
        art_type = type;
        art_id = id;
        userInfo = userinfo;
        getPackageId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the content area or the close view both just dismiss the dialog.
            case R.id.cl_content:
            case R.id.m_close:
                dismiss();
                break;
            case R.id.btn_commit:
                startActivity(new Intent(getActivity(), VipCenterActivity.class));
                dismiss();
                break;
            case R.id.btn_pay:
                // Covers the time before the package response has arrived.
                if (result == null) {
                    ToastUtil.showToast(getContext(), "数据加载中,请稍等~");
                    return;
                }
                // The package goes over as JSON under "payInfo" together with the mode and the
                // article type and id, so the payment screen pays for exactly this package.
                Intent intent = new Intent(getActivity(), ConfirmPayActivity.class);
                intent.putExtra("payInfo", GsonUtils.getGsonInstance().toJson(result));
                intent.putExtra("payType", payType);
                intent.putExtra("art_type", art_type);
                intent.putExtra("art_id", art_id);
                startActivity(intent);
                break;
        }
    }

    //获取包ID
    public void getPackageId() {
        // The token comes from SpUtil, falling back to MyApplication.token.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        // "payLook" asks for the "view" package and "payDownload" for "download"; any other mode
        // returns before a request is made.
        if (payType.equals("payLook")) {
            map.put("name", "view");
        } else if (payType.equals("payDownload")) {
            map.put("name", "download");
        } else {
            return;
        }
        LogUtil.e("获取包参数 ---> " + map.get("name"));
        NetUtil.init().dowmloadByPost("http://app.example/api/pay/getpackagetypebyname.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                LogUtil.e("获取包信息 ---> " + data);
                result = GsonUtils.getGsonInstance().fromJson(data, PayLookAndDownloadPackageResult.class);
                // Only code 0 chains on to QueryNeedPay.
                if (result.getCode() == 0) {
                    QueryNeedPay();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    //判断需要支付的包
    public void QueryNeedPay() {
        // Depends on result from getPackageId, whose package id is sent with the article type and
        // id; the reply writes btn_pay, which expects onViewCreated to have run.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("package_id", result.getData().getPackage_id() + "");
        map.put("art_type", art_type);
        map.put("art_id", art_id);
        NetUtil.init().dowmloadByPost("http://app.example/api/pay/querybyarticle.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Code 0 means no payment is needed: the text matches init, and the tag
                    // becomes "look" or "download" instead of a pay mode.
                    if (jsonObject.getInt("code") == 0) { //不需要支付
                        if (payType.equals("payLook")) {
                            btn_pay.setText("下载联系方式");
                            btn_pay.setTag("look");
                        } else if (payType.equals("payDownload")) {
                            btn_pay.setText("下载文件");
                            btn_pay.setTag("download");
                        }
                    } else if (jsonObject.getInt("code") == 1) { // 需要支付
                        if (payType.equals("payLook")) {
                            btn_pay.setText("下载联系方式");
                        } else if (payType.equals("payDownload")) {
                            btn_pay.setText("下载文件");
                        }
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
     * 支付状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PayState(PayStateResult result) {
        // Acts only on code 0 events whose type matches a mode. dismissAllowingStateLoss is used
        // because the event can arrive after the host's state was saved, where plain dismiss
        // throws.
        if (result.getCode() == 0 && result.getType().equals("payLook")) { // 查看联系方式付费成功
            dismissAllowingStateLoss();
            Intent intent = new Intent(getActivity(), ContactEachOtherActivity.class);
            intent.putExtra("user_info", userInfo);
            intent.putExtra("id", art_id);
            intent.putExtra("type", art_type);
            startActivity(intent);
        } else if (result.getCode() == 0 && result.getType().equals("payDownload")) { // 下载文件付费成功
            dismissAllowingStateLoss();
            // Uses the name, id and extension stored by setDownloadCfg.
            DownLoad(downloadName, downloadId, downloadExt);
        }
    }

    /***
     * 文件下载
     * **/
    public void DownLoad(final String cname, final String downloadId, final String ext) {
        final Map<String, String> map = new HashMap<>();
        // Only when MyApplication.statue is 1 is the download link requested; otherwise
        // MyApplication.login() is called and nothing downloads.
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
            map.put("id", downloadId);
            NetUtil.init().dowmloadByPost("http://app.example/api/file/download.html", map, new NetUtil.StringCallBack() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("code") == 0) {
                            // On code 0 the link is read from data.url and handed to
                            // FileDownloadService with the application context, since the dialog
                            // has already been dismissed by then.
                            String url = jsonObject.getJSONObject("data").getString("url");
                            FileDownloadService.start(MyApplication.getAppContext, url, cname, downloadId, ext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {

                }
            });
        } else {
            MyApplication.login();
        }
    }

    /**
     * Must be called before the payDownload success event arrives, because PayState reads these
     * fields at that moment.
     */
    public void setDownloadCfg(String cname, String downloadId, String ext) {
        this.downloadName = cname;
        this.downloadId = downloadId;
        this.downloadExt = ext;
    }
}
