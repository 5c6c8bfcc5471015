/*
 * Checks paying to see an offer's contact and to download a project file. dialog() waits for the
 * pay DialogFragment with the given tag to have a view. For the contact, it follows the order
 * screen's price, texts and three channels, and checks that a coin payment with no coins goes to
 * recharge and that Alipay fails. It then asks the server about the purchase. For the download, it
 * posts a PayStateResult on EventBus and expects FileDownloadService to be started with the file's
 * name.
 */
package com.elveria.silu.module.mine.pay;

import static com.elveria.silu.TestSupport.lastToast;
import static com.elveria.silu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveria.silu.R;
import com.elveria.silu.Service.FileDownloadService;
import com.elveria.silu.TestSupport;
import com.elveria.silu.module.capital.activity.CapitalSideDetailsActivity;
import com.elveria.silu.module.capital.bean.PayStateResult;
import com.elveria.silu.module.mine.activty.ConfirmPayActivity;
import com.elveria.silu.module.mine.activty.RechargeActivity;
import com.elveria.silu.module.programNew.activity.AttractInvestmentDetailActivity;
import com.elveria.silu.util.FileIOUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** I10: paying to see a publisher's contact or to download a file. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    /** The pay dialog the detail screen showed under that tag, once shown. */
    private static View dialog(AppCompatActivity a, String tag) {
        // The fragment can be found before its view exists, so the test waits for both.
        waitUntil(tag, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void i10_unpaidContactStaysLocked() throws Exception {
        String token = TestSupport.newUser();
        // Offer "40" is the same art_id used in the server query at the end.
        CapitalSideDetailsActivity d = Robolectric.buildActivity(CapitalSideDetailsActivity.class, new Intent().putExtra("id", "40")).setup().get();
        waitUntil("the offer", () -> !Pay.text(d, R.id.tv_title).isEmpty());
        d.findViewById(R.id.tv_contact).performClick();
        View pay = dialog(d, "mPayLookDialog").findViewById(R.id.btn_pay);
        // tapped until the package has loaded ("数据加载中,请稍等~" before)
        waitUntil("the order screen", () -> {
            // Each pass taps pay again and stops once any activity has been started.
            pay.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        ConfirmPayActivity c = TestSupport.startNext(ConfirmPayActivity.class);
        assertEquals("查看联系方式", Pay.text(c, R.id.m_title));
        assertEquals("￥10.00", Pay.text(c, R.id.tv_price));
        assertEquals("支付后可查看发布者的联系方式", Pay.text(c, R.id.tv_tips));
        Pay.shows(c, R.id.tv_detail, "1元人民币=10丝币");
        // Three channels here, the coin channel among them.
        waitUntil("the channels with coins", () -> ((RecyclerView) c.findViewById(R.id.rv_pay_type)).getChildCount() == 3);

        // a new user has no coins and is sent to recharge
        TestSupport.clickRow(Pay.root(c), "丝币支付");
        c.findViewById(R.id.btn_pay).performClick();
        // Paying in coins with a zero balance starts RechargeActivity and toasts the shortage.
        Pay.next(RechargeActivity.class);
        assertEquals("丝币余额不足,请先充值", lastToast());
        TestSupport.clickRow(Pay.root(c), "支付宝");
        c.findViewById(R.id.btn_pay).performClick();
        waitUntil("Alipay's answer", () -> "支付失败".equals(lastToast()));
        // After the failed payment, the order screen stays open. The server's query for this user,
        // package 13 and offer 40 answers code 1.
        assertFalse(c.isFinishing());
        assertEquals(1, TestSupport.post("/api/pay/querybyarticle.html", "token", token, "package_id", "13", "art_type", "money", "art_id", "40").getInt("code"));
    }

    @Test
    public void i10_paidDownloadStarts() throws Exception {
        // this test's own storage: no copy of the file is there yet (the app fixes the path once per process)
        FileIOUtil.DocPath = Environment.getExternalStorageDirectory() + "/silu/document/";
        TestSupport.newUser();
        AttractInvestmentDetailActivity d = Robolectric.buildActivity(AttractInvestmentDetailActivity.class, new Intent().putExtra("currentId", "30")).setup().get();
        RecyclerView files = d.findViewById(R.id.rv_download);
        // A tag on tv_down shows the row's attachment data is bound, so clicking it opens the pay
        // dialog.
        waitUntil("the attachment", () -> files.getChildCount() > 0 && files.getChildAt(0).findViewById(R.id.tv_down).getTag() != null);
        files.getChildAt(0).findViewById(R.id.tv_down).performClick();
        // The pay dialog must be up before the result is posted.
        dialog(d, "mPayDownloadDialog");
        // stands for the paid order: the publisher's account, to whom the server hands out the file, and the answer paying leads to
        TestSupport.login("13800000001");
        // The "payDownload" result, posted while the publisher's account is logged in, is what
        // starts the download.
        EventBus.getDefault().post(new PayStateResult(0, "支付成功", "payDownload"));
        waitUntil("the download", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service is FileDownloadService, carrying the attachment's name.
        assertEquals(FileDownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("项目计划书", service.getStringExtra("file_name"));
    }
}
