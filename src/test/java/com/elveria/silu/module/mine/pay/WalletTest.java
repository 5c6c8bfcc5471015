/*
 * Checks the wallet screen, withdrawing cash and binding a bank card read from a photo. The first
 * two tests log into a fixed account and compare the screens with server values from info() and
 * the bill API. The withdrawal test first binds a card through the API, then checks that the
 * balance drops by exactly the withdrawn amount. The card test uses a new user. It registers
 * LegacyMedia for the "media" authority and adds a camera activity, writes the photo file where
 * the screen expects it, and then picks a bank in the list dialog that banks() reads.
 */
package com.elveria.silu.module.mine.pay;

import static com.elveria.silu.TestSupport.lastToast;
import static com.elveria.silu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.module.mine.activty.BindingBankCarActivity;
import com.elveria.silu.module.mine.activty.BindingBankCarCommitActivity;
import com.elveria.silu.module.mine.activty.CashWithdrawalActivity;
import com.elveria.silu.module.mine.activty.MyWalletActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** I3–I5: the wallet, withdrawing cash and binding a bank card. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void i3_walletBalanceAndBill() throws Exception {
        TestSupport.login("13800000001");
        String balance = info().getString("balance");
        // Account "1" selects the wallet bill, and its newest entry must appear on screen.
        String newest = TestSupport.post("/api/bill/load.html", "token", MyApplication.token, "account", "1", "page", "1", "limit", "10")
                .getJSONArray("data").getJSONObject(0).getString("desc");
        MyWalletActivity w = Pay.open(Pay.mine(), R.id.ll_my_wallet, MyWalletActivity.class);
        Pay.shows(w, R.id.tv_money, "￥" + balance);
        waitUntil("the wallet bill", () -> TestSupport.text(Pay.root(w), newest) != null);
        // Both requests the wallet screen made went over TLS.
        assertTrue(TestSupport.overTls("/api/user/info.html") && TestSupport.overTls("/api/bill/load.html"));
        // coins (account 2) are not in the wallet's bill
        assertNull(TestSupport.text(Pay.root(w), "充值丝币"));
    }

    @Test
    public void i4_withdrawsToTheBoundCard() throws Exception {
        TestSupport.login("13800000001");
        // Binding a card on the server first makes the withdraw screen show it masked to its last
        // four digits, 4321.
        TestSupport.post("/api/bank_card/edit.html", "token", MyApplication.token, "no", "6217000000004321", "truename", "张丝路",
                "bank_cname", "中国建设银行", "type", "1", "mobile", "13800000001");
        // BigDecimal keeps the later subtraction exact. For example, a balance of 100.00 minus
        // 10.12 gives 89.88.
        BigDecimal balance = new BigDecimal(info().getString("balance"));
        MyWalletActivity w = Pay.open(Pay.mine(), R.id.ll_my_wallet, MyWalletActivity.class);
        CashWithdrawalActivity c = Pay.open(w, R.id.btn_withdraw, CashWithdrawalActivity.class);
        Pay.shows(c, R.id.tv_bank_card_no, "**** **** **** 4321");
        Pay.shows(c, R.id.tv_balance, "钱包余额为¥" + balance);
        Pay.shows(c, R.id.tv_tip, "提现说明：最低¥10.00起提");
        c.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入提现金额~", lastToast());
        c.findViewById(R.id.tv_withdraw_all).performClick();
        // "Withdraw all" fills the field with the balance's plain string.
        assertEquals(balance.toPlainString(), Pay.text(c, R.id.et_num));

        // more than two decimals are cut off
        ((EditText) c.findViewById(R.id.et_num)).setText("10.129");
        // The extra digit is cut, not rounded: 10.129 gives 10.12, where rounding would give
        // 10.13.
        assertEquals("10.12", Pay.text(c, R.id.et_num));
        c.findViewById(R.id.btn_submit).performClick();
        waitUntil("the request", c::isFinishing);
        assertEquals("提现申请已提交", lastToast());
        assertTrue(TestSupport.overTls("/api/withdraw/add"));
        // The balance drops by exactly the withdrawn 10.12.
        assertEquals(balance.subtract(new BigDecimal("10.12")), new BigDecimal(info().getString("balance")));
    }

    @Test
    public void i5_bindsACardReadFromAPhoto() throws Exception {
        String token = TestSupport.newUser();
        Application app = RuntimeEnvironment.getApplication();
        // denied a moment ago, then allowed in the system settings
        com.elveria.silu.util.SpUtil.put(com.elveria.silu.constants.Constants.sPermersionCamera, System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering a provider for the media authority lets the screen insert into MediaStore
        // and get back a URI.
        ShadowContentResolver.registerProviderInternal("media", new LegacyMedia());
        MyWalletActivity w = Pay.open(Pay.mine(), R.id.ll_my_wallet, MyWalletActivity.class);
        CashWithdrawalActivity c = Pay.open(w, R.id.btn_withdraw, CashWithdrawalActivity.class);
        BindingBankCarActivity b = Pay.open(c, R.id.ll_bank_card, BindingBankCarActivity.class);
        b.findViewById(R.id.btn_next).performClick();
        assertEquals("账号不能空", lastToast());
        b.findViewById(R.id.iv_open).performClick();
        // Without any activity that handles image capture, the screen only toasts.
        assertEquals("没有可用的拍照应用", lastToast());

        // a camera app takes the photo of the card
        ComponentName camera = new ComponentName("camera.example", "camera.example.Camera");
        IntentFilter takes = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        takes.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        // The DEFAULT category is needed because implicit activity intents only resolve to filters
        // that include it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, takes);
        b.findViewById(R.id.iv_open).performClick();
        Intent shot = TestSupport.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The screen chose mImagePath before starting the camera, and the file is created there.
        // ISO_8859_1 writes one byte per character.
        File photo = new File(b.mImagePath);
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "JPEG card 6222021234567890123".getBytes(StandardCharsets.ISO_8859_1));
        // The result carries no data, so the screen reads the photo back from its own path. The
        // card number then shows in et_id.
        shadowOf(b).receiveResult(shot, Activity.RESULT_OK, null);
        Pay.shows(b, R.id.et_id, "6222021234567890123");

        ((EditText) b.findViewById(R.id.et_name)).setText("李丝路");
        b.findViewById(R.id.btn_next).performClick();
        BindingBankCarCommitActivity commit = Pay.next(BindingBankCarCommitActivity.class);
        // The bank row is already filled in before the user picks a bank.
        assertEquals("中国工商银行", Pay.text(commit, R.id.tv_filter_2));
        commit.findViewById(R.id.tv_filter_2).performClick();
        // Waits for the dialog that contains the bank list's header.
        waitUntil("the bank list", () -> ShadowDialog.getLatestDialog() != null && TestSupport.text(banks(), "请选择您的银行") != null);
        TestSupport.clickRow(banks(), "招商银行");
        TestSupport.clickRow(banks(), "确定");
        assertEquals("招商银行", Pay.text(commit, R.id.tv_filter_2));
        ((EditText) commit.findViewById(R.id.et_id)).setText("1391234");
        commit.findViewById(R.id.btn_commit).performClick();
        waitUntil("the refusal", () -> "手机号格式错误".equals(lastToast()));
        // The server refuses the short number, and both screens stay open.
        assertFalse(commit.isFinishing() || b.isFinishing());
        ((EditText) commit.findViewById(R.id.et_id)).setText("13912345678");
        commit.findViewById(R.id.btn_commit).performClick();
        // A successful binding finishes both the commit screen and the screen that opened it.
        waitUntil("the binding", () -> commit.isFinishing() && b.isFinishing());
        assertEquals("绑定成功~", lastToast());
        assertTrue(TestSupport.overTls("/api/bank_card/edit.html"));
        // The server's card record holds the photographed number and the chosen bank.
        JSONObject card = TestSupport.post("/api/bank_card/load.html", "token", token).getJSONObject("data");
        assertEquals("6222021234567890123", card.getString("no"));
        assertEquals("招商银行", card.getString("bank_cname"));
    }

    /** The media store of Android 9, which the app targets: it still takes a file path (_data). */
    public static class LegacyMedia extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static View banks() {
        // The latest dialog's decor view, so rows can be found and clicked by their text.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static JSONObject info() throws Exception {
        // User info for whichever account MyApplication.token currently belongs to.
        return TestSupport.post("/api/user/info.html", "token", MyApplication.token).getJSONObject("data");
    }
}
