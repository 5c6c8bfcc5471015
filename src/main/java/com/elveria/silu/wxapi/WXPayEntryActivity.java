/*
 * Receives WeChat payment results. A fresh start and a reused instance both pass their intent to
 * the application's WeChat API, which calls onResp back on this activity. A pay response is posted
 * on the default EventBus as a WxPayStateResult that carries the error code. Every response closes
 * the screen, and an intent the API does not handle closes it at once.
 */
package com.elveria.silu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveria.MyApplication;
import com.elveria.silu.module.mine.bean.WxPayStateResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/** 微信支付结果回调：发出 WxPayStateResult(errCode，0 为成功) 后关闭 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest delivery, not the one that first
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (!MyApplication.getWxPayApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WxPayStateResult(resp.errCode));
        }
        finish();
    }
}
