/*
 * Binds the id passed in as third_id to a phone number. The user either verifies an existing
 * account with an SMS code or registers a new one with a password. Every request sends third_id.
 * tv_binding_type toggles ll_new_user, and that layout's visibility alone decides whether
 * btn_commit calls bindNewUser or login. Both success paths store the returned token in
 * MyApplication and SpUtil, set MyApplication.statue to 1, record the login time and replace this
 * screen with MainActivity. Meanwhile tv_get_code and code_time swap places to show a resend
 * countdown.
 */
package com.elveria.silu.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.commonBean.ThirdLoginBindMobileResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;
import com.xq.fasterdialog.view.WaneTextview;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingAccountActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_binding_title;
    EditText et_tel;
    EditText et_code;
    LinearLayout ll_new_user;
    EditText et_pwd;
    EditText et_pwd_confirm;
    TextView tv_binding_type;
    TextView tv_get_code;
    Button btn_commit;
    ImageView m_back;
    /**
     * Read from the intent's third_id extra and sent by bindNewUser and login; it is null if the
     * extra is absent.
     */
    String third_id;
    Map<String, String> userInfo;
    /**
     * Countdown view shown in place of tv_get_code while a resend is blocked; its text is watched
     * in initEvent for the end value "0s".
     */
    WaneTextview code_time;

    @Override
    protected void findViews() {
        tv_binding_title = (TextView) findViewById(R.id.tv_binding_title);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_code = (EditText) findViewById(R.id.et_code);
        ll_new_user = (LinearLayout) findViewById(R.id.ll_new_user);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
        tv_binding_type = (TextView) findViewById(R.id.tv_binding_type);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        m_back = (ImageView) findViewById(R.id.m_back);
        code_time = (WaneTextview) findViewById(R.id.code_time);
    }

    @Override
    protected void initEvent() {
        Intent intent = getIntent();
        String json = intent.getStringExtra("userInfo");
        // Gson turns the userInfo JSON extra into a Map; if the extra is missing, json is null,
        // Gson returns null, and userInfo stays null.
        userInfo = GsonUtils.getGsonInstance().fromJson(json, Map.class);
        third_id = intent.getStringExtra("third_id");
        tv_get_code.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        m_back.setOnClickListener(this);
        tv_binding_type.setOnClickListener(this);

        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tints the get-code label orange while the phone field holds text and grey when
                // it is emptied.
                if (!et_tel.getText().toString().equals("")
                        && !tv_get_code.getTextColors().equals( getResources().getColor(R.color.Orange))) {
                    tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
                } else {
                    tv_get_code.setTextColor(getResources().getColor(R.color.grey_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        code_time.setOnClickListener(this);
        code_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the countdown text reaches "0s", the countdown view is hidden and
                // tv_get_code returns with the retry label so another code can be requested. Any
                // other tick only re-tints the label if the phone field is filled.
                if (code_time.getText().toString().equals("0s")) {
                    tv_get_code.setText("重新获取验证码");
                    code_time.setVisibility(View.GONE);
                    tv_get_code.setVisibility(View.VISIBLE);
                } else {
                    if (!et_tel.getText().toString().equals("")
                            && !tv_get_code.getTextColors().equals(getResources().getColor(R.color.Orange))) {
                        tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        StatusBarUtil.setRootViewFitsSystemWindows(BindingAccountActivity.this, true);
        StatusBarUtil.setStatusBarColor(BindingAccountActivity.this, getResources().getColor(R.color.black));
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_binding_account;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                // Requires a non-empty phone number; otherwise a toast asks for it, and no
                // countdown or request starts.
                if (!et_tel.getText().toString().equals("")) {
                    tv_get_code.setTextColor(getResources().getColor(R.color.grey_text_color));
                    code_time.postInvalidate();
                    // Sets up a 60 000 ms countdown shown from "60" down to "0" with an "s"
                    // suffix, so its last text is "0s", matching the watcher in initEvent. The
                    // swap happens before the SMS request completes, and sendSmscode's error path
                    // undoes it.
                    code_time.setDuration(60 * 1000);
                    code_time.setNumberString("60", "0");
                    code_time.setPostfixString("s");
                    code_time.setVisibility(View.VISIBLE);
                    tv_get_code.setVisibility(View.GONE);
                    sendSmscode();
                } else {
                    ToastUtil.showToast(this, "请重新输入手机号");
                }
                break;
            case R.id.btn_commit:
                // The visibility of ll_new_user is the only switch between registering a new
                // account and binding to an existing one.
                if (ll_new_user.getVisibility() == View.VISIBLE) {
                    bindNewUser();
                } else {
                    login();
                }
                break;
            case R.id.m_back:
                // Leaving this screen resets the shared login state: MyApplication.token is
                // cleared and statue goes back to 0.
                onBackPressed();
                MyApplication.statue = 0;
                MyApplication.token = "";
                break;
            case R.id.tv_binding_type:
                // Flips between the two modes and swaps both labels, so the title names the
                // current mode and tv_binding_type names the one a tap would switch to.
                if (ll_new_user.getVisibility() == View.VISIBLE) {
                    tv_binding_type.setText("绑定新账号");
                    tv_binding_title.setText("绑定已有账号");
                    ll_new_user.setVisibility(View.GONE);
                } else {
                    tv_binding_type.setText("绑定已有账号");
                    tv_binding_title.setText("绑定新账号");
                    ll_new_user.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.code_time:
                // Tapping the running countdown only shows a toast with the remaining time, such
                // as "45s", embedded in the message.
                if (!code_time.getText().equals("0s")) {
                    ToastUtil.showToast(getApplicationContext(), "请稍等" + code_time.getText().toString() + "后重新获取验证码");
                }
                break;
        }
    }

    /**
     * Registers a new account. It checks, in order, that the password is present, repeated
     * identically and at least 6 characters long, then that phone and code are present, stopping
     * with a toast at the first failure. For example, "12345" typed twice passes the equality
     * check but stops at the length check.
     */
    public void bindNewUser() {
        String tel = et_tel.getText().toString();
        String code = et_code.getText().toString();
        String pwd = et_pwd.getText().toString();
        String pwdconfirm = et_pwd_confirm.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, "密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwdconfirm)) {
            ToastUtil.showToast(this, "请您再次输入密码");
            return;
        }
        if (!TextUtils.equals(pwd, pwdconfirm)) {
            ToastUtil.showToast(this, "两次输入的密码不一致，请重新输入");
            return;
        }
        if (pwd.length() < 6) {
            ToastUtil.showToast(this, "密码长度至少要6位");
            return;
        }
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }
        // Registration body; both password fields are sent, under the keys password and confimpwd.
        Map<String, String> map = new HashMap<>();
        map.put("third_id", third_id);
        map.put("mobile", tel);
        map.put("smscode", code);
        map.put("password", pwd);
        map.put("confimpwd", pwdconfirm);
        map.put("from", "android");

        NetUtil.init().dowmloadByPost("http://app.example/api/login/register.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String res) {
                dissProgressDialog();
                JSONObject object = null;
                try {
                    object = new JSONObject(res);
                    // Code 0 means success. data.token becomes the session token in memory and in
                    // SpUtil, statue goes to 1, loginTime stores the current epoch milliseconds as
                    // a string, and MainActivity replaces this screen.
                    if (object.getInt("code") == 0) {
                        MyApplication.token = object.getJSONObject("data").getString("token");
                        SpUtil.put("token", MyApplication.token);
                        MyApplication.statue = 1;
                        SpUtil.put("loginTime", "" + new Date().getTime());
                        startActivity(new Intent(BindingAccountActivity.this, MainActivity.class));
                        finish();
                    }
                    // The server's msg is toasted for every code, the success case included.
                    ToastUtil.showToast(BindingAccountActivity.this, object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
                ToastUtil.showErrorToast(BindingAccountActivity.this);
            }
        });
    }

    /**
     * Binds third_id to an existing account. It needs a phone number and a trimmed SMS code, shows
     * a progress dialog that both callbacks dismiss, and parses the reply into
     * ThirdLoginBindMobileResult.
     */
    public void login() {
        String tel = et_tel.getText().toString();
        String code = et_code.getText().toString().trim();
        LogUtil.e("login");
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast(this, "请输入手机号！");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "请输入验证码！");
            return;
        }
        showProgressDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("mobile", tel);
        map.put("smscode", code);
        map.put("third_id", third_id);
        map.put("from", "android");

        NetUtil.init().dowmloadByPost("http://app.example/api/login/bindmobile.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String res) {
                dissProgressDialog();
                try {
                    ThirdLoginBindMobileResult resultBean = GsonUtils.getGsonInstance()
                            .fromJson(res, ThirdLoginBindMobileResult.class);
                    // Same success handling as bindNewUser; for any other code only the server's
                    // msg is shown and the user stays here.
                    if (resultBean.getCode() == 0) {
                        MyApplication.token = resultBean.getData().getToken();
                        SpUtil.put("token", MyApplication.token);
                        MyApplication.statue = 1;
                        SpUtil.put("loginTime", "" + new Date().getTime());
                        startActivity(new Intent(BindingAccountActivity.this, MainActivity.class));
                        finish();
                    } else {
                        ToastUtil.showToast(BindingAccountActivity.this, resultBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
                ToastUtil.showErrorToast(BindingAccountActivity.this);
            }
        });
    }

    /**
     * Asks the server to text a code to the number in et_tel. On success only the server's msg is
     * toasted, and the countdown started in onClick keeps running.
     */
    private void sendSmscode() {
        String tel = et_tel.getText().toString();
        Map<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("mobile", tel);
        NetUtil.init().dowmloadByPost("http://app.example/api/sms/send.html", stringStringHashMap, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String res) {
                BaseResult result = GsonUtils.fromJsonObject(res, BaseResult.class);
                ToastUtil.showToast(BindingAccountActivity.this, result.getMsg());
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(BindingAccountActivity.this);
                tv_get_code.setText("重新获取验证码");
                code_time.setVisibility(View.GONE);
                tv_get_code.setVisibility(View.VISIBLE);
            }
        });
    }
}
