/*
 * Shows the priced options of the promotion package in a horizontal list, along with a contact
 * form (phone, WeChat, email and a message of up to 300 characters) that submits an offline
 * purchase request. The package details are fetched again on every onResume, so the list refreshes
 * whenever the screen returns to the foreground. commitInfo checks the form, posts it, and closes
 * the screen when the server replies with code 0.
 */
package com.elveria.silu.module.mine.activty;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.elveria.silu.module.mine.adapter.PromotionDetailAdapter;
import com.elveria.silu.module.mine.bean.VipCenterDetailResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.RegexUtils;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宣传包
 */
public class PromotionPackageActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView rv_promotion;
    EditText et_tel, et_wx, et_email, et_feed_back;
    TextView tv_feedback_sum;
    PromotionDetailAdapter mPromotionAdapter;
    /**
     * Holds the most recently parsed details response and is overwritten on each fetch.
     */
    VipCenterDetailResult promotionDetail;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_promotion_package;
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);

        // init needs findViews to have run first, because the views are only assigned there.
        rv_promotion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPromotionAdapter = new PromotionDetailAdapter(R.layout.item_promotion_price);
        rv_promotion.setAdapter(mPromotionAdapter);

        et_feed_back.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The toast fires only when the length is exactly 300. A change that jumps from
                // 299 to 301 characters shows no toast, while the counter still updates.
                if (charSequence.length() == 300) {
                    Toast.makeText(getApplicationContext(), "您输入的字数已经达到300字限制！", Toast.LENGTH_SHORT).show();
                }
                // The counter is rewritten on every change, for example "42/300".
                tv_feedback_sum.setText(charSequence.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void findViews() {
        rv_promotion = findViewById(R.id.rv_promotion);

        et_tel = findViewById(R.id.et_tel);
        et_wx = findViewById(R.id.et_wx);
        et_email = findViewById(R.id.et_email);
        et_feed_back = findViewById(R.id.et_feed_back);

        tv_feedback_sum = findViewById(R.id.tv_feedback_sum);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    /**
     * Nothing loads here because onResume performs the fetch.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from another screen triggers a new request and replaces the list data.
        getDetails();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.btn_commit:
                commitInfo();
                break;
        }
    }

    public void getDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        // This value selects the promotion package on the server.
        params.put("type_name", "promotion");

        NetUtil.init().dowmloadByPost("http://app.service.example/api/pay/package.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                promotionDetail = GsonUtils.getGsonInstance().fromJson(s, VipCenterDetailResult.class);
                if (promotionDetail.getCode() == 0) {
                    mPromotionAdapter.setNewData(promotionDetail.getData());
                    // Called after each successful data set, so every refresh applies the setting
                    // again.
                    mPromotionAdapter.setLeavingMessageVisibility(false);
                } else {
                    // On a non-zero code the server's message is shown and the list keeps its
                    // previous data.
                    ToastUtil.showToast(PromotionPackageActivity.this, promotionDetail.getMsg());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void commitInfo() {
        // The phone number is required, but only emptiness is checked.
        if (TextUtils.isEmpty(et_tel.getText().toString())) {
            ToastUtil.showToast(this, "请输入手机号码~");
            return;
        }

        // Email is optional and is validated only when something has been typed.
        if (!TextUtils.isEmpty(et_email.getText().toString()) && !RegexUtils.isEmail(et_email.getText().toString())) {
            ToastUtil.showToast(this, "邮箱格式错误~");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));

        params.put("type", "1");
        params.put("mobile", et_tel.getText().toString());
        // Empty WeChat, email or message fields are sent as empty strings, not left out.
        params.put("weixin", et_wx.getText().toString());
        params.put("email", et_email.getText().toString());
        params.put("content", et_feed_back.getText().toString());

        NetUtil.init().dowmloadByPost("http://app.service.example/api/pay/offline.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject job = new JSONObject(s);
                    if (job.getInt("code") == 0) {
                        // On code 0 the screen finishes, and the server's message is still shown
                        // below in both cases.
                        finish();
                    }
                    ToastUtil.showToast(PromotionPackageActivity.this, job.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the screen stays open with the form filled in.
            @Override
            public void onError() {

            }
        });
    }
}
