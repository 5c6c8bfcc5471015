/*
 * Lets a signed-in user replace the saved mobile number in three steps on one screen, moving
 * between the ll_tel, ll_change_tel and ll_commit_code panels by changing their visibility.
 * loadData puts a masked form of the saved number into tv_tel_tel. btn_change_tel shows the entry
 * panel, and btn_next checks the typed number, moves to the code panel and asks the server for an
 * SMS code. btn_complete posts the number and the code. sendSmscode and changeTel both read et_tel
 * when they run, so the field typed on the entry panel carries the new number through every step;
 * a successful change shows the first panel again and starts SettingActivity.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.text.TextUtils;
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
import com.elveria.silu.module.mine.bean.GetChangeTelResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;
import com.xq.fasterdialog.view.WaneTextview;

import java.util.HashMap;
import java.util.Map;

public class ChangeTelActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Countdown that takes the place of tv_get_code while a resend is blocked; the click handler
     * and the failure paths of sendSmscode swap the two by visibility.
     */
    WaneTextview code_time;
    TextView tv_get_code;
    LinearLayout ll_tel;
    LinearLayout ll_change_tel;
    LinearLayout ll_commit_code;
    TextView tv_area;
    TextView tv_tel;
    EditText et_tel;
    EditText et_msg_code;
    Button btn_next;
    Button btn_complete;
    Button btn_change_tel;
    ImageView m_back_change;
    ImageView m_back_code;
    ImageView m_back_tel;
    TextView tv_tel_tel;

    @Override
    protected void findViews() {
        code_time = (WaneTextview) findViewById(R.id.code_time);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        ll_tel = (LinearLayout) findViewById(R.id.ll_tel);
        ll_change_tel = (LinearLayout) findViewById(R.id.ll_change_tel);
        ll_commit_code = (LinearLayout) findViewById(R.id.ll_commit_code);
        tv_area = (TextView) findViewById(R.id.tv_area);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_msg_code = (EditText) findViewById(R.id.et_msg_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_change_tel = (Button) findViewById(R.id.btn_change_tel);
        m_back_change = (ImageView) findViewById(R.id.m_back_change);
        m_back_code = (ImageView) findViewById(R.id.m_back_code);
        m_back_tel = (ImageView) findViewById(R.id.m_back_tel);
        tv_tel_tel = (TextView) findViewById(R.id.tv_tel_tel);
        tv_tel = (TextView) findViewById(R.id.tv_tel);

    }

    @Override
    protected void initEvent() {
        tv_area.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        btn_change_tel.setOnClickListener(this);
        m_back_change.setOnClickListener(this);
        m_back_code.setOnClickListener(this);
        m_back_tel.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
    }

    @Override
    protected void init() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black));
    }

    @Override
    protected void loadData() {
        // Masking needs more than six characters because indices 3 to 6 are replaced; a shorter or
        // empty saved number leaves tv_tel_tel with its layout text.
        String mobile = SpUtil.getString("mobile", "");
        if (!TextUtils.isEmpty(mobile) && mobile.length()>6) {
            StringBuilder phone = new StringBuilder();
            for (int i=0; i<mobile.length(); i++){
                char c = mobile.charAt(i);
                // Four characters, indices 3 through 6, become asterisks and the rest are kept, so
                // "12345678901" shows as "123****8901".
                if(i>=3&&i<=6){
                    phone.append("*");
                }else{
                    phone.append(c);
                }
            }
            tv_tel_tel.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
                break;
            case R.id.tv_get_code:
                // The link is greyed and swapped for a 60-second countdown (60 * 1000 ms) before
                // the request goes out, and the toast appears before the server answers;
                // sendSmscode brings the link back if the server refuses or the request fails.
                tv_get_code.setTextColor(getResources().getColor(R.color.grey_text_color));
                ToastUtil.showToast(this, "验证码已发送！");
                code_time.postInvalidate();
                code_time.setDuration(60 * 1000);
                code_time.setNumberString("60", "0");
                code_time.setPostfixString("s");
                code_time.setVisibility(View.VISIBLE);
                tv_get_code.setVisibility(View.GONE);
                sendSmscode();
                break;
            case R.id.code_time:
                if (!code_time.getText().equals("0s"))
                    ToastUtil.showToast(getApplicationContext(), "请稍等" + code_time.getText().toString() + "后重新获取验证码");
                break;
            case R.id.btn_next:
                // An empty entry gets a toast and the panels stay as they are; only a non-empty
                // number that differs from the saved one moves on to the code panel.
                if (!TextUtils.isEmpty(et_tel.getText().toString())) {
                    // An entry identical to the stored number is rejected as a repeat.
                    if(!et_tel.getText().toString().equals(SpUtil.getString("mobile", ""))){
                        ll_tel.setVisibility(View.GONE);
                        ll_change_tel.setVisibility(View.GONE);
                        ll_commit_code.setVisibility(View.VISIBLE);
                        // tv_tel only echoes the number on the code panel, because changeTel reads
                        // et_tel again rather than tv_tel. Unlike tv_get_code, this path sends a
                        // code without starting the countdown.
                        tv_tel.setText(et_tel.getText().toString());
                        sendSmscode();
                    }else{
                        ToastUtil.showToast(this, "手机号重复");
                    }
                } else {
                    ToastUtil.showToast(this, "手机号不能为空");
                }
                break;
            case R.id.btn_complete:
                changeTel();
                break;
            // Only shows the entry panel; nothing is sent until btn_next.
            case R.id.btn_change_tel:
                ll_tel.setVisibility(View.GONE);
                ll_change_tel.setVisibility(View.VISIBLE);
                ll_commit_code.setVisibility(View.GONE);
                break;
            case R.id.m_back_change:
                onBackPressed();
                break;
            case R.id.m_back_code:
                onBackPressed();
                break;
            case R.id.m_back_tel:
                onBackPressed();
                break;
        }
    }

    /**
     * Posts the number from et_tel and the code from et_msg_code as vc_code; neither value is
     * checked for emptiness here, so the server's reply decides the outcome.
     */
    public void changeTel() {
        String phoneNum = et_tel.getText().toString();
        String msgCode = et_msg_code.getText().toString();

        Map<String, String> params = new HashMap<>();
        // The token is added only when MyApplication.statue is 1, read from preferences with
        // MyApplication.token as the fallback; otherwise the request carries only mobile and
        // vc_code.
        if (MyApplication.statue == 1) {
            params.put("token", SpUtil.getString("token", MyApplication.token));
        }
        params.put("mobile", phoneNum);
        params.put("vc_code", msgCode);
        NetUtil.init().dowmloadByPost("https://api-host.example/api/User/changeMobile", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                GetChangeTelResult result = GsonUtils.getGsonInstance().fromJson(json, GetChangeTelResult.class);
                // This endpoint reports success as 200, as sendSms does.
                if (result.getCode() == 200) {
                    // On success the screen goes back to its first panel before SettingActivity
                    // opens; this activity is not finished here.
                    ll_tel.setVisibility(View.VISIBLE);
                    ll_change_tel.setVisibility(View.GONE);
                    ll_commit_code.setVisibility(View.GONE);
                    ToastUtil.showToast(ChangeTelActivity.this, result.getMsg());
                    startActivity(new Intent(ChangeTelActivity.this, SettingActivity.class));

                } else {
                    ToastUtil.showToast(ChangeTelActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Requests a code for whatever et_tel holds at the moment of the call, so a resend from the
     * code panel goes to the number typed on the entry panel.
     */
    private void sendSmscode() {
        String phoneNum = et_tel.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        NetUtil.init().dowmloadByPost("https://api-host.example/api/User/sendSms", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                // The server's message shows either way. A refusal also stops the countdown, so
                // the code can be asked for again.
                BaseResult baseResult = GsonUtils.fromJsonObject(json, BaseResult.class);

                if (baseResult.getCode() == 200) {
                    ToastUtil.showToast(ChangeTelActivity.this, baseResult.getMsg());
                } else {
                    ToastUtil.showToast(ChangeTelActivity.this, baseResult.getMsg());
                    code_time.setVisibility(View.GONE);
                    tv_get_code.setVisibility(View.VISIBLE);
                    tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
                }

            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(ChangeTelActivity.this);
                code_time.setVisibility(View.GONE);
                tv_get_code.setVisibility(View.VISIBLE);
                tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_tel;
    }
}
