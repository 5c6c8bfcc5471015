/*
 * Signs a user in with a phone number plus either a password or an SMS code, or through WEIXIN or
 * QQ authorization obtained with UMShareAPI. Opening the screen marks the session as logged out
 * and revokes the platform authorization remembered from the previous third-party login. onClick
 * drives everything else: the code button starts a 60-second countdown and calls sendSmscode, the
 * login button runs login, and the platform icons call getPlatformInfo, whose listeners build a
 * user map and pass it to otherLoginWx or otherLoginQq. Each successful path stores the returned
 * token in MyApplication.token and SpUtil, sets MyApplication.statue to 1, records loginTime and
 * finishes. The agreement checkbox, persisted as login_read_flag, must be ticked before any login
 * request is sent.
 */
package com.elveria.silu.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.base.BaseResult;
import com.elveria.silu.commonBean.ThirdLoginResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.LogUtil;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.StringUtils;
import com.elveria.silu.util.ToastUtil;
import com.xq.fasterdialog.view.WaneTextview;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText et_tel;
    TextView tv_get_code;
    EditText et_code;
    EditText et_pwd;
    TextView tv_login_type;
    Button btn_login;
    TextView tv_tel_reg;
    ImageView iv_wx;
    ImageView iv_qq;
    CheckBox cb_read;
    WaneTextview code_time;
    ImageView iv_close;
    TextView tv_login_title;
    TextView tv_1;
    TextView tv_2;
    TextView tv_retrieve_pwd;

    /**
     * The visibility of ll_pwd decides which credential login() checks and sends: visible means
     * password mode, hidden means SMS-code mode; the tv_login_type toggle switches it.
     */
    LinearLayout ll_pwd;
    LinearLayout ll_code;
    LinearLayout ll_get_code;
    /**
     * Set to "1" when the WEIXIN icon starts authorization and "2" for QQ.
     */
    String loginType = "";
    private String TAG = "LoginActivity";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViews() {
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        iv_wx = findViewById(R.id.iv_wx);
        iv_qq = findViewById(R.id.iv_qq);
        tv_login_title = findViewById(R.id.tv_login_title);
        tv_retrieve_pwd = findViewById(R.id.tv_retrieve_pwd);
        cb_read = findViewById(R.id.cb_read);
        iv_close = findViewById(R.id.iv_close);
        et_tel = findViewById(R.id.et_tel);
        tv_get_code = findViewById(R.id.tv_get_code);
        et_code = findViewById(R.id.et_code);
        et_pwd = findViewById(R.id.et_pwd);
        tv_login_type = findViewById(R.id.tv_login_type);
        btn_login = findViewById(R.id.btn_login);
        tv_tel_reg = findViewById(R.id.tv_tel_reg);
        code_time = findViewById(R.id.code_time);
        ll_code = findViewById(R.id.ll_code);
        ll_pwd = findViewById(R.id.ll_pwd);
        ll_get_code = findViewById(R.id.ll_get_code);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_retrieve_pwd).setOnClickListener(this);
        findViewById(R.id.tv_serviceTerm).setOnClickListener(this);
        findViewById(R.id.tv_privacyPolicy).setOnClickListener(this);
        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Colors the get-code label orange while the phone field has text and black once
                // it is emptied; this only recolors, and the tv_get_code click handler separately
                // rejects an empty number.
                if (!et_tel.getText().toString().equals("") && !tv_get_code.getTextColors().equals(getResources().getColor(R.color.Orange))) {
                    tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
                } else {
                    tv_get_code.setTextColor(getResources().getColor(R.color.black_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_close.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_login_type.setOnClickListener(this);
        tv_tel_reg.setOnClickListener(this);
        tv_retrieve_pwd.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        cb_read.setOnClickListener(this);
        code_time.setOnClickListener(this);
        code_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the countdown text reaches "0s", the get-code label comes back with the
                // retry wording in place of the hidden countdown, so the user can request a new
                // code.
                if (code_time.getText().toString().equals("0s")) {
                    tv_get_code.setText("重新获取验证码");
                    code_time.setVisibility(View.GONE);
                    tv_get_code.setVisibility(View.VISIBLE);
                } else {
                    if (!et_tel.getText().toString().equals("") && !tv_get_code.getTextColors().equals(getResources().getColor(R.color.Orange))) {
                        tv_get_code.setTextColor(getResources().getColor(R.color.Orange));
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        // White status bar with dark icons, so the icons stay readable on the white background.
        NewStatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        // Entering this screen resets the session to logged out (statue 0, loginTime "0"); every
        // success path later sets statue to 1 and loginTime to the current epoch milliseconds.
        MyApplication.statue = 0;
        SpUtil.put("loginTime", "0");
        Intent intent = getIntent();
        String tel = intent.getStringExtra("tel");
        String password = intent.getStringExtra("password");
        // Pre-fills only when both extras are present, and the literal text "null" counts as
        // missing; for example tel "null" with any password leaves both fields blank.
        if (!TextUtils.isEmpty(tel) && !tel.equals("null") && !TextUtils.isEmpty(password) && !password.equals("null")) {
            et_tel.setText(tel);
            et_pwd.setText(password);
        }
        // 删除上次保存平台的第三方授权
        String platform = SpUtil.getString("platform", "");
        // "platform" holds the Gson JSON of a SHARE_MEDIA enum, written by the auth listeners'
        // onComplete. It is parsed back into the enum so deleteOauth can revoke that platform's
        // authorization, and all of deleteOauth's callbacks are ignored.
        if (!TextUtils.isEmpty(platform)) {
            UMShareAPI.get(this).deleteOauth(this, GsonUtils.getGsonInstance().fromJson(platform, SHARE_MEDIA.class),
                    new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {

                        }
                    });
        }
        // Cleared right after the revoke request is issued, whatever its outcome, so a stored
        // platform is revoked on only one visit.
        SpUtil.put("platform", "");
        // Both platform icons are loaded through Glide with a CircleCrop transform, so they
        // display as circles.
        Glide.with(this).load(R.mipmap.icon_wx).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_wx);
        Glide.with(this).load(R.mipmap.icon_qq).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_qq);
    }

    @Override
    protected void loadData() {
        // Restores the agreement checkbox from the saved flag and picks the matching login-button
        // background; the background is only visual, because login() checks cb_read itself.
        if (SpUtil.getBoolean("login_read_flag", false)) {
            cb_read.setChecked(true);
            btn_login.setBackground(getResources().getDrawable(R.mipmap.setting_button_complete));
        } else {
            cb_read.setChecked(false);
            btn_login.setBackground(getResources().getDrawable(R.mipmap.setting_button_incomplete));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_get_code:
                // Only an empty number is rejected. The label turns grey, and the countdown is set
                // to run 60000 ms from "60" to "0" with suffix "s" and shown in the label's place,
                // all before sendSmscode goes out; sendSmscode's onError swaps the views back.
                if (!et_tel.getText().toString().equals("")) {
                    tv_get_code.setTextColor(getResources().getColor(R.color.grey_text_color));
                    code_time.postInvalidate();
                    code_time.setDuration(60000);
                    code_time.setNumberString("60", "0");
                    code_time.setPostfixString("s");
                    code_time.setVisibility(View.VISIBLE);
                    tv_get_code.setVisibility(View.GONE);
                    sendSmscode();
                } else {
                    ToastUtil.showToast(this, "请重新输入手机号");
                }
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_tel_reg:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.iv_wx: {
                // Both icons are disabled so a second authorization cannot start while one is
                // pending. The config asks for authorization when fetching user info and is
                // applied before getPlatformInfo. The result arrives in WxAuthListener.
                if (cb_read.isChecked()) {
                    setUnEnabled();
                    showProgressDialog(null);
                    loginType = "1";
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI mShareAPI = UMShareAPI.get(this);
                    mShareAPI.setShareConfig(config);
                    mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, WxAuthListener);
                } else {
                    ToastUtil.showToast(this, "登录必须要您阅读并同意用户协议哦！");
                }
                break;
            }
            case R.id.iv_qq: {
                // Same sequence as the WEIXIN branch, with loginType "2", SHARE_MEDIA.QQ and
                // QqAuthListener receiving the result.
                if (cb_read.isChecked()) {
                    setUnEnabled();
                    showProgressDialog(null);
                    loginType = "2";
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI mShareAPI = UMShareAPI.get(this);
                    mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, QqAuthListener);
                    mShareAPI.setShareConfig(config);
                } else {
                    ToastUtil.showToast(this, "登录必须要您阅读并同意用户协议哦！");
                }
                break;
            }
            case R.id.tv_retrieve_pwd:
                startActivity(new Intent(this, RetrievePwdActivity.class));
                break;
            case R.id.tv_serviceTerm:
                // Both agreement links open WebViewActivity with ServiceTerm true; the Agreement
                // extra ("serviceTerm" or "privacyPolicy") selects which document is shown.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("ServiceTerm", true);
                intent.putExtra("Agreement", "serviceTerm");
                startActivity(intent);
                break;
            case R.id.tv_privacyPolicy:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("ServiceTerm", true);
                intent2.putExtra("Agreement", "privacyPolicy");
                startActivity(intent2);
                break;
            case R.id.cb_read:
                // The click arrives after the checkbox has toggled, so isChecked() already holds
                // the new state, which is persisted and reflected in the button background.
                if (cb_read.isChecked()) {
                    SpUtil.put("login_read_flag", true);
                    btn_login.setBackground(getResources().getDrawable(R.mipmap.setting_button_complete));
                } else {
                    SpUtil.put("login_read_flag", false);
                    btn_login.setBackground(getResources().getDrawable(R.mipmap.setting_button_incomplete));
                }
                break;
            case R.id.tv_login_type:
                // The label always names the mode the user can switch to, and the title names the
                // current mode. Switching to code mode shows the code input and get-code row and
                // hides the password row, the retrieve-password link and tv_2; the else branch
                // reverses every one of these.
                if (TextUtils.equals(tv_login_type.getText().toString(), "验证码登录")) {
                    ll_code.setVisibility(View.VISIBLE);
                    ll_get_code.setVisibility(View.VISIBLE);
                    ll_pwd.setVisibility(View.GONE);
                    tv_login_type.setText("密码登录");
                    tv_login_title.setText("验证码登录");
                    tv_retrieve_pwd.setVisibility(View.GONE);
                    tv_2.setVisibility(View.GONE);
                } else {
                    tv_login_type.setText("验证码登录");
                    tv_login_title.setText("密码登录");
                    ll_code.setVisibility(View.GONE);
                    ll_get_code.setVisibility(View.GONE);
                    ll_pwd.setVisibility(View.VISIBLE);
                    tv_retrieve_pwd.setVisibility(View.VISIBLE);
                    tv_2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.code_time:
                // While the countdown is still running, tapping it shows a toast with the
                // remaining time, for example "45s".
                if (!code_time.getText().equals("0s")) {
                    ToastUtil.showToast(getApplicationContext(), "请稍等" + code_time.getText().toString() + "后重新获取验证码");
                }
                break;
        }
    }

    /**
     * Disables both platform icons for the duration of one authorization; setEnabled undoes this
     * after an error, a cancel, or once the server request has been issued.
     */
    private void setUnEnabled() {
        iv_wx.setEnabled(false);
        iv_qq.setEnabled(false);
    }

    private void setEnabled() {
        iv_wx.setEnabled(true);
        iv_qq.setEnabled(true);
    }

    /**
     * Receives the WEIXIN authorization result, normalizes the user fields and forwards them to
     * otherLoginWx.
     */
    UMAuthListener WxAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            // Only the keys of the returned map are logged, not their values.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                LogUtil.e(TAG, "key= " + entry.getKey());
            }
            try {
                // Remembers the platform so the next visit to this screen revokes this
                // authorization in init().
                SpUtil.put("platform", GsonUtils.getGsonInstance().toJson(platform));
                String openId = data.get("openid");
                String nickName = data.get("name");
                String avatarurl = data.get("iconurl");
                String sex = data.get("gender");
                String language = data.get("language");
                String province = data.get("province");
                String country = data.get("country");
                String city = data.get("city");
                // Emoji are filtered out of the nickname before it is sent to the server.
                nickName = StringUtils.filterEmoji(nickName);
                String unionid;
                // An empty or missing language defaults to "zh_CN". The server request does not
                // carry it; it only travels inside userInfo to BindingAccountActivity.
                if (TextUtils.isEmpty(language)) {
                    language = "zh_CN";
                }
                unionid = data.get("unionid");
                // Falls back to openId when unionid is null or empty; for example data without a
                // "unionid" key sends the openid value under both keys.
                unionid = TextUtils.isEmpty(unionid) ? openId : unionid;
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("openId", openId);
                userInfo.put("nickName", nickName);
                userInfo.put("province", province);
                userInfo.put("city", city);
                userInfo.put("country", country);
                userInfo.put("avatarurl", avatarurl);
                userInfo.put("language", language);
                userInfo.put("unionid", unionid);
                userInfo.put("privilege", "");
                // Maps the platform's three gender labels to "1", "2" and "0"; any other value,
                // including null, is kept unchanged. The result is stored under both "gender" and
                // "sex", and only "sex" goes to the server.
                if ("男".equals(sex)) {
                    sex = "1";
                } else if ("女".equals(sex)) {
                    sex = "2";
                } else if ("保密".equals(sex)) {
                    sex = "0";
                }
                userInfo.put("gender", sex);
                userInfo.put("sex", sex);
                // The progress dialog opened in onClick stays up until otherLoginWx's callback
                // dismisses it, while the icons are re-enabled as soon as the request is issued.
                otherLoginWx(userInfo);
                setEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // On an authorization error or a cancel, the progress dialog is dismissed and the
            // icons re-enabled, so the user can try again.
            t.printStackTrace();
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            dissProgressDialog();
            setEnabled();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_SHORT).show();
            dissProgressDialog();
            setEnabled();
        }
    };
    /**
     * Handles the QQ result the same way as WxAuthListener, except that country is always sent as
     * "", privilege is not put in userInfo, and unionid is logged before the openId fallback.
     */
    UMAuthListener QqAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                LogUtil.e(TAG, "key= " + entry.getKey());
            }
            try {
                SpUtil.put("platform", GsonUtils.getGsonInstance().toJson(platform));
                String openId = data.get("openid");
                String nickName = data.get("name");
                String avatarurl = data.get("iconurl");
                String sex = data.get("gender");
                String language = data.get("language");
                String province = data.get("province");
                String city = data.get("city");
                nickName = StringUtils.filterEmoji(nickName);
                String unionid;
                if (TextUtils.isEmpty(language)) {
                    language = "zh_CN";
                }
                unionid = data.get("unionid");
                LogUtil.i("tag", "unionid:" + unionid);
                unionid = TextUtils.isEmpty(unionid) ? openId : unionid;
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("openId", openId);
                userInfo.put("language", language);
                userInfo.put("nickName", nickName);
                userInfo.put("city", city);
                userInfo.put("province", province);
                userInfo.put("country", "");
                userInfo.put("unionid", unionid);
                userInfo.put("avatarurl", avatarurl);
                if ("男".equals(sex)) {
                    sex = "1";
                } else if ("女".equals(sex)) {
                    sex = "2";
                } else if ("保密".equals(sex)) {
                    sex = "0";
                }
                userInfo.put("gender", sex);
                userInfo.put("sex", sex);
                otherLoginQq(userInfo);
                setEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            t.printStackTrace();
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            dissProgressDialog();
            setEnabled();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_SHORT).show();
            dissProgressDialog();
            setEnabled();
        }
    };

    /**
     * Posts the phone number to request an SMS code. A reply with code 0 shows the server's msg; a
     * non-zero code shows nothing and lets the countdown keep running.
     */
    private void sendSmscode() {
        String mobile = et_tel.getText().toString();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("mobile", mobile);//登陆对应手机号
        NetUtil.init().dowmloadByPost("https://service.example/api/sms/send.html", postParams, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String obj) {
                BaseResult baseResult = GsonUtils.fromJsonObject(obj, BaseResult.class);
                if (baseResult.getCode() == 0) {
                    ToastUtil.showToast(LoginActivity.this, baseResult.getMsg());
                }
            }

            @Override
            public void onError() {
                // On a network failure the countdown view is hidden and the get-code label shown
                // again, so the user can retry at once.
                code_time.setVisibility(View.GONE);
                tv_get_code.setVisibility(View.VISIBLE);
                ToastUtil.showErrorToast(LoginActivity.this);
            }
        });
    }

    /**
     * Validates in this order: phone not empty, agreement ticked, then in password mode at least 6
     * characters, or in code mode a non-blank code. It then posts the mobile number plus exactly
     * one credential.
     */
    public void login() {
        String mobile = et_tel.getText().toString();
        String smscode = et_code.getText().toString().trim();
        // The password length counts the raw text, spaces included, while the code is trimmed. For
        // example "12345" (length 5) is rejected and "123456" passes; a code of "   " trims to
        // empty and is rejected.
        int sp = et_pwd.getText().length();
        String ps = et_pwd.getText().toString();
        LogUtil.e("login");
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(LoginActivity.this, "请输入手机号！");
            return;
        }
        if (!cb_read.isChecked()) {
            ToastUtil.showToast(LoginActivity.this, "登录必须要您阅读并同意用户协议哦！");
            return;
        }
        if (ll_pwd.getVisibility() == View.VISIBLE) {
            if (sp < 6) {
                ToastUtil.showToast(LoginActivity.this, "密码长度不够！");
                return;
            }
        } else {
            if (TextUtils.isEmpty(smscode)) {
                ToastUtil.showToast(LoginActivity.this, "请输入验证码！");
                return;
            }
        }
        // Both network callbacks dismiss this progress dialog.
        showProgressDialog("");
        Map<String, String> postParams = new HashMap<>();
        postParams.put("mobile", mobile);
        if (ll_pwd.getVisibility() == View.VISIBLE) {
            postParams.put("password", ps);
        } else {
            postParams.put("smscode", smscode);
        }
        postParams.put("from", "android");
        NetUtil.init().dowmloadByPost("https://service.example/api/login/check.html", postParams, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String obj) {
                dissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    // Only code 0 stores the token and finishes. The server's msg toast runs after
                    // the if, so it appears for every code. A malformed reply or a missing field
                    // throws JSONException, which is only printed.
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        MyApplication.token = data.getString("token");
                        SpUtil.put("token", MyApplication.token);
                        MyApplication.statue = 1;
                        // loginTime is stored as a string of epoch milliseconds, replacing the "0"
                        // written in init().
                        SpUtil.put("loginTime", "" + new Date().getTime());
                        finish();
                    }
                    ToastUtil.showToast(LoginActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
                ToastUtil.showErrorToast(LoginActivity.this);
            }
        });
    }

    /**
     * Renames userInfo entries to the server's parameter names (openId to openid, nickName to
     * nickname, avatarurl to headimgurl) and always sends privilege as "". Language and gender are
     * not sent but remain in userInfo for the binding screen.
     */
    public void otherLoginWx(Map<String, String> userInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", userInfo.get("openId"));
        params.put("nickname", userInfo.get("nickName"));
        params.put("sex", userInfo.get("sex"));
        params.put("province", userInfo.get("province"));
        params.put("city", userInfo.get("city"));
        params.put("country", userInfo.get("country"));
        params.put("headimgurl", userInfo.get("avatarurl"));
        params.put("privilege", "");
        params.put("unionid", userInfo.get("unionid"));
        params.put("from", "android");
        NetUtil.init().dowmloadByPost("https://service.example/api/third/weixin.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String obj) {
                dissProgressDialog();
                try {
                    ThirdLoginResult result = GsonUtils.getGsonInstance().fromJson(obj, ThirdLoginResult.class);
                    // Code 0 completes the login the same way as login(). Code 10 opens
                    // BindingAccountActivity with the whole userInfo map as JSON and the reply's
                    // third_id, and leaves this screen open. Any other code shows the server's
                    // msg.
                    if (result.getCode() == 0) {
                        MyApplication.token = result.getData().getToken();
                        SpUtil.put("token", MyApplication.token);
                        MyApplication.statue = 1;
                        SpUtil.put("loginTime", "" + new Date().getTime());
                        finish();
                    } else if (result.getCode() == 10) {
                        Intent intent = new Intent(LoginActivity.this, BindingAccountActivity.class);
                        intent.putExtra("userInfo", GsonUtils.getGsonInstance().toJson(userInfo));
                        intent.putExtra("third_id", result.getData().getThird_id());
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(LoginActivity.this, result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure only dismisses the dialog; unlike login(), no error toast is
            // shown.
            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }

    /**
     * Same parameter mapping and reply handling as otherLoginWx; only the endpoint differs.
     */
    public void otherLoginQq(Map<String, String> userInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", userInfo.get("openId"));
        params.put("nickname", userInfo.get("nickName"));
        params.put("sex", userInfo.get("sex"));
        params.put("province", userInfo.get("province"));
        params.put("city", userInfo.get("city"));
        params.put("country", userInfo.get("country"));
        params.put("headimgurl", userInfo.get("avatarurl"));
        params.put("privilege", "");
        params.put("unionid", userInfo.get("unionid"));
        params.put("from", "android");
        NetUtil.init().dowmloadByPost("https://service.example/api/third/qq.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String obj) {
                dissProgressDialog();
                try {
                    ThirdLoginResult result = GsonUtils.getGsonInstance().fromJson(obj, ThirdLoginResult.class);
                    if (result.getCode() == 0) {
                        MyApplication.token = result.getData().getToken();
                        SpUtil.put("token", MyApplication.token);
                        MyApplication.statue = 1;
                        SpUtil.put("loginTime", "" + new Date().getTime());
                        finish();
                    } else if (result.getCode() == 10) {
                        Intent intent = new Intent(LoginActivity.this, BindingAccountActivity.class);
                        intent.putExtra("userInfo", GsonUtils.getGsonInstance().toJson(userInfo));
                        intent.putExtra("third_id", result.getData().getThird_id());
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(LoginActivity.this, result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI, which delivers the platform authorization
        // outcome to the auth listener passed to getPlatformInfo.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI's resources for this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
