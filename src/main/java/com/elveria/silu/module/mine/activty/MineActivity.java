package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.activity.WebViewActivity;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.bean.NewUserInfoResult;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */

public class MineActivity extends BaseActivity implements View.OnClickListener {

    BGABadgeImageButton ibSysMsg;
    ConstraintLayout clBaseInfo;
    ImageView ivHead;
    TextView tvName;
    TextView tvVipFlag;
    ImageView ivEditTip;
    LinearLayout llMoney;
    LinearLayout llCollection;
    LinearLayout llPublish;
    TextView tvMoneyNum;
    TextView tvCollectionNum;
    TextView tvPublishNum;
    LinearLayout llVip;
    TextView tvVipShow;
    TextView tvVipState;
    LinearLayout llMyWallet;

    LinearLayout llApplyLiteratureCooperation;
    LinearLayout llBecomePlatformPartner;

    LinearLayout llShareEarn;
    TextView tvEarnNum;
    LinearLayout llAboutUs;
    LinearLayout llSetting;

    //本地
    NewUserInfoResult getUserInfo;
    boolean isVerified;


    @Override
    protected void findViews() {
        ibSysMsg = (BGABadgeImageButton) findViewById(R.id.ib_sys_msg);
        clBaseInfo = (ConstraintLayout) findViewById(R.id.cl_base_info);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvVipFlag = (TextView) findViewById(R.id.tv_vip_flag);
        ivEditTip = (ImageView) findViewById(R.id.iv_edit_tip);
        llMoney = (LinearLayout) findViewById(R.id.ll_money);
        llCollection = (LinearLayout) findViewById(R.id.ll_collection);
        llPublish = (LinearLayout) findViewById(R.id.ll_publish);
        tvMoneyNum = (TextView) findViewById(R.id.tv_money_num);
        tvCollectionNum = (TextView) findViewById(R.id.tv_collection_num);
        tvPublishNum = (TextView) findViewById(R.id.tv_publish_num);
        llVip = (LinearLayout) findViewById(R.id.ll_vip);
        tvVipShow = (TextView) findViewById(R.id.tv_vip_show);
        tvVipState = (TextView) findViewById(R.id.tv_vip_state);
        llMyWallet = (LinearLayout) findViewById(R.id.ll_my_wallet);
        llApplyLiteratureCooperation = (LinearLayout) findViewById(R.id.ll_apply_literature_cooperation);
        llBecomePlatformPartner = (LinearLayout) findViewById(R.id.ll_become_platform_partner);
        llShareEarn = (LinearLayout) findViewById(R.id.ll_share_earn);
        tvEarnNum = (TextView) findViewById(R.id.tv_earn_num);
        llAboutUs = (LinearLayout) findViewById(R.id.ll_about_us);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        ibSysMsg.setOnClickListener(this);
        ibSysMsg.hiddenBadge();
        clBaseInfo.setOnClickListener(this);
        llMoney.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llPublish.setOnClickListener(this);
        llVip.setOnClickListener(this);
        llMyWallet.setOnClickListener(this);
        llApplyLiteratureCooperation.setOnClickListener(this);
        llBecomePlatformPartner.setOnClickListener(this);
        findViewById(R.id.ll_commissioned_services).setOnClickListener(this);
        llShareEarn.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        findViewById(R.id.llUserAgreement).setOnClickListener(this);
        findViewById(R.id.llPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.llZhuxiao).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // 因为状态栏背景色是白色的，所以要设置状态栏字体是黑色的
        NewStatusBarUtil.setStatusBarColor(this,Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this,true);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        if (MyApplication.statue == 0) {//未登录
            List<Integer> viewids = Arrays.asList(R.id.ib_sys_msg, R.id.cl_base_info, R.id.ll_money, R.id.ll_collection, R.id.ll_publish,
                    R.id.ll_vip, R.id.ll_my_wallet, R.id.ll_apply_literature_cooperation, R.id.ll_become_platform_partner,
                    R.id.ll_commissioned_services, R.id.ll_share_earn);
            for (int i = 0; i < viewids.size(); i++) {
                if (viewids.get(i) == v.getId()) {
                    startActivity(new Intent(MineActivity.this, LoginActivity.class));
                    return;
                }
            }
        }
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.ib_sys_msg:
                Intent intent1 = new Intent(MineActivity.this, SysMsgActivity.class);
                startActivity(intent1);
                break;
            case R.id.cl_base_info:
                Intent intent = new Intent(this, MyInfoActivity.class);
                intent.putExtra("info", getUserInfo);
                startActivity(intent);
                break;
            case R.id.ll_money:
                startActivity(new Intent(this, MyCoinActivity.class));
                break;
            case R.id.ll_collection:
                Intent intent2 = new Intent(MineActivity.this, PersonalDataActivity.class);
                intent2.putExtra("type", "fav");
                startActivity(intent2);
                break;
            case R.id.ll_publish:
                Intent intent3 = new Intent(MineActivity.this, PersonalDataActivity.class);
                intent3.putExtra("type", "pub");
                startActivity(intent3);
                break;
            case R.id.ll_vip:
                Intent intent4 = new Intent(this, VipCenterActivity.class);
                intent4.putExtra("info", getUserInfo);
                startActivity(intent4);
                break;
            case R.id.ll_my_wallet:
                startActivity(new Intent(this, MyWalletActivity.class));
                break;
            case R.id.ll_apply_literature_cooperation:
                Intent intent5 = new Intent(this, TokenWebActivity.class);
                intent5.putExtra("type", "literature");
                startActivity(intent5);
                break;
            case R.id.ll_become_platform_partner:
                Intent intent6 = new Intent(this, TokenWebActivity.class);
                intent6.putExtra("type", "partner");
                startActivity(intent6);
                break;
            case R.id.ll_commissioned_services:
                Intent intent7 = new Intent(this, TokenWebActivity.class);
                intent7.putExtra("type", "services");
                startActivity(intent7);
                break;
            case R.id.ll_share_earn:
                if (getUserInfo == null) {
                    ToastUtil.showToast(MineActivity.this, "数据加载中,请稍等~");
                    return;
                }
                Intent intent8 = new Intent(this, ShareAndEarnActivity.class);
                intent8.putExtra("info", getUserInfo);
                startActivity(intent8);
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(MineActivity.this, ContactUsActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(MineActivity.this, SettingActivity.class));
                break;
            case R.id.llPrivacyPolicy:
                Intent intent9 = new Intent(MineActivity.this, WebViewActivity.class);
                intent9.putExtra("ServiceTerm", true);
                intent9.putExtra("Agreement", "privacyPolicy");
                startActivity(intent9);
                break;
            case R.id.llUserAgreement:
                Intent intent10 = new Intent(MineActivity.this, WebViewActivity.class);
                intent10.putExtra("ServiceTerm", true);
                intent10.putExtra("Agreement", "serviceTerm");
                startActivity(intent10);
                break;
            case R.id.llZhuxiao:
                Intent intent11 = new Intent(MineActivity.this, WebViewActivity.class);
                intent11.putExtra("WebUrl", "https://app-main.example/index/Item/privacy?id=34");
                startActivity(intent11);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.statue == 1) {//已登录
            getUserInfo();
            getUserAllUnreadMsgCount();
            getInviteReward();
        } else {//未登录

            clearUserInfo();
        }
    }

    //获取用户信息
    public void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://app-main.example/api/user/info.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    getUserInfo = GsonUtils.getGsonInstance().fromJson(s, NewUserInfoResult.class);
                    if (getUserInfo.getCode() == 0) {
                        setUserBaseInfo(getUserInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(MineActivity.this);
            }
        });
    }

    //赋值用户基本信息
    public void setUserBaseInfo(NewUserInfoResult userInfoResult) {
        //实名认证逻辑
        if (TextUtils.isEmpty(userInfoResult.getData().getTruename())) {
            isVerified = false;
            MyApplication application = (MyApplication) getApplicationContext();
            application.setIsVerified(isVerified);
        } else {
            isVerified = true;
            MyApplication application = (MyApplication) getApplicationContext();
            application.setIsVerified(isVerified);
        }
        //头像
        String headUrl = userInfoResult.getData().getAvatar_url();
        boolean isNullUrl = TextUtils.isEmpty(headUrl);
        //将手机号保存起来
        SpUtil.put("mobile",userInfoResult.getData().getMobile()+"");
        Glide.with(MineActivity.this).load(isNullUrl ? R.mipmap.login_user_head : headUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHead);
        //昵称
        tvName.setText(userInfoResult.getData().getNickname());
        //会员标识
        if (userInfoResult.getData().getIs_vip() == 0) {//普通用户
            if (!TextUtils.isEmpty(userInfoResult.getData().getVip_cname())) {
                tvVipFlag.setText(userInfoResult.getData().getVip_cname());
            } else {
                tvVipFlag.setText("普通用户");
            }
            tvVipFlag.setBackgroundResource(R.drawable.bg_rectangle_solid_grey_4);
            tvVipShow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvVipShow.setText("开通VIP，获取更多特权");
            tvVipState.setText("立即开通");
        } else {//会员
            if (!TextUtils.isEmpty(userInfoResult.getData().getVip_cname())) {
                tvVipFlag.setText(userInfoResult.getData().getVip_cname());
            } else {
                tvVipFlag.setText("VIP会员");
            }
            tvVipFlag.setBackgroundResource(R.drawable.bg_rectangle_solid_ffe08b_4);
            tvVipShow.setText("VIP会员");
            Drawable vipDrawable = getResources().getDrawable(R.mipmap.icon_vip);
            tvVipShow.setCompoundDrawablesWithIntrinsicBounds(vipDrawable, null, null, null);
            tvVipState.setText("续费");
        }
        //我的发布、收藏、我的币
        tvPublishNum.setText(userInfoResult.getData().getPublish_num() + "");
        tvCollectionNum.setText(userInfoResult.getData().getFavorite_num() + "");
        tvMoneyNum.setText(userInfoResult.getData().getCoin() + "");
        //编辑按钮
        if (!TextUtils.isEmpty(userInfoResult.getData().getNickname()) &&
                userInfoResult.getData().getBirthday() != 0 &&
                !TextUtils.isEmpty(userInfoResult.getData().getTruename()) &&
                !TextUtils.isEmpty(userInfoResult.getData().getMobile()) &&
                !TextUtils.isEmpty(userInfoResult.getData().getWeixin()) &&
                !TextUtils.isEmpty(userInfoResult.getData().getAvatar_url()) &&
                !TextUtils.isEmpty(userInfoResult.getData().getEmail())
                ) {
            ivEditTip.setVisibility(View.GONE);
        } else {
            ivEditTip.setVisibility(View.VISIBLE);
        }
    }

    //清空用户信息
    public void clearUserInfo() {
        getUserInfo = null;
        tvName.setText("登录/注册");
        Glide.with(MineActivity.this).load(R.mipmap.login_user_head).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHead);
        tvPublishNum.setText("0");
        tvCollectionNum.setText("0");
        tvMoneyNum.setText("0");
        tvVipFlag.setText("游客");
        ivEditTip.setVisibility(View.GONE);
        tvVipFlag.setBackgroundResource(R.drawable.bg_rectangle_solid_grey_4);
        tvVipShow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvVipShow.setText("开通VIP，获取更多特权");
        tvVipState.setText("立即开通");
    }

    //获取用户全部未读消息数
    public void getUserAllUnreadMsgCount() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://app-main.example/api/user/countunread.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 0) {
                        if (jsonObject.getJSONObject("data").getInt("count") == 0) {
                            ibSysMsg.hiddenBadge();
                        } else {
                            ibSysMsg.showCirclePointBadge();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 用户的邀请奖励
     */
    public void getInviteReward() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtil.getString("token", MyApplication.token));
        NetUtil.init().dowmloadByPost("https://app-main.example/api/invite/reward.html", map, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") == 0) {
                        JSONObject data = object.getJSONObject("data");
                        if (data.getString("reward").equals("0")) {
                            tvEarnNum.setText( "");
                        } else {
                            tvEarnNum.setText("+" + data.getString("reward") + "丝币");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }
}
