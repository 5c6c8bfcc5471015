/*
 * Single-text editing screen: it fills an EditText from the launching Intent's "content" extra,
 * shows a live length counter against maxLength, opens the soft keyboard once layout has finished,
 * and on confirm hands the trimmed text back to the caller. The view fields assigned in findViews
 * must be set before initEvent and init use them. The result goes back through
 * setResult(RESULT_OK) on the same Intent, under the same "content" key it was read from.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.StatusBarUtil;
import com.elveria.silu.util.ToastUtil;

public class SetEditContentAcitivity extends BaseActivity implements View.OnClickListener {

    TextView tv_title_name;
    TextView tv_title_right;
    EditText et_content;
    TextView tv_c1;
    TextView tv_c2;
    /**
     * Used only for the counter text and the warning toast; nothing in this class cuts input down
     * to this length.
     */
    private int maxLength = 10;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_edittext;
    }

    @Override
    protected void findViews() {
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_c1 = (TextView) findViewById(R.id.tv_c1);
        tv_c2 = (TextView) findViewById(R.id.tv_c2);
        tv_title_right.setText("确定");
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_name.setText("修改昵称");
    }

    @Override
    protected void initEvent() {
        tv_title_right.setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter text is "length/maxLength", e.g. 7 characters gives "7/10".
                tv_c2.setText(String.valueOf(s.length()) + "/" + maxLength);
                // Fires on every edit while the length is 10 or more, so typing the 10th character
                // shows "10/10" plus a toast, and each further change repeats the toast.
                if (s.length() >= maxLength) {
                    ToastUtil.showToast(getApplicationContext(), "最多只能输入" + maxLength + "个字符");
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black));
        // A null or empty extra leaves the field blank; otherwise the caret is moved to the end so
        // typing appends to the existing text.
        String editContent = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(editContent)) {
            try {
                et_content.setText(editContent);
                et_content.setSelection(editContent.length());
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }

        //打开软键盘
        et_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the keyboard request runs only on the first layout pass, when
                // the EditText is attached, and not on every later relayout.
                et_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                InputMethodManager imm = (InputMethodManager) et_content.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_content, 0);
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.tv_title_right:
                // Whitespace-only input counts as empty after trim and is rejected with a toast;
                // the activity stays open.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    ToastUtil.showToast(getApplicationContext(), "不可为空");
                } else {
                    // Reusing the launching Intent sends its other extras back too, with "content"
                    // overwritten by the trimmed text.
                    Intent intent = getIntent();
                    intent.putExtra("content", et_content.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
