/*
 * Shows a payment screen for a VIP package or a pay-to-view/pay-to-download package, lets the user
 * pick a payment channel, and submits the order to the server. loadData reads the intent, onResume
 * reloads the channels (and for view/download the coin rate), and the pay button calls
 * commitPayOrder. The reply branches by channel: the WeChat request ends in a WxPayStateResult
 * event, the Alipay task returns through mHandler, and coin payment finishes at once. WeChat and
 * Alipay payments are confirmed by QueryOrderState using the shared order number no, which polls
 * each second until the server reports success.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.capital.bean.PayStateResult;
import com.elveria.silu.module.home.adapter.PayTypeAdapter;
import com.elveria.silu.module.mine.bean.AuthResult;
import com.elveria.silu.module.mine.bean.ChannelBean;
import com.elveria.silu.module.mine.bean.CoinToRmbResult;
import com.elveria.silu.module.mine.bean.PayResult;
import com.elveria.silu.module.mine.bean.WxPayStateResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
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

public class ConfirmPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView m_title, tvPrice, tvDetail,tv_tips;
    private RecyclerView rvPayType;
    /**
     * type holds the intent's payType extra and picks the flow: "vip", "payLook" or "payDownload".
     * payType is filled from the same extra only for the last two, and it is the value carried in
     * the PayStateResult events.
     */
    private String type = "",payType;
    /**
     * packageId is sent with every order; art_type and art_id are sent only for view/download
     * orders.
     */
    private String price = "", packageId = "", detail = "",art_type="",art_id="";
    private PayTypeAdapter mPayTypeAdapter;
    private PayLookAndDownloadPackageResult LookAndDownloadResult;
    /**
     * Server order number for the current purchase, which QueryOrderState sends. It is cleared
     * before each new order and after a confirmed payment.
     */
    private String no = "";
    private CoinToRmbResult mConCoinToRmbResult;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_confirm_pay;
    }

    @Override
    protected void findViews() {
        m_title = findViewById(R.id.m_title);
        tvPrice = findViewById(R.id.tv_price);
        tvDetail = findViewById(R.id.tv_detail);
        rvPayType = findViewById(R.id.rv_pay_type);
        tv_tips = findViewById(R.id.tv_tips);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // Registration lets QueryWxPay receive WeChat results; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        rvPayType.setLayoutManager(new LinearLayoutManager(this));
        mPayTypeAdapter = new PayTypeAdapter(R.layout.item_pay_type);
        rvPayType.setAdapter(mPayTypeAdapter);
        mPayTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only marks the row as selected; commitPayOrder reads the choice from the
                // adapter when the pay button is pressed.
                mPayTypeAdapter.setSelectItem(position);
            }
        });
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("payType");
        // getStringExtra returns null when the extra is absent, so callers must pass payType. A
        // value other than the three handled leaves the price and detail unset.
        if (type.equals("vip")) {
            price = intent.getStringExtra("price");
            tvPrice.setText("￥" + price);
            // This runs after setText because the spans are built from the text already in the
            // view.
            setPriceTextStyle(tvPrice);
            packageId = intent.getStringExtra("package_id");
            detail = intent.getStringExtra("detail");
            tvDetail.setText("开通" + detail + "VIP会员");
        } else if (type.equals("payLook") || type.equals("payDownload")) {
            // For view/download, the price, package id, title and tips all come from the JSON in
            // the payInfo extra.
            LookAndDownloadResult = GsonUtils.getGsonInstance().fromJson(intent.getStringExtra("payInfo"), PayLookAndDownloadPackageResult.class);
            tvPrice.setText("￥" + LookAndDownloadResult.getData().getPackage_price());
            packageId = "" + LookAndDownloadResult.getData().getPackage_id();
            art_type=intent.getStringExtra("art_type");
            art_id=intent.getStringExtra("art_id");
            payType=intent.getStringExtra("payType");
            m_title.setText(LookAndDownloadResult.getData().getPackage_cname());
            tv_tips.setText(LookAndDownloadResult.getData().getPackage_desc());
        }
    }

    /**
     * Runs on every return to the screen, including coming back from a payment app or the recharge
     * page, so the channel list and its default selection are reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getChannel();
        if (type.equals("payLook") || type.equals("payDownload"))
            getCoinToRmb();
    }

    /**
     * Delivered on the main thread. A code of 0 starts the server-side order check, and any other
     * code is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void QueryWxPay(WxPayStateResult result) {
        if (result.getCode() == 0) {
            QueryOrderState();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mQueryOrderHandler.removeCallbacksAndMessages(null);
        // Pending polls and retries are removed before the handlers are nulled. The network
        // callbacks and the Alipay thread check these fields for null and skip their work once the
        // screen is gone.
        mQueryOrderHandler=null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler=null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                no = "";
                commitPayOrder();
                break;
            case R.id.m_back:
                finish();
                break;
        }
    }

    /**
     * Sizes the first character (the currency sign) at 16dip and the rest at 30dip. For "￥198" the
     * sign gets 16dip and indices 1 up to 4 get 30dip. The text needs at least one character,
     * because the first span ends at index 1.
     */
    public void setPriceTextStyle(TextView tvPrice) {
        SpannableString textSpanned = new SpannableString(tvPrice.getText().toString());
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(16, true);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(30, true);
        textSpanned.setSpan(span1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textSpanned.setSpan(span2, 1, tvPrice.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(textSpanned);
    }

    /**
     * Fetches the coin exchange rate for the detail line. A reply with a non-zero code retries
     * after 3000 ms, and retries go on until a zero code arrives or onDestroy nulls mHandler. A
     * network error does not retry.
     */
    public void getCoinToRmb() {
        Map<String, String> maps = new HashMap<>();
        maps.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://app-server.example/api/pay/cointormb.html", maps, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                mConCoinToRmbResult = GsonUtils.getGsonInstance().fromJson(result, CoinToRmbResult.class);
                if (mConCoinToRmbResult.getCode() == 0) {
                    tvDetail.setText("1元人民币=" + mConCoinToRmbResult.getData().getCointormb() + "丝币");
                } else if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCoinToRmb();
                        }
                    }, 3000);
                }
            }
            @Override
            public void onError() {

            }
        });
    }
    /**
     * Loads the payment channels behind a progress dialog that both callbacks dismiss. On success
     * the adapter gets the new list and picks its default, and for a VIP purchase the coin channel
     * is removed.
     */
    public void getChannel(){
        showProgressDialog("数据加载中...");
        Map<String, String> maps = new HashMap<>();
        maps.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://app-server.example/api/pay/channel.html", maps, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
              dissProgressDialog();
                ChannelBean mChannelBean = GsonUtils.getGsonInstance().fromJson(result, ChannelBean.class);
                if (mChannelBean.getCode() == 0) {
                        mPayTypeAdapter.setNewData(mChannelBean.getData());
                    mPayTypeAdapter.setDefSelectItem();
                    if (type.equals("vip"))
                        mPayTypeAdapter.removeCoin();
                }
            }
            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }
    /**
     * Posts the order and dispatches on the selected channel's name: "weixin" hands a signed
     * request to the WeChat SDK, "alipay" runs the Alipay task off the main thread, and "coin" is
     * settled by this call alone. For view/download paid with coin, the package's coin price is
     * added to the request. A non-zero code shows the server message and, for view/download, opens
     * the recharge page.
     */
    public void commitPayOrder() {
        Map maps=new HashMap<>();
        maps.put("token", SpUtil.getString("token", MyApplication.token));
        maps.put("channel_id", mPayTypeAdapter.getSelectedChannelId());
        maps.put("package_id",packageId);
        if (type.equals("payLook") || type.equals("payDownload")) {
            maps.put("art_type",art_type);
            maps.put("art_id",art_id);
            if (mPayTypeAdapter.getSelectedChannel().getName().equals("coin"))
                maps.put("coin",LookAndDownloadResult.getData().getPackage_coin()+"");
        }
        NetUtil.init().dowmloadByPost("https://app-server.example/api/pay/add.html", maps, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        // The data object's fields map one-to-one onto PayReq. The outcome comes
                        // back later as a WxPayStateResult event that QueryWxPay handles.
                        if (mPayTypeAdapter.getSelectedChannel().getName().equals("weixin")) {
                            jsonObject = jsonObject.getJSONObject("data");
                            PayReq request = new PayReq();
                            request.appId = jsonObject.getString("appid");
                            request.partnerId = jsonObject.getString("partnerid");
                            request.prepayId = jsonObject.getString("prepayid");
                            request.nonceStr = jsonObject.getString("noncestr");
                            request.timeStamp = jsonObject.getString("timestamp");
                            request.packageValue = jsonObject.getString("package");
                            request.sign = jsonObject.getString("sign");
                            request.extData = "app data";
                            MyApplication.getWxPayApi().sendReq(request);
                            no = jsonObject.getString("no");
                        } else if (mPayTypeAdapter.getSelectedChannel().getName().equals("alipay")) {
                            jsonObject = jsonObject.getJSONObject("data");
                            no = jsonObject.getString("no");
                            final String orderInfo = jsonObject.getString("response");
                            // payV2 blocks until the user leaves the Alipay flow, so it runs on
                            // its own thread and passes the result map to mHandler as message 1.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(ConfirmPayActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    // mHandler is read once into a local, so the null check and
                                    // the send use the same reference even if onDestroy clears the
                                    // field in between.
                                    Handler handler = mHandler;
                                    if (handler != null)
                                        handler.sendMessage(msg);
                                }
                            };
                            new Thread(payRunnable).start();
                        } else if (mPayTypeAdapter.getSelectedChannel().getName().equals("coin")) {
                            //丝币支付成功
                            if(type.equals("payLook")||type.equals("payDownload")){
                                // A coin order is complete once the add call returns code 0, so
                                // the success event is posted here without polling.
                                EventBus.getDefault().post(new PayStateResult(0,"支付成功",payType));
                            }
                            ToastUtil.showToast(ConfirmPayActivity.this,jsonObject.getString("msg"));
                            finish();
                        }
                    } else {
                        ToastUtil.showToast(ConfirmPayActivity.this,jsonObject.getString("msg"));
                        //进入充值页面
                        if(type.equals("payLook")||type.equals("payDownload")){
                            startActivity(new Intent(ConfirmPayActivity.this,RechargeActivity.class));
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

    private Handler mQueryOrderHandler = new Handler();
    /**
     * Each run queries the order and schedules itself again one second later. It stops when
     * QueryOrderState removes it on success or when onDestroy clears the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            QueryOrderState();
            mQueryOrderHandler.postDelayed(runnable, 1000L);
        }
    };

    /**
     * Asks the server about order no. Code 0 stops polling, clears no, posts the success event for
     * view/download and closes the screen. Any other code, or a network error, removes any pending
     * runnable and posts it again after one second. The server message is shown for every parsed
     * reply, including each failed poll.
     */
    public void QueryOrderState() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SpUtil.getString("token", MyApplication.token));
        maps.put("no", no);
        NetUtil.init().dowmloadByPost("https://app-server.example/api/pay/query", maps, new NetUtil.StringCallBack() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getInt("code")==0){
                        if (mQueryOrderHandler != null)
                            mQueryOrderHandler.removeCallbacks(runnable);
                        no="";
                        if(type.equals("payLook")||type.equals("payDownload"))
                            EventBus.getDefault().post(new PayStateResult(0,"支付成功",payType));
                        finish();
                    }else if (mQueryOrderHandler != null) {
                        mQueryOrderHandler.removeCallbacks(runnable);
                        mQueryOrderHandler.postDelayed(runnable, 1000L);
                    }
                    ToastUtil.showToast(ConfirmPayActivity.this,jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError() {
                if (mQueryOrderHandler != null) {
                    mQueryOrderHandler.removeCallbacks(runnable);
                    mQueryOrderHandler.postDelayed(runnable, 1000L);
                }
            }

        });
    }

    /**
     * Created during construction on the main thread, so messages posted from the Alipay thread
     * are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The client's result alone does not close the screen; QueryOrderState
                        // confirms the order with the server and finishes the activity on success.
                        QueryOrderState();
                        ToastUtil.showToast(ConfirmPayActivity.this,"支付成功");
                    } else {
                        ToastUtil.showToast(ConfirmPayActivity.this,"支付失败");
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.showToast(ConfirmPayActivity.this,
                                "授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showToast(ConfirmPayActivity.this,
                                "授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
