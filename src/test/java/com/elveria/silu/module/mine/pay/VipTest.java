/*
 * Covers the VIP centre with a new user each time: buying VIP up to an unpaid order, the privilege
 * texts, and the two offline request forms. vipCenter() registers the user, keeps its token in a
 * field, and waits for two price rows and two promotion rows. The purchase test fails through
 * Alipay, hands off to WeChat, and then reports back via EventBus, and the server still shows no
 * VIP. Both forms go through commit(), which fills the shared fields and waits for the screen to
 * close.
 */
package com.elveria.silu.module.mine.pay;

import static com.elveria.silu.TestSupport.lastToast;
import static com.elveria.silu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.module.mine.activty.ApplySuperVipActivity;
import com.elveria.silu.module.mine.activty.ConfirmPayActivity;
import com.elveria.silu.module.mine.activty.PrivilegeDescriptionActivity;
import com.elveria.silu.module.mine.activty.PromotionPackageActivity;
import com.elveria.silu.module.mine.activty.VipCenterActivity;
import com.elveria.silu.module.mine.bean.WxPayStateResult;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** I6–I9: the VIP centre, buying VIP, the privilege texts and the offline requests. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * Set by vipCenter. The purchase test uses it to read is_vip from the server.
     */
    private String token;

    private VipCenterActivity vipCenter() throws Exception {
        token = TestSupport.newUser();
        VipCenterActivity v = Pay.open(Pay.mine(), R.id.ll_vip, VipCenterActivity.class);
        // Both grids load asynchronously, and later steps click rows in them.
        waitUntil("the packages", () -> ((RecyclerView) v.findViewById(R.id.rv_vip_price)).getChildCount() == 2
                && ((RecyclerView) v.findViewById(R.id.rv_promotion)).getChildCount() == 2);
        return v;
    }

    @Test
    public void i6_vipOrderStaysUnpaid() throws Exception {
        VipCenterActivity v = vipCenter();
        Pay.shows(v, R.id.tv_vip_tip, "您还不是VIP会员");
        // the pay button has no action of its own: a package is chosen from the grid
        v.findViewById(R.id.btn_vip_pay).performClick();
        // The pay button starts nothing. Tapping a package row is what starts ConfirmPayActivity.
        assertNull(TestSupport.nextStarted());
        TestSupport.clickRow(Pay.root(v), "12个月");
        ConfirmPayActivity c = TestSupport.startNext(ConfirmPayActivity.class);
        assertEquals("￥298.00", Pay.text(c, R.id.tv_price));
        assertEquals("开通12个月VIP会员", Pay.text(c, R.id.tv_detail));
        RecyclerView channels = c.findViewById(R.id.rv_pay_type);
        // Two channels: the coin channel is not offered for VIP.
        waitUntil("the channels without coins", () -> channels.getChildCount() == 2);

        TestSupport.clickRow(Pay.root(c), "支付宝");
        c.findViewById(R.id.btn_pay).performClick();
        waitUntil("Alipay's answer", () -> "支付失败".equals(lastToast()));
        TestSupport.clickRow(Pay.root(c), "微信支付");
        c.findViewById(R.id.btn_pay).performClick();
        // Without WeChat installed, the hand-off only shows as a "sendReq failed" log line.
        waitUntil("the order handed to WeChat", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // WeChat reports back: the app asks the server, which knows the order unpaid
        EventBus.getDefault().post(new WxPayStateResult(0));
        waitUntil("the order's state", () -> "订单未支付".equals(lastToast()));
        // The order screen stays open, and the server reports is_vip 0.
        assertFalse(c.isFinishing());
        assertEquals(0, TestSupport.post("/api/user/info.html", "token", token).getJSONObject("data").getInt("is_vip"));
    }

    @Test
    public void i7_privilegeDescriptions() throws Exception {
        VipCenterActivity v = vipCenter();
        PrivilegeDescriptionActivity vip = Pay.open(v, R.id.tv_vip_detail, PrivilegeDescriptionActivity.class);
        Pay.shows(vip, R.id.tv_vip, "VIP会员可免费查看全部联系方式、下载项目附件。");
        PrivilegeDescriptionActivity promotion = Pay.open(v, R.id.tv_promotion_detail, PrivilegeDescriptionActivity.class);
        Pay.shows(promotion, R.id.tv_promotion, "推广套餐可让您的内容获得首页推荐与轮播展示。");
        // The same activity class opens from both links, and the promotion view hides the ll_vip
        // block.
        assertEquals(View.GONE, promotion.findViewById(R.id.ll_vip).getVisibility());
    }

    @Test
    public void i8_requestsAPromotionPackage() throws Exception {
        VipCenterActivity v = vipCenter();
        TestSupport.clickRow(Pay.root(v), "内容在首页推荐位展示");
        PromotionPackageActivity p = TestSupport.startNext(PromotionPackageActivity.class);
        // The packages must be loaded before commit is tried.
        waitUntil("the packages", () -> TestSupport.text(Pay.root(p), "3000.00元/月") != null);
        p.findViewById(R.id.btn_commit).performClick();
        // Committing with an empty phone is rejected locally.
        assertEquals("请输入手机号码~", lastToast());
        commit(p, "13912345678", "promo@silu.example");
    }

    @Test
    public void i9_appliesForSuperVip() throws Exception {
        ApplySuperVipActivity a = Pay.open(vipCenter(), R.id.ll_super_vip, ApplySuperVipActivity.class);
        ((EditText) a.findViewById(R.id.et_tel)).setText("13912345678");
        ((EditText) a.findViewById(R.id.et_email)).setText("promo@");
        a.findViewById(R.id.btn_commit).performClick();
        // An incomplete email is rejected. The later commit with an empty email still succeeds.
        assertEquals("邮箱格式错误~", lastToast());
        commit(a, "13912345678", "");
    }

    /** Fills the offline contact form and sends it; the screen closes with the server's answer. */
    private static void commit(android.app.Activity a, String tel, String email) {
        ((EditText) a.findViewById(R.id.et_tel)).setText(tel);
        ((EditText) a.findViewById(R.id.et_email)).setText(email);
        ((EditText) a.findViewById(R.id.et_feed_back)).setText("想了解套餐详情");
        a.findViewById(R.id.btn_commit).performClick();
        // Finishing marks that the server accepted the request; the toast is read only after that.
        waitUntil("the request", a::isFinishing);
        assertEquals("提交成功,我们会尽快与您联系", lastToast());
    }
}
