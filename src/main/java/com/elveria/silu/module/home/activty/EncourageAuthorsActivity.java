/*
 * Lets the user tip an article's author. It reads the author JSON and the article type and id from
 * the Intent, loads tip packages and payment channels from the server, and posts an order when Pay
 * is tapped. The chosen package arrives through the grid adapter's callback and the channel
 * through the list adapter's selection, and addPayOrder reads both. The server reply is dispatched
 * by channel name: WeChat gets a PayReq, Alipay runs PayTask on a worker thread that posts its
 * result to mHandler, and coin payment shows a success dialog.
 */
package com.elveria.silu.module.home.activty;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.home.adapter.EncourageAuthorsPayNumAdapter;
import com.elveria.silu.module.home.adapter.PayTypeAdapter;
import com.elveria.silu.module.home.bean.CoinPayResult;
import com.elveria.silu.module.home.bean.ToUserInfoResult;
import com.elveria.silu.module.mine.activty.RechargeActivity;
import com.elveria.silu.module.mine.bean.AuthResult;
import com.elveria.silu.module.mine.bean.ChannelBean;
import com.elveria.silu.module.mine.bean.PayResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鼓励作者
 */

public class EncourageAuthorsActivity extends BaseActivity implements View.OnClickListener {

    ImageView   iv_head;
    TextView    tv_name;
    RecyclerView  rv_num;
    RecyclerView  rv_pay_type;
    Button      btn_pay;

    /**
     * Parsed from the "AuthorInfo" extra; Gson returns null for a null string, so a missing extra
     * leaves this null, and loadData checks for that.
     */
    ToUserInfoResult  mToUserInfoResult;//作者信息
    EncourageAuthorsPayNumAdapter payNumAdapter;
    PayTypeAdapter payTypeAdapter;
    private String art_type;
    private String art_id;
    /**
     * Set only by the grid adapter's callback; it stays null until the user picks a package, and
     * addPayOrder refuses to post while it is null.
     */
    CoinPayResult.DataBean mPayNumSelectedItem;//选择的打赏数量

    @Override
    protected int setLayoutId() {
        return R.layout.activity_encourage_authors;
    }

    @Override
    protected void findViews() {
        iv_head=findViewById( R.id.iv_head);
        tv_name=findViewById( R.id.tv_name);
        rv_num=findViewById( R.id.rv_num);
        rv_pay_type=findViewById( R.id.rv_pay_type);
        btn_pay=findViewById( R.id.btn_pay);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this,0xFFFFFFFF);
        NewStatusBarUtil.setStatusBarDarkTheme(this,true);
        payNumAdapter=new EncourageAuthorsPayNumAdapter(R.layout.item_encourage_authors_num,getSupportFragmentManager());
        payTypeAdapter=new PayTypeAdapter(R.layout.item_pay_type);
        rv_pay_type.setLayoutManager(new LinearLayoutManager(this));
        rv_pay_type.setAdapter(payTypeAdapter);
        rv_num.setLayoutManager(new GridLayoutManager(this,3));
        rv_num.setAdapter(payNumAdapter);

        // The adapter reports the picked package here; the refresh is posted so
        // notifyDataSetChanged runs on a later main-loop pass rather than inside the adapter's own
        // callback.
        payNumAdapter.setCustomCallBack(new EncourageAuthorsPayNumAdapter.CallBack() {
            @Override
            public void getSelectedItem(CoinPayResult.DataBean payBean) {
                mPayNumSelectedItem=payBean;
                rv_num.post(new Runnable() {
                    @Override
                    public void run() {
                        payNumAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // Channel selection is kept inside the adapter; addPayOrder later reads it back through
        // getSelectedChannelId and getSelectedChannel.
        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                payTypeAdapter.setSelectItem(position);
            }
        });
    }

    @Override
    protected void loadData() {
        mToUserInfoResult=GsonUtils.getGsonInstance().fromJson(getIntent().getStringExtra("AuthorInfo"),ToUserInfoResult.class);
        art_type = getIntent().getStringExtra("art_type");
        art_id = getIntent().getStringExtra("art_id");
        if(mToUserInfoResult!=null){
            if(!TextUtils.isEmpty(mToUserInfoResult.getNickname())){
                tv_name.setText(mToUserInfoResult.getNickname());
            }
            Glide.with(this).load(mToUserInfoResult.getAvatar_url()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);
        }
        // Both requests are sent back to back, and each response fills its own adapter
        // independently, in whatever order they arrive.
        getPayPackage();
        getPayChannel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Alipay worker thread reads mHandler and skips sending when it is null, so a payment
        // finishing after this screen is destroyed posts nothing.
        mHandler.removeCallbacksAndMessages(null);
        mHandler=null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.btn_pay:
                addPayOrder();
                break;
            case R.id.m_right:
                startActivity(new Intent(EncourageAuthorsActivity.this,MyEncourageActivity.class));
                break;
        }
    }

    /**
     * On code 0 it fills the channel list and applies the adapter's default selection; any other
     * code or a network error leaves the list as it was.
     */
    public void getPayChannel(){
        Map<String,String> map=new HashMap<>();
        map.put("token",SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://app.server.example/api/pay/channel.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                ChannelBean cb=GsonUtils.getGsonInstance().fromJson(data,ChannelBean.class);
                if(cb.getCode()==0){
                    payTypeAdapter.setNewData(cb.getData());
                    payTypeAdapter.setDefSelectItem();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void getPayPackage(){
        Map<String,String> map=new HashMap<>();
        map.put("token",SpUtil.getString("token", MyApplication.token));
        // "reward" asks the package endpoint for tip packages; a non-zero code shows the server's
        // message instead.
        map.put("type_name","reward");
        NetUtil.init().dowmloadByPost("https://app.server.example/api/pay/package.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                CoinPayResult cpr=GsonUtils.getGsonInstance().fromJson(data,CoinPayResult.class);
                if(cpr.getCode()==0){
                    payNumAdapter.setNewData(cpr.getData());
                }else{
                    ToastUtil.showToast(EncourageAuthorsActivity.this,cpr.getMsg());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The checks run in order: a logged-out user (statue 0) is sent to login, then a missing
     * package and then an empty custom amount each stop with a toast. Only after all three checks
     * pass is the order posted with the channel, package, coin amount and article.
     */
    public void addPayOrder(){
        if(MyApplication.statue==0){
            MyApplication.login();
            return;
        }
        if(mPayNumSelectedItem==null){
            ToastUtil.showToast(this,"请选择丝币数量~");
            return;
        }
        // A package whose coin is 0 is the custom-amount entry and needs a non-zero customCoin.
        // E.g. coin 0 with customCoin 0 stops here, while coin 0 with customCoin 50 continues and
        // later sends coin=50.
        if(mPayNumSelectedItem.getCoin()==0&&(TextUtils.isEmpty(String.valueOf(mPayNumSelectedItem.getCustomCoin()))||mPayNumSelectedItem.getCustomCoin()==0)){
            ToastUtil.showToast(this,"请输入充值数量~");
            return;
        }
        Map map=new HashMap();
        map.put("token",SpUtil.getString("token", MyApplication.token));
        map.put("channel_id",payTypeAdapter.getSelectedChannelId()+"");
        map.put("package_id",mPayNumSelectedItem.getId()+"");
        // Sends the user-entered amount for the custom entry, otherwise the package's fixed coin
        // value.
        if(mPayNumSelectedItem.getCoin()==0){
            map.put("coin",mPayNumSelectedItem.getCustomCoin()+"");
        }else{
            map.put("coin",mPayNumSelectedItem.getCoin()+"");
        }
        map.put("art_type",art_type);
        map.put("art_id",art_id);
        NetUtil.init().dowmloadByPost("https://app.server.example/api/pay/add.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jb=new JSONObject(result);
                    if(jb.getInt("code")==0){
                        // The branch is chosen by the selected channel's name; a name other than
                        // weixin, alipay or coin does nothing further after a successful reply.
                        if(payTypeAdapter.getSelectedChannel().getName().equals("weixin")){//微信
                            // Each WeChat field is read by key from "data"; a missing key throws
                            // JSONException, which the catch below prints, so no PayReq is sent.
                            JSONObject m=jb.getJSONObject("data");
                            PayReq req = new PayReq();
                            req.appId = m.getString("appid");
                            req.partnerId = m.getString("partnerid");
                            req.prepayId = m.getString("prepayid");
                            req.nonceStr = m.getString("noncestr");
                            req.timeStamp = m.getString("timestamp");
                            req.packageValue = m.getString("package");
                            req.sign = m.getString("sign");
                            req.extData = "app data";
                            MyApplication.getWxPayApi().sendReq(req);
                        }else if(payTypeAdapter.getSelectedChannel().getName().equals("alipay")){//支付宝
                            // "data.response" is the order string handed unchanged to
                            // PayTask.payV2.
                            final String orderInfo =jb.getJSONObject("data").getString("response");
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(EncourageAuthorsActivity.this);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    // The result map travels to the main thread as message what=1,
                                    // which mHandler turns into a success or failure toast.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    // The field is copied to a local before the null check so
                                    // onDestroy clearing it between the check and the send cannot
                                    // cause a NullPointerException.
                                    Handler handler = mHandler;
                                    if (handler != null) {
                                        handler.sendMessage(msg);
                                    }
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }else if(payTypeAdapter.getSelectedChannel().getName().equals("coin")){//账户丝币支付
                            // For coin payment the successful add reply is the whole payment, so
                            // the confirmation dialog shows at once.
                            EncourageSuccessDialog();
                        }
                    }else{
                        // Any non-zero code shows the server message and also opens the recharge
                        // screen.
                        ToastUtil.showToast(EncourageAuthorsActivity.this,jb.getString("msg"));
                        startActivity(new Intent(EncourageAuthorsActivity.this, RechargeActivity.class));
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
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so handleMessage runs there and can show toasts. Messages with what=1 carry an
     * Alipay pay result map.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 返回码
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(EncourageAuthorsActivity.this,"支付成功");
                    } else {
                        ToastUtil.showToast(EncourageAuthorsActivity.this,"支付失败");
                    }
                    break;
                case 2:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus2 = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus2, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.showToast(EncourageAuthorsActivity.this,"授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showToast(EncourageAuthorsActivity.this,"授权失败");
                    }
                    break;
            }
        };
    };

    /**
     * Shows the amount just tipped: the custom amount for the custom entry, otherwise the package
     * coin. E.g. coin 0 with customCoin 50 shows "50丝币", and coin 100 shows "100丝币".
     */
    public void EncourageSuccessDialog(){
        final Dialog dialog=new Dialog(EncourageAuthorsActivity.this,R.style.alert_dialog_50);
        View v = this.getLayoutInflater().inflate(R.layout.dialog_encourage_authors_finish,null);
        dialog.setContentView(v);
        TextView tv_encourage_num = v.findViewById(R.id.tv_encourage_num);
        if(mPayNumSelectedItem.getCoin()==0&&!TextUtils.isEmpty(String.valueOf(mPayNumSelectedItem.getCustomCoin()))){
            tv_encourage_num.setText(mPayNumSelectedItem.getCustomCoin()+"丝币");
        }else{
            tv_encourage_num.setText(mPayNumSelectedItem.getCoin()+"丝币");
        }
        Button btn_ok = v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        // getWindow can return null, so the full-width, centered, animated layout is applied only
        // when a window exists.
        if(dialogWindow != null){
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.PopupAnimation);
        }
        dialog.show();
    }
}
