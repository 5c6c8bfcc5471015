/*
 * Edits the WeChat ID, keyed "wx" for the intent and result, posted as field "weixin"; only empty
 * input is rejected.
 */
package com.elveria.silu.module.mine.activty;

import android.text.TextUtils;

/**
 * 绑定微信号
 */
public class EditWxActivity extends EditUserFieldActivity {

    public EditWxActivity() {
        super("绑定微信", "wx", "weixin");
    }

    @Override
    protected String check(String value) {
        return TextUtils.isEmpty(value) ? "微信号不能为空~" : null;
    }
}
