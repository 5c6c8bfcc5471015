/*
 * Feedback form that counts characters as the user types and posts the trimmed text. The post
 * includes the stored token only when MyApplication.statue is 1. After posting, the screen shows
 * the server's message and closes only when the reply's code is 200. Unlike the profile editors,
 * the reply is parsed with Gson into BaseResult rather than read with JSONObject.
 */
package com.elveria.silu.module.mine.activty;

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
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈 (旧接口, 成功码 200)
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    EditText et_feed_back;
    TextView tv_feedback_sum;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void findViews() {
        et_feed_back = findViewById(R.id.et_feed_back);
        tv_feedback_sum = findViewById(R.id.tv_feedback_sum);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        et_feed_back.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter reflects the raw length after each edit, including spaces that
                // leaveMessage later trims. For example, typing "  hi" shows 4/300.
                tv_feedback_sum.setText(s.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.btn_commit:
                leaveMessage();
                break;
        }
    }

    /**
     * 接口：提交反馈
     */
    public void leaveMessage() {
        String content = et_feed_back.getText().toString().trim();
        // Input that is empty after trimming is rejected before any network call, so no dialog is
        // shown.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "反馈内容不能为空哦！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // When statue is anything other than 1, the request carries only content and no token.
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
        }
        map.put("content", content);
        showProgressDialog("提交中...");
        NetUtil.init().dowmloadByPost("http://api.app-server.example/api/Feedback/leaveMessage", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                dissProgressDialog();
                // The reply is mapped onto BaseResult, whose success code here is 200, not the 0
                // used by the user/edit replies.
                BaseResult result = GsonUtils.getGsonInstance().fromJson(s, BaseResult.class);
                // The message is shown for every parsed reply, including failures.
                ToastUtil.showToast(FeedBackActivity.this, result.getMsg());
                if (result.getCode() == 200) {
                    // The screen closes only on success, so after a failed reply the typed text
                    // stays in place for another attempt.
                    finish();
                }
            }

            @Override
            public void onError() {
                // Network failure closes the dialog and shows a generic error; the text is kept.
                dissProgressDialog();
                ToastUtil.showErrorToast(FeedBackActivity.this);
            }
        });
    }
}
