/*
 * Changes the password through a step-by-step form with three fields: old password, new password
 * and confirmation. Touching either of the first two fields labels the commit button "下一步" (next),
 * and a tap then moves focus and the soft keyboard on to the following field. Once the
 * confirmation field gains focus the button reads "确定" (confirm), and a tap compares the two new
 * passwords before editPwd posts the change. The button's text is the state that decides what a
 * tap does.
 */
package com.elveria.silu.module.mine.activty;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * 设置新密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    EditText et_pwd_old;
    EditText et_pwd_new;
    EditText et_pwd_confirm;
    Button btn_commit;
    ImageView m_back;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void findViews() {
        et_pwd_old          = (EditText) findViewById(R.id.et_pwd_old);
        et_pwd_new          = (EditText) findViewById(R.id.et_pwd_new);
        et_pwd_confirm      = (EditText) findViewById(R.id.et_pwd_confirm);
        btn_commit          = (Button)   findViewById(R.id.btn_commit);
        m_back              = (ImageView)findViewById(R.id.m_back);
    }

    @Override
    protected void initEvent() {
        et_pwd_old.setOnTouchListener(this);
        et_pwd_new.setOnTouchListener(this);
        // Fires both when the field gains focus and when it loses it. The isFocused check means
        // only gaining focus switches the button to the final confirm step.
        et_pwd_confirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (et_pwd_confirm.isFocused()){
                    btn_commit.setText("确定");
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.gradation_red_5));
                }
            }
        });
        btn_commit.setOnClickListener(this);
        m_back.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);//修改颜色
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);//修改状态栏字体颜色

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                onBackPressed();
                break;
            case R.id.btn_commit:
                // "下一步" moves focus one field forward; if neither of the first two fields has
                // focus, the tap does nothing.
                if (btn_commit.getText().toString().equals("下一步")){
                    if (et_pwd_old.isFocused()){
                        et_pwd_old.clearFocus();
                        // The field is made focusable again before requestFocus, and the keyboard
                        // is then shown for the field that just took focus.
                        et_pwd_new.setFocusable(true);
                        et_pwd_new.setFocusableInTouchMode(true);
                        et_pwd_new.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_pwd_new, 0);
                    }else if (et_pwd_new.isFocused()){
                        et_pwd_new.clearFocus();
                        et_pwd_confirm.setFocusable(true);
                        et_pwd_confirm.setFocusableInTouchMode(true);
                        et_pwd_confirm.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_pwd_confirm, 0);
                    }
                }
                else {
                    // Only equality of the new and confirmation passwords is checked here; editPwd
                    // checks the length.
                    if (TextUtils.equals(et_pwd_new.getText().toString(),et_pwd_confirm.getText().toString())){
                        editPwd();
                    }else{
                        ToastUtil.showToast(this,"两次新密码输入不一致，请重新输入");
                    }
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.et_pwd_old:
            case R.id.et_pwd_new:
                btn_commit.setText("下一步");
                btn_commit.setBackground(getResources().getDrawable(R.drawable.gradation_red_5));
                break;
        }
        // Returning false lets the EditText handle the touch as usual, so it still takes focus and
        // places the cursor.
        return false;
    }

    public void editPwd(){
        String oldPwd = et_pwd_old.getText().toString();
        String newPwd = et_pwd_new.getText().toString();
        // Only the new password is validated: it must be non-empty and at least 6 characters long.
        // The old password is sent exactly as typed.
        if (newPwd.length() == 0) {
            ToastUtil.showToast(this, "密码不能为空");
            return;
        }
        if (newPwd.length() < 6) {
            ToastUtil.showToast(this, "密码长度至少要6位");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The token is sent only when MyApplication.statue is 1, the value BindingTelActivity sets
        // after a successful registration.
        if (MyApplication.statue == 1) {
            map.put("token", SpUtil.getString("token", MyApplication.token));
        }
        map.put("field", "password");
        map.put("oldpwd", oldPwd);                    //旧密码
        map.put("value", newPwd);                     //新密码
        NetUtil.init().dowmloadByPost("http://app.beta.example/api/user/edit", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                BaseResult result = GsonUtils.getGsonInstance().fromJson(data, BaseResult.class);
                // Code 0 closes the screen, and the server's msg is toasted in either case.
                if (result.getCode() == 0) {
                    finish();
                }
                ToastUtil.showToast(ChangePwdActivity.this, result.getMsg());
            }

            @Override
            public void onError() {

            }
        });
    }
}
