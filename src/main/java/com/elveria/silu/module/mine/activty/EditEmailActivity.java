/*
 * Configures the shared field editor for email, using "email" both as the intent/result key and as
 * the submitted field name.
 */
package com.elveria.silu.module.mine.activty;

import android.text.TextUtils;

import com.elveria.silu.util.RegexUtils;

/**
 * 绑定邮箱
 */
public class EditEmailActivity extends EditUserFieldActivity {

    public EditEmailActivity() {
        super("绑定邮箱", "email", "email");
    }

    @Override
    protected String check(String value) {
        // Empty input gets its own message first, so the regex check only runs on non-empty text.
        if (TextUtils.isEmpty(value)) {
            return "邮箱不能为空~";
        }
        return RegexUtils.isEmail(value) ? null : "邮箱格式错误~";
    }
}
