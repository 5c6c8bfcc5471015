/*
 * Covers the favourites and publications lists that the personal centre opens in
 * PersonalDataActivity. Test data is created through TestSupport's direct backend calls before the
 * page opens, so the first load shows it. row() waits for a text in the view pager and climbs to
 * its enclosing swipe row, and swipe() uses that row's action button and answers the confirmation
 * dialog. Results are confirmed by toasts and by reading the lists back from the server.
 */
package com.elveria.silu.module.mine;

import static com.elveria.silu.TestSupport.waitUntil;
import static com.elveria.silu.module.mine.Mine.click;
import static com.elveria.silu.module.mine.Mine.started;
import static com.elveria.silu.module.mine.Mine.text;
import static com.elveria.silu.module.mine.Mine.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.elveria.silu.R;
import com.elveria.silu.TestSupport;
import com.elveria.silu.module.film.activty.PlayerActivity;
import com.elveria.silu.module.home.activty.DetailsActivity;
import com.elveria.silu.module.home.activty.WriteArticleActivity;
import com.elveria.silu.module.mine.activty.MineActivity;
import com.elveria.silu.module.mine.activty.PersonalDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** H13, H14: my favourites and my publications. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    /** Waits for the row showing the text on the page and returns it. */
    private static View row(PersonalDataActivity a, String text) {
        // A one-element array lets the lambda store the found view, since it cannot assign a local
        // variable.
        View[] v = new View[1];
        waitUntil("the row " + text, () -> (v[0] = TestSupport.text(a.findViewById(R.id.viewPager), text)) != null);
        // Walks up the parents to the swipe row that holds the text; the text must sit inside such
        // a row, or the walk leaves the view hierarchy.
        while (v[0].getId() != R.id.swipeLayout) {
            v[0] = (View) v[0].getParent();
        }
        return v[0];
    }

    /** Swipes the row open, taps its button and answers the confirm dialog. */
    private static void swipe(View row, String message, int button) {
        // Tapping the swipe action opens a confirm dialog; the latest alert dialog is taken as
        // that one.
        row.findViewById(R.id.ll_swipe).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, org.robolectric.Shadows.shadowOf(d).getMessage().toString());
        d.getButton(button).performClick();
    }

    @Test
    public void h13_browsesOpensAndDeletesFavourites() throws Exception {
        String token = TestSupport.newUser();
        TestSupport.post("/api/favorite/add", "token", token, "art_type", "news", "art_id", "2");
        TestSupport.post("/api/favorite/add", "token", token, "art_type", "video", "art_id", "50");
        MineActivity mine = Mine.centre().get();
        // The centre's count includes both favourites, one news item and one video, before the
        // list is opened.
        waitUntil("the count", () -> text(mine, R.id.tv_collection_num).equals("2"));
        PersonalDataActivity fav = click(mine, R.id.ll_collection, PersonalDataActivity.class);
        assertEquals("我的收藏", text(fav, R.id.m_title));
        View news = row(fav, "自贸试验区扩容释放新红利");
        // Clicking the row's surface view, not the row itself, opens the article.
        assertTrue(TestSupport.overTls("/api/favorite/load.html"));
        ((com.daimajia.swipe.SwipeLayout) news).getSurfaceView().performClick();
        assertEquals("2", started(DetailsActivity.class).getStringExtra("article_id"));
        // Answering with the neutral button leaves the row in place, so the same row can be swiped
        // again and confirmed with the positive button.
        swipe(news, "是否删除?", DialogInterface.BUTTON_NEUTRAL);
        swipe(news, "是否删除?", DialogInterface.BUTTON_POSITIVE);
        waitUntil("the row removed", () -> "已取消收藏".equals(toast()));
        // After deletion, the server's news favourites for this user are empty.
        assertEquals(0, TestSupport.post("/api/favorite/load.html", "token", token, "art_type", "news").getJSONArray("data").length());

        TabLayout tabs = fav.findViewById(R.id.tabLayout);
        // The video favourite lives on the tab at index 4, which must carry the video label.
        assertEquals("视频", tabs.getTabAt(4).getText().toString());
        // Opening the video row's surface starts the player with video id 50, the favourite added
        // above.
        tabs.getTabAt(4).select();
        ((com.daimajia.swipe.SwipeLayout) row(fav, "丝路风光：河西走廊")).getSurfaceView().performClick();
        assertEquals("50", started(PlayerActivity.class).getStringExtra("video_id"));
    }

    @Test
    public void h14_requestsAnEditOfMyPublicationAndPublishesNew() throws Exception {
        String token = TestSupport.newUser();
        // nanoTime makes the title unique, so row() finds this publication and not one left by
        // another run.
        String title = "丝路商贸观察" + System.nanoTime();
        TestSupport.post("/api/publish/add.html", "token", token, "type_id", "1", "class_1", "102", "cname", title);
        PersonalDataActivity pub = click(Mine.centre().get(), R.id.ll_publish, PersonalDataActivity.class);
        assertEquals("我的发布", text(pub, R.id.m_title));
        View mine = row(pub, title);
        // On a publication the action button asks for an edit instead of deleting; its label is
        // split over two lines.
        assertEquals("申请\n修改", label(mine, R.id.tv_del));
        swipe(mine, "申请修改?", DialogInterface.BUTTON_POSITIVE);
        waitUntil("the request", () -> "修改申请已提交,请等待审核".equals(toast()));
        // A second request for the same item gets a different toast, saying the request was
        // already submitted.
        swipe(mine, "申请修改?", DialogInterface.BUTTON_POSITIVE);
        waitUntil("the repeated request", () -> "已提交修改申请,请等待审核".equals(toast()));

        // The right header button offers publish types, and picking the news entry opens the
        // editor with type news.
        pub.findViewById(R.id.m_right).performClick();
        Mine.tap("资讯");
        assertEquals("news", started(WriteArticleActivity.class).getStringExtra("mCurrentType"));
    }

    private static String label(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
