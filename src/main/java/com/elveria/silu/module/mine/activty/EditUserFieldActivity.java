/*
 * A reusable screen for editing one profile field. Subclasses pass a title, an intent/result key
 * and the server field name to the constructor, and they supply validation through check. The
 * input is prefilled from the launching intent's extra under the result key. On commit, the
 * trimmed text is validated and then posted with token, field and value to getUrl. The screen
 * finishes with RESULT_OK, carrying the new value under the same key, only when the JSON reply's
 * code is 0.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改一项用户资料 (昵称/微信号/邮箱): 成功后以 resultKey 把新值回传给 MyInfoActivity
 */
public abstract class EditUserFieldActivity extends BaseActivity implements View.OnClickListener {
    /**
     * mResultKey is used twice: it reads the old value from the incoming intent and labels the new
     * value in the result intent. mField is only the posted field name.
     */
    private final String mTitle, mResultKey, mField;
    TextView m_title;
    EditText et_content;

    /**
     * Package-private, so only subclasses in this package can configure the title and keys.
     */
    EditUserFieldActivity(String title, String resultKey, String field) {
        mTitle = title;
        mResultKey = resultKey;
        mField = field;
    }

    /**
     * 输入有误时返回提示语, 否则返回 null
     */
    protected abstract String check(String value);

    /**
     * 提交地址, 参数为 {token, field, value}
     */
    protected String getUrl() {
        // Default submit address; subclasses override it when their field uses a different
        // endpoint.
        return "http://app.backend.example/api/user/edit";
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_user_field;
    }

    @Override
    protected void findViews() {
        m_title = findViewById(R.id.m_title);
        et_content = findViewById(R.id.et_content);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        m_title.setText(mTitle);
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // as empty, so nothing is prefilled in that case.
        String old = getIntent().getStringExtra(mResultKey);
        if (!TextUtils.isEmpty(old)) {
            et_content.setText(old);
            // Moves the cursor to the end of the prefilled text, e.g. after "abc" it sits at index
            // 3.
            et_content.setSelection(old.length());
        }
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
                commit();
                break;
        }
    }

    private void commit() {
        // Trimming happens before check, so input made only of spaces is treated as empty, and the
        // trimmed text is what gets sent and returned.
        final String value = et_content.getText().toString().trim();
        // A null result means the input passed. Any non-null string is shown as a toast and the
        // request is skipped.
        String error = check(value);
        if (error != null) {
            ToastUtil.showToast(this, error);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        map.put("field", mField);
        map.put("value", value);
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        showProgressDialog("提交中...");
        NetUtil.init().dowmloadByPost(getUrl(), map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                dissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's msg is toasted whatever the code, so failure replies are shown
                    // too, while the screen stays open.
                    ToastUtil.showToast(EditUserFieldActivity.this, jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 0) {
                        Intent intent = new Intent();
                        // The captured trimmed value is returned, so the caller receives exactly
                        // the text that was posted, not a value echoed by the server.
                        intent.putExtra(mResultKey, value);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // If the reply is not valid JSON or lacks msg or code, the exception is only
                    // printed. The dialog is already closed and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
                ToastUtil.showErrorToast(EditUserFieldActivity.this);
            }
        });
    }
}
