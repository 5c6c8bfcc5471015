/*
 * Shows a centered tip dialog with a close button and a commit button; commit opens
 * VipCenterActivity, and either button then closes the dialog.
 */
package com.elveria.silu.widgt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elveria.silu.R;
import com.elveria.silu.module.mine.activty.VipCenterActivity;
import com.elveria.silu.util.ScreenUtil;

/**
 * 发布成功但不是会员时的提示：开通VIP 或 关闭
 */
public class BecomeVipTipsDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);
        // Back press can dismiss it too, not only the two buttons.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_become_vip_tips, container, false);
        contentView.findViewById(R.id.m_close).setOnClickListener(this);
        contentView.findViewById(R.id.btn_commit).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size is applied on every resume; the null check covers the fragment running without its
        // dialog.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // A fixed width of 275 dp converted to pixels, e.g. 825 px at density 3; the height
            // wraps the layout.
            params.width = ScreenUtil.dp2px(getActivity(), 275);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            startActivity(new Intent(getActivity(), VipCenterActivity.class));
        }
        // Runs for both buttons, after startActivity when commit was pressed.
        dismiss();
    }
}
