/*
 * A DialogFragment that asks for a custom coin amount and hands it as an int to the CallBack set
 * through setCustomCallBack. onCreateView inflates the content, onViewCreated binds the input
 * field and the button listeners, and onResume sizes the window to 275 dp wide and centres it.
 * Cancel only dismisses; commit parses the text, reports the value and dismisses.
 */
package com.elveria.silu.widgt;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.elveria.silu.R;
import com.elveria.silu.util.ScreenUtil;

public class InputCustomCoinDialog extends DialogFragment implements View.OnClickListener{

    private View contentView;
    private EditText et_money;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment implementation returns null unless overridden, so in practice the
        // custom layout is inflated below.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.dialog_custom_coin, container, false);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is reapplied on every resume; getDialog() is null when the fragment is not shown
        // as a dialog.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtil.dp2px(getActivity(), 275);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.PopupAnimation);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // contentView is already set by onCreateView, so findViews and initEvent can use it before
        // the super call.
        findViews();
        initEvent();
        loadData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void init() {
    }

    private void loadData() {
    }

    private void findViews() {
        et_money = contentView.findViewById(R.id.et_money);
    }

    private void initEvent() {
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_commit:
                // Without a registered callback, commit only dismisses and the text is never
                // parsed.
                if (mCallBack != null){
                    // Blank input counts as 0. Other text is parsed trimmed; if it is not a
                    // plain integer in int range, the dialog stays open for correction.
                    String input = TextUtils.isEmpty(et_money.getText().toString().trim()) ? "0" : et_money.getText().toString().trim();
                    int coin;
                    try {
                        // For example, " 42 " trims to 42 and "-5" parses to -5, since parseInt
                        // accepts a leading sign.
                        coin = Integer.parseInt(input);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    mCallBack.getCustomCoin(coin);
                }
                dismiss();
                break;
        }
    }

    public interface CallBack {
        void getCustomCoin(int input);
    }

    private CallBack mCallBack;

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    public void setCustomCallBack(CallBack callBack){
        mCallBack = callBack;

    }

}
