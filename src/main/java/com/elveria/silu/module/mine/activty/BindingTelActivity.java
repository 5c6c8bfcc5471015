/*
 * Registers an account by phone number: the user asks for an SMS verification code, then submits
 * phone, code and password. Asking for a code swaps the get-code link for a 60-second countdown
 * view. onClick routes taps, while sendSmscode and reg post their forms through NetUtil and update
 * the UI in their callbacks. Two text watchers keep the link's colour and visibility in step with
 * the phone field and the countdown text. A successful registration stores the returned token and
 * the login time, marks the app as logged in and opens MainActivity.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.util.GsonUtils;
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

public class BindingTelActivity extends BaseActivity implements View.OnClickListener {

    EditText et_tel;
    EditText et_code;
    EditText et_pwd;
    TextView tv_get_code;
    Button btn_commit;
    ImageView m_back;
    /**
     * Shown only while the countdown runs; tv_get_code takes its place at every other time.
     */
    WaneTextview code_time;  //验证码时间
    @Override
    protected int setLayoutId() {
        return R.layout.activity_binding_tel;
    }

    @Override
    protected void findViews() {
        et_tel          = (EditText) findViewById(R.id.et_tel);
        et_code         = (EditText) findViewById(R.id.et_code);
        et_pwd          = (EditText) findViewById(R.id.et_pwd);
        tv_get_code     = (TextView) findViewById(R.id.tv_get_code);
        btn_commit      = (Button)   findViewById(R.id.btn_commit);
        m_back          = (ImageView)findViewById(R.id.m_back);
        code_time       = (WaneTextview)findViewById(R.id.code_time);
    }

    @Override
    protected void initEvent() {
        tv_get_code.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        m_back.setOnClickListener(this);
        // Colours the get-code link as the phone number is typed: orange while the field holds any
        // text, grey once it is emptied.
        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!BindingTelActivity.this.et_tel.getText().toString().equals("") && !BindingTelActivity.this.tv_get_code.getTextColors().equals(getResources().getColor(R.color.Orange))){
                    BindingTelActivity.this.tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
                }else {
                    BindingTelActivity.this.tv_get_code.setTextColor(getResources().getColor(R.color.grey_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        code_time.setOnClickListener(this);
        // The end of the countdown is found by watching the view's text rather than through a
        // timer callback.
        code_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At "0s" the countdown view is hidden and the link comes back, labelled to
                // request a code again. Any other tick keeps the link orange while a phone number
                // is present.
                if (BindingTelActivity.this.code_time.getText().toString().equals("0s")){
                    BindingTelActivity.this.tv_get_code.setText("重新获取验证码");
                    BindingTelActivity.this.code_time.setVisibility(View.GONE);
                    BindingTelActivity.this.tv_get_code.setVisibility(View.VISIBLE);
                }else{
                    if(!BindingTelActivity.this.et_tel.getText().toString().equals("") && !BindingTelActivity.this.tv_get_code.getTextColors().equals(getResources().getColor(R.color.Orange))){
                        BindingTelActivity.this.tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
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
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_get_code:
                // Only an empty phone number is rejected; no format check is made before the code
                // is requested.
                if(!et_tel.getText().toString().equals("")){
                    tv_get_code.setTextColor(getResources().getColor(R.color.grey_text_color));
                    ToastUtil.showToast(this,"验证码已发送！");
                    code_time.postInvalidate();
                    // The countdown is configured before the request is sent, with a 60 000 ms
                    // duration, numbers from "60" to "0" and an "s" suffix. The text watcher above
                    // expects it to finish on "0s".
                    code_time.setDuration(60 * 1000L);
                    code_time.setNumberString("60", "0");
                    code_time.setPostfixString("s");
                    code_time.setVisibility(View.VISIBLE);
                    // Hiding the link stops a second request until the countdown ends or the send
                    // request fails.
                    tv_get_code.setVisibility(View.GONE);
                    sendSmscode();
                }else{
                    ToastUtil.showToast(this,"请重新输入手机号");
                }
                break;
            case R.id.btn_commit:
                reg();
                break;
            case R.id.m_back:
                onBackPressed();
                break;
            case R.id.code_time:
                // A tap on the running countdown only reports the time left, for example
                // "请稍等42s后重新获取验证码".
                if (!code_time.getText().equals("0s")){
                    ToastUtil.showToast(getApplicationContext(),"请稍等"+code_time.getText().toString()+"后重新获取验证码");
                }
                break;
        }
    }

    /**
     * Checks the fields in this order and stops at the first failure: empty password, password
     * shorter than 6 characters, empty phone, empty code. The progress dialog is shown only after
     * all checks pass, and both callbacks dismiss it.
     */
    public void reg(){
        String tel = et_tel.getText().toString();
        String code = et_code.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(pwd)){
            ToastUtil.showToast(this,"请输入密码");
            return;
        }
        if(pwd.length()<6){
            ToastUtil.showToast(this,"密码长度至少6位");
            return;
        }
        if (TextUtils.isEmpty(tel)){
            ToastUtil.showToast(this,"请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)){
            ToastUtil.showToast(this,"请输入验证码");
            return;
        }

        showProgressDialog(null);
        Map<String,String > param = new HashMap<>();
        param.put("mobile"      ,tel);
        param.put("vc_code"     ,code);
        param.put("password"    ,pwd);
        NetUtil.init().dowmloadByPost("https://api.alpha.example/api/User/register", param, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                dissProgressDialog();
                try {
                    JSONObject json = new JSONObject(data);
                    // Success is code 200 on this endpoint, whereas the withdrawal and password
                    // screens treat 0 as success. The token goes into MyApplication and SpUtil,
                    // statue 1 marks the user as logged in, and loginTime is saved as epoch
                    // milliseconds in text form.
                    if (json.getInt("code") == 200 ){
                        MyApplication.token = json.getJSONObject("data").getString("token");
                        SpUtil.put("token",MyApplication.token);
                        MyApplication.statue = 1;
                        SpUtil.put("loginTime",new Date().getTime()+"");
                        startActivity(new Intent(BindingTelActivity.this,MainActivity.class));
                        finish();
                    }
                    // The server's msg is toasted whether or not registration succeeded. A reply
                    // without code, data.token or msg falls into the catch and shows the generic
                    // error toast.
                    ToastUtil.showToast(BindingTelActivity.this,json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(BindingTelActivity.this);
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
                ToastUtil.showErrorToast(BindingTelActivity.this);

            }

        });
    }

    /**
     * Posts only the phone number. The countdown is already running when this is called, so both
     * failure paths undo it.
     */
    private void sendSmscode(){
        String tel = et_tel.getText().toString();
        Map<String,String > param = new HashMap<>();
        param.put("mobile",tel);
        NetUtil.init().dowmloadByPost("http://api.alpha.example/api/User/sendSms", param, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                BaseResult result = GsonUtils.fromJsonObject(data, BaseResult.class);
                if (result.getCode() == 200 ){
                    ToastUtil.showToast(BindingTelActivity.this,result.getMsg());
                }else{
                    // A refusal stops the countdown, so the code can be asked for again
                    ToastUtil.showToast(BindingTelActivity.this,result.getMsg());
                    code_time.setVisibility(View.GONE);
                    tv_get_code.setVisibility(View.VISIBLE);
                    tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
                }
            }

            @Override
            public void onError() {
                // A network failure restores the link the same way a refusal does, so the user can
                // ask for a code again straight away.
                ToastUtil.showErrorToast(BindingTelActivity.this);
                code_time.setVisibility(View.GONE);
                tv_get_code.setVisibility(View.VISIBLE);
                tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
            }

        });
    }
}
