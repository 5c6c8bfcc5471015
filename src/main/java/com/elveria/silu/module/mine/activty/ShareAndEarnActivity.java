/*
 * Shows the signed-in user's invite page and shares an invite poster. The nickname and round
 * avatar come from a NewUserInfoResult that the launching Intent must carry under "info". Each
 * resume posts the stored token to the invite index endpoint and fills the invite count, reward
 * and QR image. The share button posts the same token to the poster endpoint and passes the
 * returned url to UMShareUtil.shareFriend, or shows the server's message. The header's right
 * button opens InvatitionRecordActivity. findViews must have run before init or onResume, because
 * both write to the views it looks up.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.bean.InviteIndexResult;
import com.elveria.silu.module.mine.bean.NewUserInfoResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;
import com.elveria.silu.util.UMShareUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAndEarnActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Profile from the Intent's "info" extra, read only in init; a missing extra or data object
     * would fail there.
     */
    private NewUserInfoResult getUserInfo;
    private ImageView iv_head,iv_code;
    private TextView tv_name,tv_invite_num,tv_reward_num;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_share_and_earn;
    }

    @Override
    protected void findViews() {
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        iv_code = findViewById(R.id.iv_code);
        tv_invite_num = findViewById(R.id.tv_invite_num);
        tv_reward_num = findViewById(R.id.tv_reward_num);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

    }

    @Override
    protected void init() {
        //获取用户信息
        getUserInfo = (NewUserInfoResult) getIntent().getSerializableExtra("info");
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the generic
        // "我的邀请码" label.
        if (!TextUtils.isEmpty(getUserInfo.getData().getNickname())) {
            tv_name.setText(getUserInfo.getData().getNickname() + "的邀请码");
        } else {
            tv_name.setText("我的邀请码");
        }
        Glide.with(this).load(getUserInfo.getData().getAvatar_url()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the count and reward refresh after
        // returning from the record screen or from sharing.
        getInviteIndex();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                startActivity(new Intent(this,InvatitionRecordActivity.class));
                break;
            case R.id.btn_share:
                getSharePost();
                break;
        }
    }

    /**
     *接口：邀请主页
     */
    public void getInviteIndex(){
        Map<String,String> params=new HashMap<>();
        // Reads the token saved under "token", passing MyApplication.token as the default value.
        params.put("token", SpUtil.getString("token",MyApplication.token));
        NetUtil.init().dowmloadByPost("http://app.example/api/invite/index.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                InviteIndexResult inviteIndexResult = GsonUtils.getGsonInstance().fromJson(json, InviteIndexResult.class);
                // Only code 0 updates the views; any other code, and onError, leave the earlier
                // text and image as they were.
                if (inviteIndexResult.getCode() == 0) {
                    tv_invite_num.setText(inviteIndexResult.getData().getNum() + "人");
                    tv_reward_num.setText(inviteIndexResult.getData().getComm() + "币");
                    Glide.with(ShareAndEarnActivity.this).load(inviteIndexResult.getData().getQrcode()).into(iv_code);
                    // Styling must follow setText, because setShowTextStyle reads the text that is
                    // currently shown.
                    setShowTextStyle(tv_invite_num);
                    setShowTextStyle(tv_reward_num);
                }
            }

            @Override
            public void onError() {

            }
        });
    }
    /**
     * Makes every character except the last 24dp and the last one, the unit suffix, 14dp; the true
     * flag in AbsoluteSizeSpan means dip units. For "12人" the length is 3, so chars 0–2 get 24dp
     * and char 2–3 gets 14dp.
     */
    public void setShowTextStyle(TextView textView) {
        int length = textView.getText().toString().length() - 1;
        SpannableString stringBuilder = new SpannableString(textView.getText().toString());
        //设置字体大小
        stringBuilder.setSpan(new AbsoluteSizeSpan(24, true), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(14, true), length, textView.getText().toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(stringBuilder);
    }

    /**
     *接口：生成分享海报
     */
    public void getSharePost(){
        // The dialog is closed in both onSuccess and onError, so each path of the request ends it.
        showProgressDialog("图片加载中...");
        Map<String,String> params=new HashMap<>();
        params.put("token",SpUtil.getString("token",MyApplication.token));
        NetUtil.init().dowmloadByPost("http://app.example/api/invite/poster.html", params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String json) {
                dissProgressDialog();
                // A malformed body or a missing "code", "data" or "url" field is only logged, with
                // no toast for the user.
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    if(jsonObject.getInt("code")==0){
                        JSONObject data=jsonObject.getJSONObject("data");
                        UMShareUtil.shareFriend(ShareAndEarnActivity.this,data.getString("url"),"好友邀请您注册");
                    }else{
                        ToastUtil.showToast(ShareAndEarnActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError() {
                dissProgressDialog();
            }
        });
    }


}
