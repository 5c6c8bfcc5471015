/*
 * Collects a phone number, an optional WeChat id, an optional email and a free-text message, and
 * posts them with the user's token to the server as a type 1 application. init attaches a live
 * character counter to the message field, so findViews must have assigned et_feed_back before init
 * runs. Tapping commit runs commitInfo, which validates the input and sends the form. The screen
 * closes only when the server replies with code 0, and the server's msg is shown in every parsed
 * reply.
 */
package com.elveria.silu.module.mine.activty;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.RegexUtils;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplySuperVipActivity extends BaseActivity implements View.OnClickListener {
    EditText et_tel, et_wx, et_email, et_feed_back;

    TextView tv_feedback_sum;

    @Override
    protected void findViews() {
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_wx = (EditText) findViewById(R.id.et_wx);
        et_email = (EditText) findViewById(R.id.et_email);
        et_feed_back = (EditText) findViewById(R.id.et_feed_back);
        tv_feedback_sum = (TextView) findViewById(R.id.tv_feedback_sum);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);

        et_feed_back.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The toast fires only when the length is exactly 300; any other length, above or
                // below, just updates the counter.
                if (charSequence.length() == 300) {
                    Toast.makeText(getApplicationContext(), "您输入的字数已经达到300字限制！", Toast.LENGTH_SHORT).show();
                }
                // The counter shows the current length over 300, so typing twelve characters
                // displays 12/300.
                tv_feedback_sum.setText(charSequence.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.btn_commit:
                commitInfo();
                break;
        }
    }

    public void commitInfo() {
        // The phone number is the only required field, and an empty one stops submission before
        // any request is made.
        if (TextUtils.isEmpty(et_tel.getText().toString())) {
            ToastUtil.showToast(this, "请输入手机号码~");
            return;
        }
        // Email is optional, so its format is checked only when something was typed. WeChat id and
        // message are sent even when they are empty.
        if (!TextUtils.isEmpty(et_email.getText().toString())) {
            if (!RegexUtils.isEmail(et_email.getText().toString())) {
                ToastUtil.showToast(this, "邮箱格式错误~");
                return;
            }
        }
        Map<String, String> map = new HashMap<>();
        // The token is read from stored preferences, with MyApplication.token passed as the
        // default value.
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("type", "1");
        map.put("mobile", et_tel.getText().toString());
        map.put("weixin", et_wx.getText().toString());
        map.put("email", et_email.getText().toString());
        map.put("content", et_feed_back.getText().toString());

        NetUtil.init().dowmloadByPost("http://app.backend.example/api/pay/offline.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A non-zero code keeps the form open for correction, and the server message
                    // below is still shown.
                    if (jsonObject.getInt("code") == 0) {
                        finish();
                    }
                    ToastUtil.showToast(ApplySuperVipActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast(ApplySuperVipActivity.this, "提交失败，请检查网络后重试~");
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_apply_super_vip;
    }
}
