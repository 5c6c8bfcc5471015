package com.elveria.silu.module.mine;

import static com.elveria.silu.TestSupport.waitUntil;
import static com.elveria.silu.module.mine.Mine.click;
import static com.elveria.silu.module.mine.Mine.started;
import static com.elveria.silu.module.mine.Mine.text;
import static com.elveria.silu.module.mine.Mine.toast;
import static com.elveria.silu.module.mine.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.mine.activty.CommentMessageActivity;
import com.elveria.silu.module.mine.activty.MineActivity;
import com.elveria.silu.module.mine.activty.MsgNoticeDetailActivity;
import com.elveria.silu.module.mine.activty.SysMsgActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H11, H12: system messages and the comments on my content. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** A fresh user with one published news item that another user has commented on; its id. */
    private static String commentedArticle() throws Exception {
        // The fresh user is also the one the app is logged in as.
        String token = TestSupport.newUser();
        String title = "我的丝路见闻" + System.nanoTime();
        String id = TestSupport.post("/api/publish/add.html", "token", token, "type_id", "1", "class_1", "101", "cname", title)
                .getJSONObject("data").getString("id");
        // The second account logs in only through the API, so the app stays logged in as the fresh
        // user.
        String other = TestSupport.post("/api/login/check.html", "mobile", "13800000003", "password", "silu123456")
                .getJSONObject("data").getString("token");
        // The comment comes from another user, so it shows as unread for the fresh user.
        TestSupport.post("/api/comment/add.html", "token", other, "art_type", "news", "art_id", id, "content", "写得真好", "pid", "0");
        return id;
    }

    private static void row(Activity a, String text) {
        // Waits for the row's text to appear anywhere in the window before clicking its row.
        waitUntil("the row " + text, () -> TestSupport.text(a.getWindow().getDecorView(), text) != null);
        TestSupport.clickRow(a.getWindow().getDecorView(), text);
    }

    @Test
    public void h11_readsASystemMessage() throws Exception {
        commentedArticle();
        MineActivity mine = Mine.centre().get();
        SysMsgActivity msgs = click(mine, R.id.ib_sys_msg, SysMsgActivity.class);
        // The single unread item is the comment made by commentedArticle.
        waitUntil("the unread comments", () -> text(msgs, R.id.tv_tips).equals("您有1条评论/留言未读"));
        row(msgs, "平台将于本周日凌晨进行系统维护。");
        MsgNoticeDetailActivity detail = Mine.open(MsgNoticeDetailActivity.class);
        waitUntil("the message", () -> text(detail, R.id.tv_content).equals("平台将于本周日凌晨进行系统维护。"));
        // The detail screen shows the message's time as it is stored.
        assertEquals("2025-01-10 08:00:00", text(detail, R.id.tv_time));
        JSONArray list = TestSupport.post("/api/message/load.html", "token", com.elveria.MyApplication.token, "page", "1", "limit", "10").getJSONArray("data");
        // Opening a message marks only that one as read, and the next message stays unread.
        assertEquals(1, list.getJSONObject(0).getInt("read"));
        assertEquals(0, list.getJSONObject(1).getInt("read"));
    }

    @Test
    public void h12_repliesToACommentOnMyArticle() throws Exception {
        String id = commentedArticle();
        SysMsgActivity msgs = click(Mine.centre().get(), R.id.ib_sys_msg, SysMsgActivity.class);
        CommentMessageActivity comments = click(msgs, R.id.ll_comment, CommentMessageActivity.class);
        row(comments, "写得真好");
        // Tapping the comment row opens the commented article by its id.
        assertEquals(id, started(DetailsActivity.class).getStringExtra("article_id"));

        comments.findViewById(R.id.tv_reply).performClick();
        assertTrue(Mine.shown(comments.findViewById(R.id.ll_input)));
        // Replying fills the hint with @ and the commenter's name.
        assertEquals("@西域行者", ((TextView) comments.findViewById(R.id.et_commont)).getHint().toString());
        type(comments, R.id.et_commont, "谢谢支持");
        comments.findViewById(R.id.btn_submit).performClick();
        waitUntil("the reply", () -> "回复成功~".equals(toast()));
        JSONArray list = TestSupport.post("/api/comment/load.html", "art_type", "news", "art_id", id, "page", "1", "limit", "10").getJSONArray("data");
        // The reply is stored nested under the original comment.
        assertEquals("谢谢支持", list.getJSONObject(0).getJSONArray("replies").getJSONObject(0).getString("content"));
    }
}
