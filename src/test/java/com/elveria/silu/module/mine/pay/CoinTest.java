/*
 * Checks the coin screen against server data and checks the recharge screen's choices and input
 * rules when no payment app is installed. The first test reads the balance and the newest
 * coin-bill entry from the server before opening the screen, and then waits for both to appear.
 * The second uses a new user with zero coins and shows that each pay attempt fails or is only
 * handed off, leaving the balance at 0.
 */
package com.elveria.silu.module.mine.pay;

import static com.elveria.silu.TestSupport.lastToast;
import static com.elveria.silu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.module.mine.activty.MyCoinActivity;
import com.elveria.silu.module.mine.activty.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** I1–I2: the coin balance, its bill and recharging. */
@RunWith(RobolectricTestRunner.class)
public class CoinTest {

    @Test
    public void i1_coinBalanceAndBill() throws Exception {
        TestSupport.login("13800000001");
        // The expected values come from the server rather than being fixed in the test. Account
        // "2" in the bill request selects the coin bill.
        String coins = TestSupport.post("/api/user/info.html", "token", MyApplication.token).getJSONObject("data").getString("coin");
        String newest = TestSupport.post("/api/bill/load.html", "token", MyApplication.token, "account", "2", "page", "1", "limit", "10")
                .getJSONArray("data").getJSONObject(0).getString("desc");
        MyCoinActivity coin = Pay.open(Pay.mine(), R.id.ll_money, MyCoinActivity.class);
        Pay.shows(coin, R.id.tv_money, coins);
        waitUntil("the coin bill", () -> TestSupport.text(Pay.root(coin), newest) != null);
        // the wallet's (account 1) income is not in the coin bill
        assertNull(TestSupport.text(Pay.root(coin), "稿费收入"));
        // Only checks that the recharge button opens RechargeActivity.
        Pay.open(coin, R.id.btn_recharge, RechargeActivity.class);
    }

    @Test
    public void i2_rechargeStaysUnpaidWithoutPaymentApps() throws Exception {
        String token = TestSupport.newUser();
        MyCoinActivity coin = Pay.open(Pay.mine(), R.id.ll_money, MyCoinActivity.class);
        Pay.shows(coin, R.id.tv_money, "0");
        RechargeActivity r = Pay.open(coin, R.id.btn_recharge, RechargeActivity.class);
        Pay.shows(r, R.id.tv_tip, "1元人民币=10丝币");
        RecyclerView amounts = r.findViewById(R.id.rv_num);
        RecyclerView channels = r.findViewById(R.id.rv_pay_type);
        // the coin channel is left out of recharging
        waitUntil("packages and channels", () -> amounts.getChildCount() == 4 && channels.getChildCount() == 2);
        r.findViewById(R.id.btn_pay).performClick();
        // Pay without any amount chosen only gives a prompt.
        assertEquals("请选择充值数量~", lastToast());

        // touching the field picks the custom amount, which may not stay empty
        EditText num = r.findViewById(R.id.et_num);
        // A single ACTION_DOWN at (1,1) on the field is enough to select the custom amount.
        num.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        r.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入充值数量~", lastToast());
        num.setText("55");
        TestSupport.clickRow(Pay.root(r), "支付宝");
        r.findViewById(R.id.btn_pay).performClick();
        // With no Alipay app present, the attempt ends with the failure toast.
        waitUntil("Alipay's answer", () -> "支付失败".equals(lastToast()));

        TestSupport.clickRow(Pay.root(r), "60丝币");
        TestSupport.clickRow(Pay.root(r), "微信支付");
        r.findViewById(R.id.btn_pay).performClick();
        // WeChat's request can only be seen as a "sendReq failed" log line, so the test polls
        // ShadowLog for it.
        waitUntil("the order handed to WeChat", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // Neither attempt credited any coins.
        assertEquals(0, TestSupport.post("/api/user/info.html", "token", token).getJSONObject("data").getInt("coin"));
    }
}
