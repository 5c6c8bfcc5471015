/*
 * Screen for changing the account's phone number: the user enters a number, asks for an SMS code,
 * then submits the number together with that code. Asking for a code first checks the number with
 * RegexUtils, then hides the request link, shows a countdown view and posts the number to the SMS
 * endpoint; a failed request swaps the two views back. Submitting checks the number again,
 * requires a non-empty code, and posts token, field, value and code to the edit endpoint. When the
 * server answers with code 0, the new number goes back to the caller.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.module.mine.bean.EditUserInfoBean;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.RegexUtils;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.xq.fasterdialog.view.WaneTextview;

import java.util.HashMap;
import java.util.Map;

public class ModifyTelActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_modify_tel;
    }

    EditText et_tel,et_msg_code;
    WaneTextview code_time;
    TextView tv_get_code;
    Button btn_commit;

    @Override
    protected void findViews() {
        et_tel = findViewById(R.id.et_tel);
        code_time = findViewById(R.id.code_time);
        tv_get_code = findViewById(R.id.tv_get_code);
        et_msg_code = findViewById(R.id.et_msg_code);
        btn_commit = findViewById(R.id.btn_commit);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        code_time.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        btn_commit.setOnClickListener(this);

    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this,Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this,true);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.code_time:
                // While the countdown runs, a tap shows a wait message with the remaining time. No
                // message is shown when the countdown text reads "0s".
                if (!code_time.getText().equals("0s"))
                ToastUtil.showToast(getApplicationContext(),"请稍等"+code_time.getText().toString()+"后重新获取验证码");
                break;
            case R.id.tv_get_code:
                // On a number that fails the simple mobile check, this branch stops before any
                // view change or request, so the request link stays usable.
                if(!RegexUtils.isMobileSimple(et_tel.getText().toString())){
                    ToastUtil.showToast(this,"手机号格式错误~");
                    break;
                }
                tv_get_code.setTextColor(getResources().getColor(R.color.grey_text_color));
                code_time.postInvalidate();
                // 60 second countdown before another code can be requested
                code_time.setDuration(60 * 1000);

                // The start and end strings 60 and 0 plus the postfix "s" produce the "0s" text
                // that the code_time branch compares against.
                code_time.setNumberString("60", "0");
                code_time.setPostfixString("s");

                // The views are swapped before the request is sent, so the link can't be tapped
                // again while the request is pending; onError in sendSmscode swaps them back.
                code_time.setVisibility(View.VISIBLE);
                tv_get_code.setVisibility(View.GONE);
                sendSmscode();

                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.btn_commit:
                changeTel();
                break;
        }
    }

    /**
     * Posts the text of et_tel as "mobile". On success only the server's message is toasted and
     * the countdown stays in place. On error the request link comes back so the user can retry.
     */
    private void sendSmscode(){
        String tel = et_tel.getText().toString();
        Map<String ,String> map = new HashMap<>();
        map.put("mobile",tel);
        NetUtil.init().dowmloadByPost("http://app.demo.example/api/sms/send.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String resStr) {
                BaseResult result = GsonUtils.fromJsonObject(resStr,BaseResult.class);
                    ToastUtil.showToast(ModifyTelActivity.this,result.getMsg());
            }

            @Override
            public void onError() {
                ToastUtil.showToast(ModifyTelActivity.this,"验证码发送失败，请重试~");
                code_time.setVisibility(View.GONE);
                tv_get_code.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Checks the number format first, then that the code is non-empty, and returns after the first
     * failing toast, so bad input sends no request. The token is the stored one, with
     * MyApplication.token as the fallback. The "field" value tells the edit endpoint which user
     * attribute to change.
     */
    public void changeTel(){
        String mobile = et_tel.getText().toString();
        String smscode = et_msg_code.getText().toString();

        if(!RegexUtils.isMobileSimple(mobile)){
            ToastUtil.showToast(this,"手机号格式错误~");
            return;
        }

        if(TextUtils.isEmpty(smscode)){
            ToastUtil.showToast(this,"验证码不能为空~");
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token",MyApplication.token));
        map.put("field","mobile");
        map.put("value",mobile);
        map.put("smscode",smscode);

        NetUtil.init().dowmloadByPost("https://app.demo.example/api/user/edit", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String resStr) {
                EditUserInfoBean bean = GsonUtils.getGsonInstance().fromJson(resStr,EditUserInfoBean.class);
                // Code 0 means success: result -1 is Activity.RESULT_OK, and the "tel" extra hands
                // the new number back before the screen finishes. The server message is toasted in
                // either case.
                if(bean.getCode() == 0){
                    Intent intent = new Intent();
                    intent.putExtra("tel",mobile);
                    setResult(-1,intent);
                    finish();
                }
                ToastUtil.showToast(ModifyTelActivity.this,bean.getMsg());

            }

            @Override
            public void onError() {
                ToastUtil.showToast(ModifyTelActivity.this,"修改失败，请检查网络~");
            }
        });


    }

}
