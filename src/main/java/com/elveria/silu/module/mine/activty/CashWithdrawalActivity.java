/*
 * Lets the user withdraw wallet balance to a bound bank card. On every resume it sends three
 * requests, for the masked card number, the balance and the minimum-withdrawal tip, and fills each
 * view as its reply arrives. The balance reply is also kept in result, which the withdraw-all
 * action depends on. A text watcher keeps the typed amount in plain decimal form with at most two
 * decimal places. submitWithdraw posts that amount with the token and closes the screen when the
 * server answers code 0.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.bean.NewUserInfoResult;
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
 * 提现
 */
public class CashWithdrawalActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_bank_card_no;
    private EditText et_num;
    private TextView tv_balance;
    private TextView tv_withdraw_all;
    private TextView tv_tip;
    /**
     * Stays null until a balance reply with code 0 arrives. It is filled by getBalance and read by
     * the withdraw-all action.
     */
    private NewUserInfoResult result;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_cash_withdrawal;
    }

    @Override
    protected void findViews() {
        this.tv_bank_card_no = (TextView) findViewById(R.id.tv_bank_card_no);
        this.et_num = (EditText) findViewById(R.id.et_num);
        this.tv_balance = (TextView) findViewById(R.id.tv_balance);
        this.tv_withdraw_all = (TextView) findViewById(R.id.tv_withdraw_all);
        this.tv_tip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.ll_bank_card).setOnClickListener(this);
        tv_withdraw_all.setOnClickListener(this);

        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Normalises the amount as it is typed. A leading zero followed by a digit is
                // dropped, so "05" becomes "5", while "0.5" is left alone.
                if (s.length() > 1 && s.toString().startsWith("0") && !s.toString().startsWith("0.")) {
                    et_num.setText(s.toString().substring(1));
                    // Each rewrite puts the cursor back at the end so that typing continues after
                    // the last character.
                    et_num.setSelection(et_num.getText().length());
                }
                // A leading dot gets a zero in front, so ".5" becomes "0.5".
                if (s.toString().startsWith(".")) {
                    et_num.setText("0" + s.toString());
                    et_num.setSelection(et_num.getText().length());
                }
                if (s.toString().contains(".")) {
                    // Keeps at most two digits after the first dot. For "12.345" the dot is at
                    // index 2, so index is 5; the length of 6 exceeds it and the text is cut to
                    // "12.34".
                    int index = s.toString().indexOf(".") + 3;
                    int len = s.toString().length();
                    if (len > index) {
                        et_num.setText(s.toString().substring(0, index));
                        et_num.setSelection(et_num.getText().length());
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);//修改颜色
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);//修改状态栏字体颜色

    }

    @Override
    protected void onResume() {
        // The data is requested on every resume, not just once, so coming back from
        // BindingBankCarActivity shows a newly bound card and a fresh balance.
        super.onResume();
        getBankCardNo();
        getBalance();
        getTips();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:                                //返回按钮
                finish();
                break;
            case R.id.tv_withdraw_all:                      //全部提现点击事件
                // Covers the case where the balance reply has not arrived yet or did not succeed.
                if (result == null) {
                    ToastUtil.showToast(this, "数据加载中,请稍后操作");
                    return;
                }
                // Fills in the balance string exactly as the server sent it. Setting the text runs
                // the amount watcher, which trims it to two decimals if needed.
                et_num.setText(result.getData().getBalance());
                et_num.setSelection(et_num.getText().length());
                break;
            case R.id.ll_bank_card:                         //跳转绑定银行卡
                startActivity(new Intent(this, BindingBankCarActivity.class));
                break;
            case R.id.btn_submit:                       //提交提现
                submitWithdraw();
                break;
        }
    }

    /*
    获取绑定银行卡号
     */
    public void getBankCardNo() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("http://app.beta.example/api/bank_card/load.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    int stateCode = json.getInt("code");
                    if (stateCode == 0) {
                        String sNo = json.getJSONObject("data").getString("no");
                        // Only numbers longer than five characters are masked down to their last
                        // four digits, so "6222021234567890" shows as "**** **** **** 7890". A
                        // shorter number, a non-zero code or a parse error leaves the view's text
                        // unchanged.
                        if (sNo.length() > 5) {
                            sNo = sNo.substring(sNo.length() - 4);
                            tv_bank_card_no.setText("**** **** **** " + sNo);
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

    /*
    获取余额
     */
    public void getBalance() {
        HashMap<String, String> map = new HashMap<>();
        NetUtil.init().dowmloadByPost("http://app.beta.example/api/user/info.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The broad catch swallows a malformed reply or a missing data object, leaving
                    // both the label and result unchanged.
                    NewUserInfoResult info = GsonUtils.getGsonInstance().fromJson(data, NewUserInfoResult.class);
                    if (info.getCode() == 0) {
                        tv_balance.setText("钱包余额为¥" + info.getData().getBalance());
                        // result is replaced only on success, so after a failed refresh
                        // withdraw-all still uses the previous balance.
                        result = info;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /*
    获取提示语
     */
    public void getTips() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("http://app.beta.example/api/withdraw/limit.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("code") != 0) {
                        return;
                    }
                    JSONObject js = json.getJSONObject("data");
                    // The minimum is read as text from data.limit.min; "10", for example, gives
                    // "提现说明：最低¥10起提". A non-zero code leaves the tip as it was.
                    String str = js.getJSONObject("limit").getString("min");
                    tv_tip.setText("提现说明：最低¥" + str + "起提");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /*
    提交提现
     */
    public void submitWithdraw() {
        // Only an empty amount is rejected here; no check against the minimum or the balance is
        // made before posting.
        if (TextUtils.isEmpty(et_num.getText().toString())) {
            ToastUtil.showToast(this, "请输入提现金额~");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("amount", et_num.getText().toString());

        NetUtil.init().dowmloadByPost("https://app.beta.example/api/withdraw/add", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // Code 0 closes the screen. The server's msg is toasted for every reply that
                    // parses, so on a refusal it explains the reason while the screen stays open.
                    if (json.getInt("code") == 0) {
                        finish();
                    }
                    ToastUtil.showToast(CashWithdrawalActivity.this, json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast(CashWithdrawalActivity.this, "网络异常,请稍后重试");
            }
        });
    }
}
