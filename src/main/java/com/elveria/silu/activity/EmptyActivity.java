/*
 * Entry screen with no UI of its own. When opened through a URI carrying both article_id and
 * article_type, it posts a sticky OpenDetailEvent holding those values, then starts LaunchActivity
 * and finishes at once. Posting sticky lets a subscriber that registers later in the launch flow
 * still receive the event.
 */
package com.elveria.silu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.elveria.silu.R;
import com.elveria.silu.commonBean.OpenDetailEvent;

import org.greenrobot.eventbus.EventBus;

public class EmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        openArticleDetailPage();
        startActivity(new Intent(this, LaunchActivity.class));
        setContentView(R.layout.activity_empty);
        finish();
    }

    private void openArticleDetailPage() {
        if (getIntent() != null && getIntent().getData() != null) {
            String articleId = getIntent().getData().getQueryParameter("article_id");
            String articleType = getIntent().getData().getQueryParameter("article_type");
            // Both query parameters must be non-empty. For example, ?article_id=12&article_type=1
            // yields art_id "12" and art_type "1", while a link missing either posts nothing.
            if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(articleType)) {
                OpenDetailEvent openDetailEvent = new OpenDetailEvent();
                openDetailEvent.setCode(0);
                openDetailEvent.setMsg("Ok~");
                openDetailEvent.setArt_id(articleId);
                openDetailEvent.setArt_type(articleType);
                EventBus.getDefault().postSticky(openDetailEvent);
            }
        }
    }
}
