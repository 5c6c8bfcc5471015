/*
 * Shows the content and creation time of one notice, fetched from the message detail endpoint.
 * init reads the "msg_id" extra into msgId, and getDetail, called from loadData, posts it as "id"
 * along with the stored token. A response code of 0 fills the two text views. Any other code, or a
 * network error, leaves them unchanged.
 */
package com.elveria.silu.module.mine.activty;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.bean.MsgNoticeDetailResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

public class MsgNoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvContent, tvTime;
    private String msgId;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_msg_notice_detail;
    }

    @Override
    protected void findViews() {
        tvContent = findViewById(R.id.tv_content);
        tvTime = findViewById(R.id.tv_time);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // getStringExtra returns null when the starting intent carries no "msg_id" extra; that
        // value is then sent as "id".
        msgId = getIntent().getStringExtra("msg_id");
    }

    @Override
    protected void loadData() {
        getDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }

    /**
     * The token is read from SpUtil, with MyApplication.token as the default. The response is
     * parsed into MsgNoticeDetailResult, and only code 0 touches the views. onError is empty, so a
     * failure shows no message.
     */
    public void getDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("id", msgId);

        NetUtil.init().dowmloadByPost("http://app.demo.example/api/message/detail.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String resStr) {
                MsgNoticeDetailResult result = GsonUtils.getGsonInstance().fromJson(resStr, MsgNoticeDetailResult.class);
                if (result.getCode() == 0) {
                    tvContent.setText(result.getData().getContent());
                    tvTime.setText(result.getData().getCreate_time());
                }
            }

            @Override
            public void onError() {

            }
        });
    }


}
