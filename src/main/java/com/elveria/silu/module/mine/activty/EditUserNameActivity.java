/*
 * Edits the nickname: it reads and returns the value under "username", posts it as field
 * "nickname", and overrides the submit address.
 */
package com.elveria.silu.module.mine.activty;

import android.text.TextUtils;

/**
 * 修改昵称
 */
public class EditUserNameActivity extends EditUserFieldActivity {

    public EditUserNameActivity() {
        super("修改昵称", "username", "nickname");
    }

    @Override
    protected String check(String value) {
        return TextUtils.isEmpty(value) ? "昵称不能为空~" : null;
    }

    @Override
    protected String getUrl() {
        return "http://app.backend.example/api/user/editnickname";
    }
}
