/*
 * Shows the description of either the VIP package or the promotion package, selected by the "type"
 * extra. loadData reveals the matching section, hides the other one, and requests that package by
 * name. getVip and getPromotion are identical except for the name they send and the TextView they
 * fill. Failures are ignored, so the layout's own text stays in place.
 */
package com.elveria.silu.module.mine.activty;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.bean.PrivilegeDescriptionResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

public class PrivilegeDescriptionActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_vip, ll_promotion;
    private TextView tv_vip, tv_promotion;
    /**
     * Stays empty until loadData copies the intent extra into it.
     */
    private String type = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_privilege_description;
    }

    /**
     * The status bar is styled in initEvent rather than here.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {
        ll_vip = findViewById(R.id.ll_vip);
        ll_promotion = findViewById(R.id.ll_promotion);

        tv_vip = findViewById(R.id.tv_vip);
        tv_promotion = findViewById(R.id.tv_promotion);
    }

    @Override
    protected void initEvent() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);

        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        type = getIntent().getStringExtra("type");
        // Any value other than "vip" or "promotion" leaves both sections as the layout defines
        // them and sends no request.
        if (type.equals("vip")) {
            ll_vip.setVisibility(View.VISIBLE);
            ll_promotion.setVisibility(View.GONE);
            getVip();
        } else if (type.equals("promotion")) {
            ll_vip.setVisibility(View.GONE);
            ll_promotion.setVisibility(View.VISIBLE);
            getPromotion();
        }
    }

    public void getVip() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        // The server picks the package by this name; getPromotion sends "promotion" to the same
        // endpoint.
        params.put("name", "vip");

        NetUtil.init().dowmloadByPost("http://app.service.example/api/pay/getpackagetypebyname.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                PrivilegeDescriptionResult result = GsonUtils.getGsonInstance().fromJson(s, PrivilegeDescriptionResult.class);
                // The text is replaced only when the code is 0 and the description is non-empty.
                // Otherwise the placeholder from the layout remains.
                if (result.getCode() == 0 && !TextUtils.isEmpty(result.getData().getDesc())) {
                    tv_vip.setText(result.getData().getDesc());
                }
            }

            // Network failures are ignored without a message.
            @Override
            public void onError() {

            }
        });
    }

    public void getPromotion() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtil.getString("token", MyApplication.token));
        params.put("name", "promotion");

        NetUtil.init().dowmloadByPost("http://app.service.example/api/pay/getpackagetypebyname.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                PrivilegeDescriptionResult result = GsonUtils.getGsonInstance().fromJson(s, PrivilegeDescriptionResult.class);
                // This follows the same rule as getVip, applied to the promotion section.
                if (result.getCode() == 0 && !TextUtils.isEmpty(result.getData().getDesc())) {
                    tv_promotion.setText(result.getData().getDesc());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back view is the only one registered here, so it is the only case handled.
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }
}
