/*
 * Shows a static screen for the layout activity_apply_for_cooperative_literary_creation, with a
 * white status bar and dark status icons; its only behaviour is closing when the back view is
 * tapped.
 */
package com.elveria.silu.module.mine.activty;

import android.graphics.Color;
import android.view.View;

import com.elveria.silu.R;
import com.elveria.silu.base.BaseActivity;
import com.elveria.silu.util.NewStatusBarUtil;

public class ApplyForCooperativeLiteraryCreationActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Colour and icon theme are set as a pair so that dark icons stay readable on the white
        // bar.
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    protected void findViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_apply_for_cooperative_literary_creation;
    }
}
