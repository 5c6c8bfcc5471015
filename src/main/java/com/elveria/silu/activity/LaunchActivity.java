/*
 * Shows the launch layout, then posts a delayed task that opens MainActivity and finishes this
 * screen. onDestroy removes the task, so leaving early never opens MainActivity from a dead
 * activity.
 */
package com.elveria.silu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elveria.silu.R;

/** 启动页：短暂显示后进入首页 */
public class LaunchActivity extends Activity {

    /**
     * Milliseconds, as postDelayed expects.
     */
    private static final long SPLASH_DELAY = 1500;

    private final Handler mHandler = new Handler();
    private final Runnable mOpenMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(LaunchActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        mHandler.postDelayed(mOpenMain, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending task before teardown; otherwise it would still fire after the
        // activity is gone.
        mHandler.removeCallbacks(mOpenMain);
        super.onDestroy();
    }
}
