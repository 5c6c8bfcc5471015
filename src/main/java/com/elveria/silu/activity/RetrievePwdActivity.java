/*
 * Resets a password. The user enters a phone number, requests an SMS code, then submits a new
 * password twice together with the code to the forget endpoint. The get-code link and the
 * countdown swap the same way as on the registration screen, driven by one text watcher on the
 * countdown and by the error path of sendSmscode. forgetPassword runs its field checks in order
 * and, on a zero response code, opens LoginActivity with no extras and finishes. No agreement
 * checkbox or saved state is involved.
 */
package com.elveria.silu.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;
import com.xq.fasterdialog.view.WaneTextview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Password reset screen. The get-code link and the code_time countdown share one slot. They
     * swap on tap and swap back when the countdown text reaches "0s" or the code request fails.
     */
    EditText et_tel, et_code, et_pwd, et_pwd_confirm;
    Button btn_submit;
    TextView tv_get_code;
    WaneTextview code_time;

    @Override
    protected void findViews() {
        et_tel = (EditText) findViewById(R.id.et_tel);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        code_time = (WaneTextview) findViewById(R.id.code_time);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        code_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The match on "0s" depends on the end value "0" and the "s" postfix set on tap;
                // changing either means the link never comes back on its own.
                if (code_time.getText().toString().equals("0s")) {

                    tv_get_code.setText("重新获取验证码");
                    code_time.setVisibility(View.GONE);
                    tv_get_code.setVisibility(View.VISIBLE);
                } else {
                    // While the count runs, the hidden link turns orange again if a number is
                    // present, undoing the grey set on tap, so it reappears orange.
                    if (!et_tel.getText().toString().equals("") && !tv_get_code.getTextColors().equals(getResources().getColor(R.color.Orange))) {
                        tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black));
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_submit:
                forgetPassword();
                break;
            case R.id.tv_get_code:
                // Runs a 60000 ms countdown from 60 to 0, shown as "60s" down to "0s". The link is
                // hidden so no second request can start until the count ends or the request fails.
                if (!et_tel.getText().toString().equals("")) {
                    // Greyed before being hidden; the countdown watcher recolors it on the next
                    // tick.
                    tv_get_code.setTextColor(getResources().getColor(R.color.grey_text_color));
                    code_time.postInvalidate();
                    code_time.setDuration(60000);
                    code_time.setNumberString("60", "0");
                    code_time.setPostfixString("s");
                    code_time.setVisibility(View.VISIBLE);

                    tv_get_code.setVisibility(View.GONE);
                    // sendSmscode reads et_tel again, which is the same text just checked as
                    // non-empty.
                    sendSmscode();
                } else {
                    ToastUtil.showToast(this, "请输入手机号");
                }
                break;

            case R.id.code_time:
                if (!code_time.getText().equals("0s")) {
                    ToastUtil.showToast(getApplicationContext(), "请稍等" + code_time.getText().toString() + "后重新获取验证码");
                }
                break;

        }
    }

    /**
     * Requests an SMS code for the current number. On success the server message is toasted. A
     * network error is toasted, and the get-code link is shown again.
     */
    private void sendSmscode() {
        String tel = et_tel.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", tel);
        NetUtil.init().dowmloadByPost("https://app.service-host.example/api/sms/send.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                BaseResult result = GsonUtils.fromJsonObject(json, BaseResult.class);
                // The countdown keeps running even if the server refuses the request; only its
                // message is shown.
                ToastUtil.showToast(RetrievePwdActivity.this, result.getMsg());

            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(RetrievePwdActivity.this);
                // Only the visibility is swapped here: the link keeps whatever text it had. After
                // a first failed request it therefore shows its layout text, not the retry text.
                code_time.setVisibility(View.GONE);
                tv_get_code.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Stops at the first failing check with one toast, in this order: password present,
     * confirmation present, both equal, at least 6 characters, phone number present, code present.
     * For example, a 6-character password with a different confirmation reports the mismatch, not
     * an empty code field.
     */
    public void forgetPassword() {
        String tel = et_tel.getText().toString();
        String code = et_code.getText().toString();
        String pwd = et_pwd.getText().toString();
        String pwdConfirm = et_pwd_confirm.getText().toString();
        //密码
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        //密码长度
        if (pwd.length() == 0) {
            ToastUtil.showToast(this, "密码不能为空");
            return;
        }
        //确认密码
        if (TextUtils.isEmpty(pwdConfirm)) {
            ToastUtil.showToast(this, "请您再次输入密码");
            return;
        }
        //密码一致
        if (!TextUtils.equals(pwd, pwdConfirm)) {
            ToastUtil.showToast(this, "两次输入的密码不一致，请重新输入");
            return;
        }
        //密码长度
        if (pwd.length() < 6) {
            ToastUtil.showToast(this, "密码长度至少要6位");
            return;
        }
        //手机号
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        //验证码
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }
        // The dialog stays up until a callback dismisses it; both callbacks do so first.
        showProgressDialog(null);
        Map<String, String> map = new HashMap<>();
        map.put("mobile", tel);
        map.put("smscode", code);
        map.put("password", pwd);
        // Same keys as registration, with no invite code.
        map.put("confimpwd", pwdConfirm);
        NetUtil.init().dowmloadByPost("https://app.service-host.example/api/login/forget.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // Dismissed before parsing, so a malformed body, whose JSONException is only
                // printed, leaves no dialog behind and shows no message.
                dissProgressDialog();
                LogUtil.i("tag", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Code 0 returns to LoginActivity without the number and closes this screen;
                    // other codes keep the form filled for correction.
                    if (code == 0) {
                        startActivity(new Intent(RetrievePwdActivity.this, LoginActivity.class));
                        finish();
                    }
                    // Toasted for every parsed response, success or failure.
                    ToastUtil.showToast(RetrievePwdActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
                // On a network failure the form stays filled, so the user can submit again.
                ToastUtil.showErrorToast(RetrievePwdActivity.this);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_retrieve_pwd;
    }
}
