/*
 * Full-screen bottom dialog that lists options fetched from the server and reports the one the
 * user taps. setCurrentType picks a title and endpoint for one of three known types and
 * immediately requests the list. When the response code is 0, the returned items replace the
 * adapter's data. Tapping an item forwards it to the callback set by setSelectCallBack, refreshes
 * the list and closes the dialog. The two back views close it without a selection.
 */
package com.elveria.silu.widgt;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveria.silu.R;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.widgt.adapter.SingleSelectAdapter;
import com.elveria.silu.widgt.screen.bean.ScreenFilterItemResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SingleSelectDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View contentView;
    private RecyclerView rv_content;
    private TextView m_title;
    private SingleSelectAdapter mSingleSelectAdapter;
    private String mCurrentType;
    /**
     * Receives the tapped item. It may be null, in which case a tap just refreshes the list and
     * closes the dialog.
     */
    private CallBack mCallBack;

    public SingleSelectDialog(Context context) {
        this(context, R.style.alert_dialog);
    }

    /**
     * Sizes the window to fill the screen, anchored at the bottom with a popup animation, then
     * wires the views. The list stays empty until setCurrentType triggers a request.
     */
    private SingleSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = new WeakReference<>(context).get();
        contentView = getLayoutInflater().inflate(R.layout.dialog_single_select, null, false);
        setContentView(contentView);
        setCancelable(true);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.PopupAnimation);
        }
        // findViews runs first because initView configures the RecyclerView that it finds.
        findViews();
        initEvent();
        initView();
        loadData();
    }

    private void findViews() {
        m_title = findViewById(R.id.m_title);
        rv_content = findViewById(R.id.rv_content);
    }

    private void initEvent() {
        contentView.findViewById(R.id.back).setOnClickListener(this);
        contentView.findViewById(R.id.m_back).setOnClickListener(this);
    }

    private void initView() {
        rv_content.setLayoutManager(new LinearLayoutManager(mContext));
        mSingleSelectAdapter = new SingleSelectAdapter(R.layout.item_screen_sort);
        rv_content.setAdapter(mSingleSelectAdapter);
        mSingleSelectAdapter.setCallBack(new SingleSelectAdapter.CallBack() {
            @Override
            public void getSelectItem(ScreenFilterItemResult.DataBean mDataBean) {
                if (mCallBack != null) {
                    mCallBack.getSelectedItem(mDataBean);
                }
                // The callback runs before the refresh and dismiss, so the receiver gets the item
                // while the dialog is still showing.
                mSingleSelectAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    private void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            // Both back controls share one branch, which closes the dialog without calling the
            // callback.
            case R.id.m_back:
                dismiss();
                break;
        }
    }

    /**
     * 请求数据
     */
    public void getListData() {
        // mCurrentType must be non-null, since equals is called on it. For a type other than the
        // three listed, the title is left unchanged and the request goes out with the empty url.
        String url = "";
        if (mCurrentType.equals("programLoadWay")) {
            m_title.setText("融资方式");
            url = "https://app.demo-service.example/api/project/loadway.html";
        } else if (mCurrentType.equals("fundLoadFrom")) {
            m_title.setText("资金主体");
            url = "https://app.demo-service.example/api/fund/loadfrom.html";
        } else if (mCurrentType.equals("fundLoadWay")) {
            m_title.setText("投资方式");
            url = "https://app.demo-service.example/api/fund/loadway.html";
        }
        // The request carries no parameters.
        final Map<String, String> map = new HashMap<>();
        NetUtil.init().dowmloadByPost(url, map, new NetUtil.StringCallBack() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(String result) {
                ScreenFilterItemResult mScreenFilterItemResult = GsonUtils.getGsonInstance().fromJson(result, ScreenFilterItemResult.class);
                // Only code 0 replaces the list. On any other code, or on onError, the previous
                // items stay shown.
                if (mScreenFilterItemResult.getCode() == 0) {
                    mSingleSelectAdapter.setNewData(mScreenFilterItemResult.getData());
                }
            }
        });
    }

    public String getCurrentType() {
        return mCurrentType;
    }

    /**
     * Setting the type also starts a request, so each call reloads the list and retitles the
     * dialog.
     */
    public void setCurrentType(String mCurrentType) {
        this.mCurrentType = mCurrentType;
        getListData();
    }

    public void setSelectCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Receives the item the user tapped.
     */
    public interface CallBack {
        void getSelectedItem(ScreenFilterItemResult.DataBean item_data);
    }
}
