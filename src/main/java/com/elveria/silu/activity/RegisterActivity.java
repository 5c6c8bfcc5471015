/*
 * Collects a phone number, SMS code, password with its confirmation and an optional invite code,
 * and posts them to the register endpoint. Tapping the get-code link posts the number to the SMS
 * endpoint and hands the link's slot to a countdown. Two text watchers keep the link's color in
 * step with the number field and with the countdown ticks. The agreement checkbox is saved under
 * "reg_read_flag" and read back in loadData, which also picks the register button background. On a
 * zero response code the returned token goes into MyApplication.token and LoginActivity opens with
 * the number and password as extras, closing this screen.
 */
package com.elveria.silu.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;
import com.xq.fasterdialog.view.WaneTextview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Registration screen. The get-code link tv_get_code and the countdown code_time share one
     * slot: only one of them is visible at a time. They swap when the link is tapped and swap back
     * when the countdown text reaches "0s" or the code request fails.
     */
    EditText et_tel, et_code, et_pwd, et_pwd_confirm, et_invite_code;
    Button btn_reg;
    ImageView iv_close;
    /**
     * Its checked state gates reg(), and every tap on it writes the new state to SpUtil.
     */
    CheckBox cb_read;
    TextView tv_get_code;
    WaneTextview code_time;

    @Override
    protected void findViews() {
        et_tel = (EditText) findViewById(R.id.et_tel);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        code_time = (WaneTextview) findViewById(R.id.code_time);
        cb_read = (CheckBox) findViewById(R.id.cb_read);
    }

    @Override
    protected void initEvent() {
        // Recolors the get-code link on each edit of the number: non-empty text turns it orange
        // and an empty field turns it black, so the color matches whether a tap will send a
        // request; with an empty number a tap only toasts.
        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!et_tel.getText().toString().equals("") && !tv_get_code.getTextColors().equals(getResources().getColor(R.color.Orange))) {
                    tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
                } else {
                    tv_get_code.setTextColor(getResources().getColor(R.color.black_text_color));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_get_code.setOnClickListener(this);
        // et_code gets both a click and a touch listener, but only the touch one acts, because
        // onClick has no et_code case.
        et_code.setOnClickListener(this);
        btn_reg.setOnClickListener(this);

        iv_close.setOnClickListener(this);
        et_tel.setOnTouchListener(this);
        et_code.setOnTouchListener(this);
        findViewById(R.id.tv_serviceTerm).setOnClickListener(this);
        findViewById(R.id.tv_privacyPolicy).setOnClickListener(this);
        code_time.setOnClickListener(this);
        cb_read.setOnClickListener(this);
        code_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The match on "0s" depends on the end value "0" and the "s" postfix set when the
                // link is tapped; changing either means the link never comes back on its own.
                if (code_time.getText().toString().equals("0s")) {

                    tv_get_code.setText("重新获取验证码");
                    code_time.setVisibility(View.GONE);
                    tv_get_code.setVisibility(View.VISIBLE);
                } else {
                    // On every other tick the hidden link is turned orange again if a number is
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
        // When the key was never written, the default is false, so the box starts unchecked and
        // the button gets the incomplete background.
        if (SpUtil.getBoolean("reg_read_flag", false)) {
            cb_read.setChecked(true);
            btn_reg.setBackground(getResources().getDrawable(R.mipmap.setting_button_complete));
        } else {
            cb_read.setChecked(false);
            btn_reg.setBackground(getResources().getDrawable(R.mipmap.setting_button_incomplete));
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a single toast. For
     * example, "abc12" typed in both password fields passes the presence and match checks but
     * fails the length check (5 < 6) before the phone number is looked at. The agreement box is
     * checked last, only after every field passes.
     */
    public void reg() {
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
        if (!cb_read.isChecked()) {
            ToastUtil.showToast(this, "注册必须要您阅读并同意用户协议哦");
            return;
        }
        // The progress dialog stays up until one of the two callbacks dismisses it; each does so
        // first.
        showProgressDialog(null);
        Map<String, String> map = new HashMap<>();
        map.put("mobile", tel);
        map.put("smscode", code);
        map.put("password", pwd);
        map.put("confimpwd", pwdConfirm);
        // inviter_code is added only when the field has text, so an empty invite field leaves the
        // key out of the request entirely.
        if (!TextUtils.isEmpty(et_invite_code.getText().toString())) {

            map.put("inviter_code", et_invite_code.getText().toString());
        }
        NetUtil.init().dowmloadByPost("https://app.service-host.example/api/login/register.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // Dismissed before parsing, so a malformed body, whose JSONException is only
                // printed, leaves no dialog behind; in that case no message is shown.
                dissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Code 0 means success: the token is kept in the static field, the number and
                    // password go to LoginActivity as extras "tel" and "password", and this screen
                    // finishes. Any other code keeps the filled form on screen.
                    if (code == 0) {
                        MyApplication.token = jsonObject.getJSONObject("data").getString("token");
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        intent.putExtra("tel",tel);
                        intent.putExtra("password",pwd);
                        startActivity(intent);
                        finish();
                    }
                    // Runs for every response that parses, so the server message is toasted both
                    // after a success and for a rejected registration.
                    ToastUtil.showToast(RegisterActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
                // On a network failure the fields stay filled, so the user can tap again.
                ToastUtil.showErrorToast(RegisterActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // The close icon goes through onBackPressed rather than finish.
                onBackPressed();
                break;
            case R.id.btn_reg:
                reg();
                break;
            case R.id.tv_privacyPolicy:
                Intent webViewActivityPrivacy = new Intent(this, WebViewActivity.class);
                // ServiceTerm true makes WebViewActivity fetch the text from the server, and
                // Agreement selects which one: privacyPolicy maps to name "privacy", serviceTerm
                // to "agreement".
                webViewActivityPrivacy.putExtra("ServiceTerm", true);
                webViewActivityPrivacy.putExtra("Agreement", "privacyPolicy");
                startActivity(webViewActivityPrivacy);
                break;
            case R.id.tv_serviceTerm:
                Intent webViewActivity = new Intent(this, WebViewActivity.class);
                webViewActivity.putExtra("ServiceTerm", true);
                webViewActivity.putExtra("Agreement", "serviceTerm");
                startActivity(webViewActivity);
                break;
            //获取验证码
            case R.id.tv_get_code:
                // Starts a 60000 ms countdown from 60 to 0 with an "s" suffix, shown as "60s" down
                // to "0s". The link is hidden so no second request can start until the count ends
                // or the request fails.
                // The code request is sent after the swap.
                if (!et_tel.getText().toString().equals("")) {
                    // Greyed before being hidden; the countdown watcher turns it orange again on
                    // the next tick.
                    tv_get_code.setTextColor(getResources().getColor(R.color.grey_text_color));
                    code_time.postInvalidate();
                    code_time.setDuration(60000);
                    code_time.setNumberString("60","0");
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
                // Tapping the running countdown only toasts the time left, e.g. "请稍等42s后重新获取验证码"
                // while the text reads "42s".
                if (!code_time.getText().equals("0s")) {
                    ToastUtil.showToast(getApplicationContext(),"请稍等"+code_time.getText().toString()+"后重新获取验证码");
                }
                break;
            case R.id.cb_read:

                // The CheckBox has already toggled when onClick runs, so isChecked() gives the new
                // state. That state is saved for loadData and the button background is switched to
                // match.
                if (cb_read.isChecked()) {
                    cb_read.setChecked(true);
                    SpUtil.put("reg_read_flag", true);
                    btn_reg.setBackground(getResources().getDrawable(R.mipmap.setting_button_complete));
                } else {
                    cb_read.setChecked(false);
                    SpUtil.put("reg_read_flag", false);
                    btn_reg.setBackground(getResources().getDrawable(R.mipmap.setting_button_incomplete));

                }
                break;

        }
    }

    /**
     * Requests an SMS code for the current phone number. On success the server message is toasted.
     * On a network error an error toast is shown and the link is given back for a retry.
     */
    private void sendSmscode() {
        String tel = et_tel.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", tel);
        NetUtil.init().dowmloadByPost("https://app.service-host.example/api/sms/send.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // The countdown keeps running even when the server refuses the request; only its
                // message is shown.
                BaseResult result = GsonUtils.fromJsonObject(json, BaseResult.class);
                ToastUtil.showToast(RegisterActivity.this, result.getMsg());


            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(RegisterActivity.this);
                // Sets the same retry text as the zero tick, then swaps the slot back so a new
                // request can be sent at once.
                tv_get_code.setText("重新获取验证码");
                code_time.setVisibility(View.GONE);
                tv_get_code.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Runs for each touch event on the number or code field (down, move and up), resetting the
        // button label and the incomplete background regardless of the checkbox. Returning false
        // lets the EditText handle the touch as usual, so focus and the cursor still work.
        switch (view.getId()) {
            case R.id.et_code:

                btn_reg.setText("下一步");
                btn_reg.setBackground(getResources().getDrawable(R.mipmap.setting_button_incomplete));
                break;
            case R.id.et_tel:

                btn_reg.setText("下一步");
                btn_reg.setBackground(getResources().getDrawable(R.mipmap.setting_button_incomplete));
                break;

        }
        return false;
    }
}
