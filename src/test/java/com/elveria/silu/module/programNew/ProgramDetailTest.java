/*
 * Checks the project detail screen: its loaded fields, comments and related projects, paging of
 * comments, the contact screen for free and charging publishers, attachment download through
 * FileDownloadService, and the web delivery form's token and file chooser. Most tests start the
 * detail directly through open with a project id and wait for its title. One test instead reaches
 * it from the main screen's projects tab. Actions that need an account first send a guest to
 * LoginActivity, which assertLoginOpened checks. After newUser or login, the test repeats the same
 * action on the activity that is already open and expects the logged-in outcome.
 */
package com.elveria.silu.module.programNew;

import static com.elveria.silu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.Service.FileDownloadService;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.module.capital.bean.PayStateResult;
import com.elveria.silu.module.programNew.activity.AttractInvestmentDetailActivity;
import com.elveria.silu.module.programNew.activity.ContactEachOtherActivity;
import com.elveria.silu.module.programNew.jsballback.FormCallBack;
import com.elveria.silu.util.FileIOUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** E4–E7: a project's detail, contacting its publisher, its attachments and the delivery form. */
@RunWith(RobolectricTestRunner.class)
public class ProgramDetailTest {

    static String tv(Activity a, int id) {
        // Reads a view's current text by id; the id must belong to a TextView, or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The detail as a list row opens it (extra currentId), once loaded. */
    static ActivityController<AttractInvestmentDetailActivity> open(String id) {
        // setup() runs create, start and resume, so the load of the project is already under way
        // when the wait begins.
        ActivityController<AttractInvestmentDetailActivity> c = Robolectric.buildActivity(AttractInvestmentDetailActivity.class,
                new Intent().putExtra("currentId", id)).setup();
        // An empty title means the project has not loaded yet.
        waitUntil("the project", () -> !tv(c.get(), R.id.tv_title).isEmpty());
        return c;
    }

    static void assertLoginOpened() {
        Intent next = nextStarted();
        // Null is checked first, so a screen that started nothing fails here rather than with a
        // NullPointerException on the next line.
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void readAProjectAndCommentOnIt() throws Exception {
        // Opens tab 1 of the projects section, whose list holds the project clicked next.
        View page = tabPage(startMain(), R.id.rb_program, 1, R.id.rv_content);
        clickRow(page.findViewById(R.id.rv_content), "新疆棉花深加工产业园项目");
        AttractInvestmentDetailActivity d = startNext(AttractInvestmentDetailActivity.class);
        // Once the amount shows, the remaining fields are read without waiting.
        waitUntil("the project", () -> "5000万".equals(tv(d, R.id.tv_money)));
        assertEquals("新疆棉花深加工产业园项目", tv(d, R.id.tv_title));
        assertEquals("股权融资", tv(d, R.id.tv_financing_mode));
        assertEquals("新疆丝棉实业有限公司", tv(d, R.id.tv_unit));
        // The comment count and related projects get their own wait, separate from the project
        // fields asserted above.
        waitUntil("comments and related projects", () -> tv(d, R.id.tv_content_num).startsWith("评论(")
                && ((RecyclerView) d.findViewById(R.id.rv_recommend)).getAdapter().getItemCount() > 0);
        assertNotNull(text(d.findViewById(R.id.rv_download), "项目计划书"));
        // a guest who wants to comment is sent to log in
        d.findViewById(R.id.btn_to_commont).performClick();
        assertLoginOpened();

        newUser();
        // nanoTime makes the text unique, so the wait below can only match the comment this run
        // posts, not one left by an earlier run.
        String words = "好项目" + System.nanoTime();
        d.findViewById(R.id.btn_to_commont).performClick();
        ((EditText) d.findViewById(R.id.et_commont)).setText(words);
        d.findViewById(R.id.btn_submit).performClick();
        waitUntil("the comment", () -> text(d.findViewById(R.id.rv_main), words) != null);
        assertEquals("回复成功~", lastToast());
    }

    @Test
    public void commentsPageOnForAUserSignedInBeforeOpening() throws Exception {
        String token = newUser();
        // Eleven comments go on project 32, one more than the ten the first page holds, so a
        // second page has to exist.
        for (int i = 0; i < 11; i++) {
            post("/api/comment/add.html", "token", token, "art_type", "project", "art_id", "32", "pid", "0", "content", "评论" + i);
        }
        // The user is created before the screen opens, so the first load already runs for a
        // logged-in user.
        AttractInvestmentDetailActivity d = open("32").get();
        RecyclerView comments = d.findViewById(R.id.rv_main);
        waitUntil("the first page", () -> comments.getAdapter().getItemCount() == 10);
        // Toasts are cleared so that only a toast raised by the load-more can end the next wait.
        org.robolectric.shadows.ShadowToast.reset();
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) d.findViewById(R.id.tr_refresh_layout)).startLoadMore();
        waitUntil("the second page", () -> comments.getAdapter().getItemCount() > 10 || lastToast() != null);
        // The wait also ends on any toast, so this assertion separates a real second page from a
        // message.
        assertTrue(comments.getAdapter().getItemCount() > 10);
    }

    @Test
    public void contactIsFreeOnlyWhereThePublisherDoesNotCharge() throws Exception {
        // a free publisher: a guest is sent to log in first, then sees phone and listings
        AttractInvestmentDetailActivity free = open("33").get();
        free.findViewById(R.id.tv_contact).performClick();
        assertLoginOpened();
        newUser();
        free.findViewById(R.id.tv_contact).performClick();
        ContactEachOtherActivity contact = startNext(ContactEachOtherActivity.class);
        waitUntil("the phone", () -> "13800000003".equals(tv(contact, R.id.tv_tel)));
        contact.findViewById(R.id.tv_tel).performClick();
        // Tapping the number starts an intent whose data is a tel: URI for that number.
        assertEquals("tel:13800000003", nextStarted().getDataString());
        ((android.support.design.widget.TabLayout) contact.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil("the publisher's projects", () -> text(contact.findViewById(R.id.rv_program), "哈萨克斯坦农产品加工项目") != null);

        // a charging publisher, and the user is no VIP: the pay dialog, no contact screen
        AttractInvestmentDetailActivity paid = open("30").get();
        paid.findViewById(R.id.tv_contact).performClick();
        // The pay dialog is a fragment found by its tag, so the wait polls the fragment manager
        // until it has been added.
        waitUntil("the pay dialog", () -> paid.getSupportFragmentManager().findFragmentByTag("mPayLookDialog") != null);
        DialogFragment dialog = (DialogFragment) paid.getSupportFragmentManager().findFragmentByTag("mPayLookDialog");
        assertEquals("下载联系方式", ((TextView) dialog.getView().findViewById(R.id.btn_pay)).getText().toString());
        // No activity started, so the contact screen stays closed while the dialog shows.
        assertNull(nextStarted());
        // what a paid order would post opens the contact screen, yet the backend keeps the contact hidden
        EventBus.getDefault().post(new PayStateResult(0, "支付成功", "payLook"));
        ContactEachOtherActivity hidden = startNext(ContactEachOtherActivity.class);
        waitUntil("the publisher's projects", () -> ((RecyclerView) hidden.findViewById(R.id.rv_program)).getAdapter().getItemCount() > 0);
        idleFor(500);
        // Idling 500 first gives any late update time to fill the number, so the empty text is
        // checked only after that.
        assertEquals("", tv(hidden, R.id.tv_tel));
        assertEquals("丝路编辑部", tv(hidden, R.id.tv_name));
    }

    static TextView downloadButton(Activity d) {
        RecyclerView rows = d.findViewById(R.id.rv_download);
        // The wait needs a row and a tag on its button before the button is used. Each call looks
        // the row up again, because a rebound row can be a different view.
        waitUntil("the attachment", () -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_down).getTag() != null);
        return rows.getChildAt(0).findViewById(R.id.tv_down);
    }

    @Test
    public void downloadAnAttachmentWhereAllowedElseThePayDialog() throws Exception {
        // Robolectric gives each test its own storage; the app fixes the path once per process
        FileIOUtil.DocPath = android.os.Environment.getExternalStorageDirectory() + "/silu/document/";
        File saved = new File(FileIOUtil.DocPath + "项目计划书1.pdf");
        // The file is deleted first, so the length check below reflects this run's download.
        saved.delete();
        // a guest is sent to log in
        AttractInvestmentDetailActivity d = open("30").get();
        downloadButton(d).performClick();
        assertLoginOpened();
        // another user pays first
        newUser();
        downloadButton(d).performClick();
        waitUntil("the pay dialog", () -> d.getSupportFragmentManager().findFragmentByTag("mPayDownloadDialog") != null);
        assertEquals("下载文件", ((TextView) ((DialogFragment) d.getSupportFragmentManager().findFragmentByTag("mPayDownloadDialog"))
                .getView().findViewById(R.id.btn_pay)).getText().toString());
        // A user who hasn't paid gets the dialog, and no download service is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // the publisher may: the service saves the file, the row turns to open it
        login("13800000001");
        AttractInvestmentDetailActivity own = open("30").get();
        TextView down = downloadButton(own);
        assertEquals("下载", down.getText().toString());
        down.performClick();
        waitUntil("the download", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // The download request must have gone over TLS.
        assertTrue(overTls("/api/file/download.html"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileDownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the recorded intent is
        // handed to a service built by hand, with no flags and start id 1.
        Robolectric.buildService(FileDownloadService.class, service).create().startCommand(0, 1);
        waitUntil("the saved file", () -> saved.length() > 0);
        // The button is looked up again, because the row is refreshed once the file exists.
        waitUntil("the open button", () -> "打开".equals(downloadButton(own).getText().toString()));
        downloadButton(own).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening passes the saved file in a VIEW intent whose data ends in the attachment's file
        // name.
        assertTrue(view.getDataString().endsWith("1.pdf"));
    }

    @Test
    public void deliveryFormGetsTheTokenAndAFile() throws Exception {
        ActivityController<AttractInvestmentDetailActivity> c = open("30");
        WebView form = c.get().findViewById(R.id.wv_delivery);
        // The form page is loaded with the project's type and id and app=android.
        String url = "http://m.portal.example/#/pages/article/index?type=project&id=30&app=android";
        assertEquals(url, shadowOf(form).getLastLoadedUrl());
        // Calling onPageFinished by hand runs what the client does once the page has loaded: it
        // passes the token to the page, and for a guest that token is empty.
        shadowOf(form).getWebViewClient().onPageFinished(form, url);
        assertTrue(shadowOf(form).getLastEvaluatedJavascript().contains("\"token\":\"\""));
        // the page asks a guest to log in; back from logging in the token goes to the page
        ((FormCallBack) shadowOf(form).getJavascriptInterface("Android")).login();
        assertLoginOpened();
        String token = newUser();
        // Pausing and resuming mimics coming back from the login screen, and it must send the new
        // token to the page.
        c.pause().resume();
        assertTrue(shadowOf(form).getLastEvaluatedJavascript().contains(token));
        // the form's file field opens a file chooser and gets the chosen file
        Uri[][] chosen = new Uri[1][];
        // Passing null chooser params, the test records whatever Uris the client hands back.
        shadowOf(form).getWebChromeClient().onShowFileChooser(form, (ValueCallback<Uri[]>) v -> chosen[0] = v, null);
        Intent chooser = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // The started intent is a chooser that wraps a GET_CONTENT request in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri file = Uri.parse("content://docs/plan.pdf");
        // A RESULT_OK with the file as data must reach the callback as the first element of its
        // array.
        shadowOf(c.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }
}
