/*
 * These Robolectric tests cover DetailsActivity, whether opened from the news list or built
 * straight from an article_id: article text, links, comment pages, comments and replies, like,
 * favourite, share, reward and the full-screen image viewer. The reward tests carry on into
 * EncourageAuthorsActivity and MyEncourageActivity. The private helpers at the end build a detail
 * screen, wait until it has loaded, refuse the latest permission request and read text or which
 * resource an image was drawn from. Tests that need a login call TestSupport.newUser first, and
 * where a test checks the guest case it does so before that call.
 */
package com.elveria.silu.module.home;

import static com.elveria.silu.TestSupport.lastToast;
import static com.elveria.silu.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.activity.LoginActivity;
import com.elveria.silu.activity.MainActivity;
import com.elveria.silu.module.home.JSCallJavaObj.JsCallJava;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.home.activty.EncourageAuthorsActivity;
import com.elveria.silu.module.home.activty.ImgDetailsActivity;
import com.elveria.silu.module.home.activty.MyEncourageActivity;
import com.elveria.silu.module.mine.activty.RechargeActivity;
import com.elveria.silu.util.ImgUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** B7–B15 on the news detail screen (B8–B13 stand for all five detail screens). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    /**
     * Granted or denied through the application shadow to pick which branch of sharing or saving a
     * test takes.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void b7_readsAnArticleWithAuthorViewsAdsAndRelated() {
        // News.main returns only after the news list has at least one row.
        MainActivity main = News.main();
        News.rows(main).getChildAt(0).performClick();
        DetailsActivity d = TestSupport.startNext(DetailsActivity.class);
        loaded(d);
        assertEquals("中欧班列开行量再创新高", text(d, R.id.tv_title));
        assertEquals("丝路编辑部", text(d, R.id.tv_detail_username));
        assertEquals("2023-01-01 10:00:00发布", text(d, R.id.tv_detail_publish));
        // The count follows 阅 and two spaces; any number of digits passes, since reads change
        // between runs.
        assertTrue(text(d, R.id.tv_view_num).matches("阅  \\d+"));
        // The body is loaded as HTML data with a base URL, and the title is expected to appear in
        // that data.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.wv_html)).getLastLoadDataWithBaseURL().data.contains("中欧班列开行量再创新高"));
        // a link in the text opens outside; one that no app opens leaves the article as it is
        WebView web = d.findViewById(R.id.wv_html);
        // The client is taken from the shadow so the test can hand it link taps directly.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, link("https://example.com/more"));
        assertEquals(Intent.ACTION_VIEW, TestSupport.nextStarted().getAction());
        // With activity checking on, Robolectric throws when no activity handles an intent, so the
        // weixin link tests the path where nothing can open it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, link("weixin://dl/chat"));
        // Both the request form and the string form of the method are called, and the screen must
        // still not be finishing after either.
        client.shouldOverrideUrlLoading(web, "weixin://dl/chat");
        assertFalse(d.isFinishing());
        // Checking is turned back off so it does not affect later starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals(View.VISIBLE, d.findViewById(R.id.banner_ad).getVisibility());
        RecyclerView related = d.findViewById(R.id.rv_recommend);
        waitUntil("the related articles", () -> related.getChildCount() == 5);
        related.getChildAt(0).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        // The related row has to open a DetailsActivity for an article other than id 1.
        assertNotEquals("1", next.getStringExtra("article_id"));
    }

    @Test
    public void b8_readsCommentsPageByPage() throws Exception {
        String token = TestSupport.newUser();
        for (int i = 0; i < 11; i++) {
            // Eleven comments go straight to the server for article 15, one more than the ten rows
            // of a first page, so a second page must exist.
            TestSupport.post("/api/comment/add.html", "token", token, "art_type", "news", "art_id", "15", "pid", "0", "content", "评论" + i);
        }
        DetailsActivity d = open("15");
        loaded(d);
        // A view count between 12000 and 12999 is shown in units of 万 with two decimals and a plus
        // sign.
        assertTrue(text(d, R.id.tv_view_num).matches("阅  1\\.2\\d万\\+"));
        RecyclerView comments = d.findViewById(R.id.rv_main);
        waitUntil("the first page", () -> comments.getChildCount() == 10);
        // All non-digits are removed from the count label, leaving the bare comment total.
        int count = Integer.parseInt(text(d, R.id.tv_content_num).replaceAll("\\D", ""));
        assertTrue(count >= 11);
        // The badge caps at 99+; any count up to 99 is shown as it is.
        assertEquals(count > 99 ? "99+" : String.valueOf(count), text(d, R.id.tv_count_num));
        // The newest comment, the last one posted, is listed first.
        assertEquals("评论10", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_item_commont)).getText().toString());
        TwinklingRefreshLayout refresh = d.findViewById(R.id.tr_refresh_layout);
        // Toasts are cleared so the loop below stops only on a toast raised by paging.
        ShadowToast.reset();
        // Each pass pulls up once and waits until rows were added or a toast appeared; the loop
        // ends on the first toast, which must be the no-more-data one.
        while (lastToast() == null) {
            int before = comments.getAdapter().getItemCount();
            refresh.startLoadMore();
            waitUntil("the next page", () -> lastToast() != null || comments.getAdapter().getItemCount() > before);
        }
        assertEquals("暂时没有更多数据", lastToast());
        // After the last page every comment counted in the label is in the adapter.
        assertEquals(count, comments.getAdapter().getItemCount());
    }

    @Test
    public void b9_commentsAndReplies() throws Exception {
        DetailsActivity d = open("2");
        d.findViewById(R.id.btn_to_commont).performClick();
        assertEquals("请登录后评论..", lastToast());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        TestSupport.newUser();
        String mine = "好文章" + System.nanoTime();
        d.findViewById(R.id.btn_to_commont).performClick();
        // A logged-in tap opens the edit bar, where a guest got a toast and the login screen.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_edit).getVisibility());
        ((TextView) d.findViewById(R.id.et_commont)).setText(mine);
        d.findViewById(R.id.btn_submit).performClick();
        RecyclerView comments = d.findViewById(R.id.rv_main);
        // The new comment must appear at the top of the list.
        waitUntil("my comment", () -> comments.getChildCount() > 0 && text(comments.getChildAt(0), R.id.tv_item_commont).equals(mine));
        assertEquals("回复成功~", lastToast());
        // Asserts that the comment request for this path went over TLS.
        assertTrue(TestSupport.overTls("/api/comment/add.html"));

        comments.getChildAt(0).performClick();
        TextView box = d.findViewById(R.id.et_commont);
        // Tapping a comment turns the box into a reply to its author, shown as @ and the author's
        // name in the hint.
        assertEquals("@" + text(comments.getChildAt(0), R.id.tv_user_name), box.getHint().toString());
        box.setText("回复" + mine);
        d.findViewById(R.id.btn_submit).performClick();
        waitUntil("my reply", () -> {
            // Replies appear in a list nested inside the comment's row, and this one must be its
            // only reply.
            RecyclerView replies = comments.getChildAt(0).findViewById(R.id.rv_remark);
            return replies.getChildCount() == 1 && text(replies.getChildAt(0), R.id.tv_comment).equals("回复" + mine);
        });
    }

    @Test
    public void b10_likesAndUnlikes() throws Exception {
        TestSupport.newUser();
        // an article the server no longer has never loads
        open("9999").findViewById(R.id.ll_like).performClick();
        assertEquals("等待数据加载完毕~", lastToast());
        DetailsActivity d = open("3");
        ImageView like = d.findViewById(R.id.iv_like);
        // Waits for the title as well as the icon, so the check runs on state loaded from the
        // server and not on the layout's default.
        waitUntil("the like state", () -> text(d, R.id.tv_title).length() > 0 && drawn(like, R.mipmap.icon_content_like));
        d.findViewById(R.id.ll_like).performClick();
        waitUntil("liked", () -> drawn(like, R.mipmap.icon_content_like_start));
        assertEquals("点赞成功", lastToast());
        // The like button in the encourage area undoes the like made through the other button.
        d.findViewById(R.id.ll_like_encourage).performClick();
        waitUntil("unliked", () -> drawn(like, R.mipmap.icon_content_like));
        assertEquals("已取消点赞", lastToast());
    }

    @Test
    public void b11_favouritesAndUnfavourites() throws Exception {
        DetailsActivity guest = open("4");
        loaded(guest);
        guest.findViewById(R.id.ll_favorites).performClick();
        // A guest is sent to the login screen before the favourite state is used.
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        TestSupport.newUser();
        DetailsActivity d = open("4");
        ImageView fav = d.findViewById(R.id.iv_favorites);
        waitUntil("the favourite state", () -> drawn(fav, R.mipmap.icon_content_favorites));
        d.findViewById(R.id.ll_favorites).performClick();
        waitUntil("favourite", () -> drawn(fav, R.mipmap.icon_content_favorites_start));
        assertEquals("收藏成功", lastToast());
        d.findViewById(R.id.ll_favorites).performClick();
        waitUntil("no favourite", () -> drawn(fav, R.mipmap.icon_content_favorites));
        assertEquals("已取消收藏", lastToast());
    }

    @Test
    public void b12_sharesTheArticleLinkAndTitle() {
        Application app = RuntimeEnvironment.getApplication();
        DetailsActivity d = open("5");
        loaded(d);
        // Granted before the tap, so the share goes ahead with no dialog.
        shadowOf(app).grantPermissions(STORAGE);
        d.findViewById(R.id.iv_share_wx).performClick();
        ShareAction share = ShareAction.getLastShareAction();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals("丝路电商合作伙伴再扩容", share.getMedia().getTitle());
        // The shared link points to the download page with this article's id, 5, and the type
        // news.
        assertTrue(share.getMedia().toUrl().endsWith("/index/Download/downloadPage?article_id=5&article_type=news"));
        waitUntil("the result", () -> "分享成功啦~".equals(lastToast()));

        shadowOf(app).denyPermissions(STORAGE);
        d.findViewById(R.id.ll_repeat).performClick();
        // Denial takes the refused branch, which only shows a toast.
        deny(d);
        assertEquals("分享需要获取权限", lastToast());
    }

    @Test
    public void b13_b14_rewardsTheAuthorAndSeesTheBill() throws Exception {
        TestSupport.newUser();
        DetailsActivity d = open("1");
        loaded(d);
        d.findViewById(R.id.ll_encourage).performClick();
        EncourageAuthorsActivity e = TestSupport.startNext(EncourageAuthorsActivity.class);
        assertEquals("丝路编辑部", text(e, R.id.tv_name));
        RecyclerView amounts = e.findViewById(R.id.rv_num);
        RecyclerView channels = e.findViewById(R.id.rv_pay_type);
        // Four amount buttons and three pay channels are expected.
        waitUntil("amounts and channels", () -> amounts.getChildCount() == 4 && channels.getChildCount() == 3);
        e.findViewById(R.id.btn_pay).performClick();
        // Paying with no amount chosen is stopped with a toast.
        assertEquals("请选择丝币数量~", lastToast());

        // a custom amount left blank counts as none
        amounts.getChildAt(3).findViewById(R.id.btn_num).performClick();
        // Lets the dialog fragment commit so the lookup by tag below finds it.
        TestSupport.idleFor(100);
        Dialog custom = ((DialogFragment) e.getSupportFragmentManager().findFragmentByTag("InputCustomCoinDialog")).getDialog();
        // an amount past the int range keeps the dialog open
        ((EditText) custom.findViewById(R.id.et_money)).setText("99999999999");
        custom.findViewById(R.id.btn_commit).performClick();
        assertTrue(custom.isShowing());
        ((EditText) custom.findViewById(R.id.et_money)).setText("");
        // A blank entry closes the dialog but leaves no amount, so the next pay tap asks for one.
        custom.findViewById(R.id.btn_commit).performClick();
        e.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入充值数量~", lastToast());

        amounts.getChildAt(0).findViewById(R.id.btn_num).performClick();
        // A fresh user has no coins, so paying with the third channel leads to the recharge
        // screen.
        channels.getChildAt(2).performClick();
        e.findViewById(R.id.btn_pay).performClick();
        waitUntil("no coins", () -> "丝币余额不足,请先充值".equals(lastToast()));
        assertEquals(RechargeActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        channels.getChildAt(0).performClick();
        e.findViewById(R.id.btn_pay).performClick();
        channels.getChildAt(1).performClick();
        e.findViewById(R.id.btn_pay).performClick();
        // Only the toast is checked: the payment fails with no screen started after it.
        waitUntil("Alipay's answer", () -> "支付失败".equals(lastToast()));
        assertNull(TestSupport.nextStarted());

        e.findViewById(R.id.m_right).performClick();
        MyEncourageActivity bill = TestSupport.startNext(MyEncourageActivity.class);
        TwinklingRefreshLayout refresh = bill.findViewById(R.id.refresh);
        refresh.startRefresh();
        // The list's translation returns to 0 once the refresh has finished, and the test waits
        // for that.
        waitUntil("the bill", () -> refresh.findViewById(R.id.rv_content).getTranslationY() == 0);
        // A bill that was only attempted and never paid shows no rows.
        assertEquals(0, ((RecyclerView) bill.findViewById(R.id.rv_content)).getAdapter().getItemCount());
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void b15_viewsImagesFullScreenAndSavesOne() {
        DetailsActivity d = open("6");
        loaded(d);
        String html = shadowOf((WebView) d.findViewById(R.id.wv_html)).getLastLoadDataWithBaseURL().data;
        // The leading (?s).* is greedy, so this keeps the src of the last img tag; with no tag the
        // HTML is returned unchanged.
        String img = html.replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1");
        // what the page's script does for each image and on a tap
        JsCallJava page = (JsCallJava) shadowOf((WebView) d.findViewById(R.id.wv_html)).getJavascriptInterface("jsCallJavaObj");
        // Registering one image and then tapping it opens the viewer, which is expected to hide
        // its position label.
        page.getImgs(img);
        page.showBigImg(img);
        ImgDetailsActivity big = TestSupport.startNext(ImgDetailsActivity.class);
        assertEquals(View.GONE, big.findViewById(R.id.tv_pos).getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        big.findViewById(R.id.rl_save).performClick();
        waitUntil("the saved image", () -> "保存图片成功~".equals(lastToast()));
        // Success is confirmed by a non-empty file in the gallery folder, besides the toast.
        File[] saved = new File(ImgUtil.GalleryPath).listFiles();
        assertTrue(saved != null && saved.length > 0 && saved[0].length() > 0);

        shadowOf(app).denyPermissions(STORAGE);
        big.findViewById(R.id.rl_save).performClick();
        deny(big);
        // Denied storage gives the refusal toast instead of saving.
        assertEquals("需要允许读写手机存储，用以下载安装包", lastToast());
    }

    /** What the page hands on when a link in it is tapped. */
    private static android.webkit.WebResourceRequest link(String url) {
        // A main-frame GET with a user gesture and no headers, which the client receives as a
        // tapped link.
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    private static DetailsActivity open(String id) {
        // The only extra is article_id; setup runs the screen up to resumed and visible.
        return Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("article_id", id)).setup().get();
    }

    private static void loaded(DetailsActivity d) {
        // The title text is empty until the article data has arrived and been shown.
        waitUntil("the article", () -> text(d, R.id.tv_title).length() > 0);
    }

    /** The user answers the storage request with "deny". */
    private static void deny(android.app.Activity a) {
        // Uses the request the shadow last recorded, so it must follow the click that asked for
        // the permission.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Calls the callback directly with the same code and names, and every result set to
        // denied.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
    }

    private static boolean drawn(ImageView v, int res) {
        // Compares the resource id the drawable was created from, so it tells apart icons loaded
        // from resources.
        return shadowOf(v.getDrawable()).getCreatedFromResId() == res;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
