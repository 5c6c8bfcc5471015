/*
 * Runs a coin top-up screen. loadData fetches the coin packages and the payment channels once,
 * while onResume refreshes the balance and the exchange rate each time the screen returns. The
 * user picks a package or types a custom amount, then picks a channel. addPayOrder creates the
 * order on the server and, by the channel's name, hands the reply either to WeChat Pay through
 * payWx or to Alipay on a worker thread. mHandler carries the Alipay result back to the main
 * thread and also schedules exchange-rate retries; onDestroy clears it.
 */
package com.elveria.silu.module.mine.activty;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.home.adapter.PayTypeAdapter;
import com.elveria.silu.module.home.bean.CoinPayResult;
import com.elveria.silu.module.mine.adapter.CoinPayAdapter;
import com.elveria.silu.module.mine.bean.AliPayResult;
import com.elveria.silu.module.mine.bean.AuthResult;
import com.elveria.silu.module.mine.bean.ChannelBean;
import com.elveria.silu.module.mine.bean.CoinToRmbResult;
import com.elveria.silu.module.mine.bean.NewUserInfoResult;
import com.elveria.silu.module.mine.bean.PayResult;
import com.elveria.silu.module.mine.bean.WxPayResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for Message.what as read by mHandler; SDK_PAY_FLAG is the value the Alipay thread
     * sends.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private TextView tv_num, tv_tip;
    private RecyclerView rv_num, rv_pay_type;
    private EditText et_num;
    private CoinPayAdapter mCoinPayAdapter;
    private PayTypeAdapter mPayTypeAdapter;
    /**
     * The package chosen in the grid, set through the adapter callback. It is null until the user
     * picks one, and addPayOrder refuses to run while it is null.
     */
    private CoinPayResult.DataBean mSelectedCoinItem;
    /**
     * The latest exchange-rate reply, kept after each call whether or not its code was 0.
     */
    private CoinToRmbResult mConCoinToRmbResult;

    @Override
    protected void findViews() {
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        rv_num = (RecyclerView) findViewById(R.id.rv_num);
        et_num = (EditText) findViewById(R.id.et_num);
        rv_pay_type = (RecyclerView) findViewById(R.id.rv_pay_type);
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

        //支付选择
        rv_num.setLayoutManager(new GridLayoutManager(this, 3));
        // The packages are laid out three per row, and the adapter reports each pick through the
        // callback set below.
        mCoinPayAdapter = new CoinPayAdapter(R.layout.item_pay_package_coin);
        rv_num.setAdapter(mCoinPayAdapter);

        mCoinPayAdapter.setCustomCallBack(new CoinPayAdapter.CallBack() {
            @Override
            public void getSelectedItem(CoinPayResult.DataBean selectItem) {
                mSelectedCoinItem = selectItem;
                // The whole grid is redrawn so the earlier selection loses its highlight.
                mCoinPayAdapter.notifyDataSetChanged();
            }
        });

        //支付类型选择
        rv_pay_type.setLayoutManager(new LinearLayoutManager(this));
        mPayTypeAdapter = new PayTypeAdapter(R.layout.item_pay_type);
        rv_pay_type.setAdapter(mPayTypeAdapter);
        mPayTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter keeps the chosen position, and getSelectedChannelId and
                // getSelectedChannel read it when the order is made.
                mPayTypeAdapter.setSelectItem(position);
                mPayTypeAdapter.notifyDataSetChanged();
            }
        });

        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit passes the trimmed text to the adapter as the custom amount.
                mCoinPayAdapter.setSelectCustomCoin(et_num.getText().toString().trim());
            }
        });

        et_num.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the amount field makes the custom entry the selected package. Returning
                // false lets the field still take focus and place the cursor.
                mCoinPayAdapter.setSelectCustomItem();
                mCoinPayAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        getPayPackage();
        getChannel();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, before super.onResume, so the balance is fetched
        // again after paying in another app.
        getCoinBalance();
        getCoinToRmb();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending message and runnable, including a queued
        // exchange-rate retry and an Alipay result that has not been handled yet.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created without a looper argument while the activity is being built, so it runs on the main
     * thread. The Alipay worker thread posts here so the toasts are shown from the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(RechargeActivity.this, "支付成功");
                    } else {
                        ToastUtil.showToast(RechargeActivity.this, "支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.showToast(RechargeActivity.this, "授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showToast(RechargeActivity.this, "授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.btn_pay:
                addPayOrder();
                break;
        }
    }

    /**
     * 获取用户余额（本用户）
     */
    public void getCoinBalance() {
        Map<String, String> map = new HashMap<>();
        // The stored token is used first; MyApplication.token is only the fallback when none is
        // saved.
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://service.example/api/user/info.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                NewUserInfoResult mUser = GsonUtils.getGsonInstance().fromJson(response, NewUserInfoResult.class);
                if (mUser.getCode() == 0) {
                    // The coin count is joined with an empty string to turn it into text.
                    tv_num.setText(mUser.getData().getCoin() + "");
                }
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(RechargeActivity.this);
            }
        });
    }

    /**
     * 获取充值汇率
     */
    public void getCoinToRmb() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://service.example/api/pay/cointormb.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                mConCoinToRmbResult = GsonUtils.getGsonInstance().fromJson(response, CoinToRmbResult.class);
                if (mConCoinToRmbResult.getCode() == 0) {
                    // For example, a rate of 10 shows "1元人民币=10丝币".
                    tv_tip.setText("1元人民币=" + mConCoinToRmbResult.getData().getCointormb() + "丝币");
                } else if (!isDestroyed()) {
                    // Retries every 3 seconds for as long as the server answers with a non-zero
                    // code. A network error or leaving the screen ends the loop.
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
     * 获取充值套餐
     */
    public void getPayPackage() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("type_name", "recharge");
        NetUtil.init().dowmloadByPost("https://service.example/api/pay/package.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                CoinPayResult mCoinPayResult = GsonUtils.getGsonInstance().fromJson(response, CoinPayResult.class);
                if (mCoinPayResult.getCode() == 0) {
                    // Replaces the grid's list with the server's packages; a non-zero code shows
                    // the server's msg instead.
                    mCoinPayAdapter.setNewData(mCoinPayResult.getData());
                } else {
                    ToastUtil.showToast(RechargeActivity.this, mCoinPayResult.getMsg());
                }

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 获取支付通道
     */
    public void getChannel() {
        // Only this request shows the progress dialog, and both of its callbacks dismiss it.
        showProgressDialog("数据加载中...");
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://service.example/api/pay/channel.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                dissProgressDialog();
                ChannelBean channelBean = GsonUtils.getGsonInstance().fromJson(response, ChannelBean.class);
                if (channelBean.getCode() == 0) {
                    // After the list is loaded, a default channel is selected and then removeCoin
                    // is applied, in that order.
                    mPayTypeAdapter.setNewData(channelBean.getData());
                    mPayTypeAdapter.setDefSelectItem();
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
     * 创建充值订单
     */
    public void addPayOrder() {
        // Stops here if no package has been picked.
        if (mSelectedCoinItem == null) {
            ToastUtil.showToast(this, "请选择充值数量~");
            return;
        }
        // A package coin of 0 marks the custom entry, which then needs a non-zero typed amount.
        if (mSelectedCoinItem.getCoin() == 0 &&
                (TextUtils.isEmpty(String.valueOf(mSelectedCoinItem.getCustomCoin())) || mSelectedCoinItem.getCustomCoin() == 0)) {
            ToastUtil.showToast(this, "请输入充值数量~");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("channel_id", mPayTypeAdapter.getSelectedChannelId() + "");
        map.put("package_id", mSelectedCoinItem.getId() + "");
        // For example, a package with coin 100 sends "100", while the custom entry with coin 0 and
        // a typed 250 sends "250".
        if (mSelectedCoinItem.getCoin() != 0) {
            map.put("coin", mSelectedCoinItem.getCoin() + "");
        } else {
            map.put("coin", mSelectedCoinItem.getCustomCoin() + "");
        }

        NetUtil.init().dowmloadByPost("https://service.example/api/pay/add.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String response) {
                // The reply is parsed by the channel that is selected when the reply arrives.
                // "weixin" and "alipay" each have their own result class. Any other name does
                // nothing, and a non-zero code is dropped without a message.
                if (mPayTypeAdapter.getSelectedChannel().getName().equals("weixin")) {
                    // 微信支付
                    WxPayResult wxPayResult = GsonUtils.getGsonInstance().fromJson(response, WxPayResult.class);
                    if (wxPayResult.getCode() == 0) {
                        payWx(wxPayResult.getData());
                    }
                } else if (mPayTypeAdapter.getSelectedChannel().getName().equals("alipay")) {
                    AliPayResult aliPayResult = GsonUtils.getGsonInstance().fromJson(response, AliPayResult.class);
                    if (aliPayResult.getCode() == 0) {
                        final String orderInfo = aliPayResult.getData().getResponse();
                        // payV2 does not return until the Alipay flow ends, so it runs on a new
                        // thread. Its result map goes back through mHandler as SDK_PAY_FLAG.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(RechargeActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
            }

            @Override
            public void onError() {

            }
        });

    }

    /**
     * 微信支付
     */
    public void payWx(WxPayResult.DataBean dataBean) {
        // Copies the server's signed prepay fields one-to-one into the WeChat request, with a
        // fixed extData string. The request goes out through the app-wide API from MyApplication,
        // and no result is handled in this activity.
        PayReq request = new PayReq();
        request.appId = dataBean.getAppid();
        request.partnerId = dataBean.getPartnerid();
        request.prepayId = dataBean.getPrepayid();
        request.packageValue = dataBean.getPackageX();
        request.nonceStr = dataBean.getNoncestr();
        request.timeStamp = dataBean.getTimestamp();
        request.sign = dataBean.getSign();
        request.extData = "app data";
        MyApplication.getWxPayApi().sendReq(request);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_recharge;
    }
}
