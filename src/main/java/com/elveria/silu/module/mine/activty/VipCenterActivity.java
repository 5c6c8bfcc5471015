/*
 * Shows the signed-in user's avatar, nickname and VIP status next to two lists of packages for
 * sale: VIP plans in a two-column grid and promotion packages in a horizontal strip. Both lists
 * come from the same package endpoint, and getDetails tells them apart by the type_name parameter
 * it derives from its int argument. The VIP list is fetched only through loadData, while
 * promotions and the user profile are fetched again in onResume, so they refresh each time the
 * screen comes back to the front. Tapping a VIP plan opens payment confirmation with that plan's
 * details; the other taps open privilege descriptions, the super VIP application or the promotion
 * screen.
 */
package com.elveria.silu.module.mine.activty;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.module.mine.adapter.PromotionDetailAdapter;
import com.elveria.silu.module.mine.adapter.VipDetailAdapter;
import com.elveria.silu.module.mine.bean.NewUserInfoResult;
import com.elveria.silu.module.mine.bean.VipCenterDetailResult;
import com.elveria.silu.util.DateFormatUtil;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.NewStatusBarUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_head;
    TextView tv_name;
    TextView tv_vip_tip;
    RecyclerView rv_vip_price;
    TextView tv_vip_detail;
    Button btn_vip_pay;
    RecyclerView rv_promotion;
    TextView tv_promotion_detail;
    /**
     * Last parsed replies of the two package requests; every successful reply of the matching type
     * overwrites its field.
     */
    VipCenterDetailResult vipDetail;
    VipCenterDetailResult promotionDetail;
    VipDetailAdapter mVipAdapter;
    PromotionDetailAdapter mPromotionAdapter;
    /**
     * Plan the user last tapped in the VIP grid; it stays set after the payment screen opens.
     */
    VipCenterDetailResult.DataBean mVipSelectedItem;
    NewUserInfoResult userInfoResult;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected void findViews() {
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        rv_vip_price = (RecyclerView) findViewById(R.id.rv_vip_price);
        tv_vip_detail = (TextView) findViewById(R.id.tv_vip_detail);
        btn_vip_pay = (Button) findViewById(R.id.btn_vip_pay);
        rv_promotion = (RecyclerView) findViewById(R.id.rv_promotion);
        tv_promotion_detail = (TextView) findViewById(R.id.tv_promotion_detail);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.ll_super_vip).setOnClickListener(this);
        tv_vip_detail.setOnClickListener(this);
        btn_vip_pay.setOnClickListener(this);
        tv_promotion_detail.setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setRootViewFitsSystemWindows(this, false);
        NewStatusBarUtil.setTranslucentStatus(this);
        if (!NewStatusBarUtil.setStatusBarDarkTheme(this, false)) {
            //不支持深色风格时改为设置状态栏颜色
            NewStatusBarUtil.setStatusBarColor(this, 0);
        }
        // Uses the views looked up in findViews, so those fields must already be assigned when
        // this runs.
        rv_vip_price.setLayoutManager(new GridLayoutManager(this, 2));
        mVipAdapter = new VipDetailAdapter(R.layout.item_vip_price);
        rv_vip_price.setAdapter(mVipAdapter);
        mPromotionAdapter = new PromotionDetailAdapter(R.layout.item_promotion_price);
        rv_promotion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_promotion.setAdapter(mPromotionAdapter);
        mPromotionAdapter.setLeavingMessageVisibility(true);
        mVipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so it maps to a plan from the
                // latest setNewData call.
                mVipSelectedItem = mVipAdapter.getData().get(position);
                Intent intent = new Intent(VipCenterActivity.this, ConfirmPayActivity.class);
                intent.putExtra("payType", "vip");
                intent.putExtra("price", mVipSelectedItem.getPrice());
                // The package id goes out as a String extra, made by concatenating with an empty
                // string, so the receiving screen must read it as a String, not an int.
                intent.putExtra("package_id", "" + mVipSelectedItem.getId());
                intent.putExtra("time", mVipSelectedItem.getDuration());
                intent.putExtra("detail", mVipSelectedItem.getCname());
                startActivity(intent);
            }
        });
        mPromotionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(VipCenterActivity.this, PromotionPackageActivity.class));
            }
        });

    }

    @Override
    protected void loadData() {
        // Type 1 requests the VIP plans, and only here, unlike the promotion list that onResume
        // refreshes.
        getDetails(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Type 0 refreshes the promotions; with getUserBaseInfo this reruns on every resume, so
        // coming back from payment shows the current VIP status.
        getDetails(0);
        getUserBaseInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.ll_super_vip:
                startActivity(new Intent(this, ApplySuperVipActivity.class));
                break;
            case R.id.tv_vip_detail: {
                Intent intent = new Intent(this, PrivilegeDescriptionActivity.class);
                intent.putExtra("type", "vip");
                startActivity(intent);
            }
            break;
            case R.id.tv_promotion_detail: {
                Intent intent = new Intent(this, PrivilegeDescriptionActivity.class);
                intent.putExtra("type", "promotion");
                startActivity(intent);
            }
            break;
        }

    }

    /**
     * Type 0 asks for promotion packages and type 1 for VIP plans; any other value returns before
     * a request is built. The callback keeps the type to decide which field and adapter receive
     * the parsed reply.
     */
    public void getDetails(final int type) {
        Map<String, String> params = new HashMap<>();
        String key = "token";
        String value = MyApplication.token;
        //读取本地
        String token = SpUtil.getString(key, value);
        params.put("token", token);
        switch (type) {
            case 0:
                params.put("type_name", "promotion");
                break;
            case 1:
                params.put("type_name", "vip");
                break;
            default:
                return;
        }

        String url = "http://app.host.example/api/pay/package.html";

        NetUtil.init().dowmloadByPost(url, params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                if (type == 0) {
                    promotionDetail = GsonUtils.getGsonInstance().fromJson(result, VipCenterDetailResult.class);
                    // This endpoint reports success as code 0; any other code shows the server
                    // message and leaves the list as it was.
                    if (promotionDetail.getCode() == 0) {
                        mPromotionAdapter.setNewData(promotionDetail.getData());
                    } else {
                        ToastUtil.showToast(VipCenterActivity.this, promotionDetail.getMsg());
                    }
                } else if (type == 1) {
                    vipDetail = GsonUtils.getGsonInstance().fromJson(result, VipCenterDetailResult.class);
                    if (vipDetail.getCode() == 0) {
                        List<String> descArr = new ArrayList<>();
                        for (int i = 0; i < vipDetail.getData().size(); i++) {
                            descArr.add(vipDetail.getData().get(i).getDesc());
                        }
                        // Replaces the grid contents as a whole, so earlier plans are dropped
                        // rather than merged.
                        mVipAdapter.setNewData(vipDetail.getData());
                    } else {
                        ToastUtil.showToast(VipCenterActivity.this, vipDetail.getMsg());
                    }
                }
            }

            @Override
            public void onError() {

            }
        });

    }

    public void getUserBaseInfo() {
        Map<String, String> params = new HashMap<>();
        String key = "token";
        String value = MyApplication.token;
        //读取本地
        String token = SpUtil.getString(key, value);
        params.put("token", token);
        String url = "http://app.host.example/api/user/info.html";

        NetUtil.init().dowmloadByPost(url, params, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String result) {
                // A reply with a non-zero code leaves the name, avatar and tip untouched and shows
                // nothing.
                userInfoResult = GsonUtils.getGsonInstance().fromJson(result, NewUserInfoResult.class);
                if (userInfoResult.getCode() == 0) {
                    tv_name.setText(userInfoResult.getData().getNickname());
                    Glide.with(VipCenterActivity.this).load(userInfoResult.getData().getAvatar_url()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);
                    // Any non-zero is_vip counts as a member: the tip shows the expiry date
                    // converted from vip_expire, passed as a string, and the pay button is
                    // relabelled for renewal.
                    if (userInfoResult.getData().getIs_vip() != 0) {
                        tv_vip_tip.setText("会员到期日期: " + DateFormatUtil.stampToDate(userInfoResult.getData().getVip_expire() + ""));
                        btn_vip_pay.setText("续费");
                    } else {
                        tv_vip_tip.setText("您还不是VIP会员");
                    }
                }
            }

            @Override
            public void onError() {
                ToastUtil.showErrorToast(VipCenterActivity.this);
            }
        });

    }
}
