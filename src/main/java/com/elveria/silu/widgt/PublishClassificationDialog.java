/*
 * Presents a full-screen, bottom-anchored three-level category picker for publishing, each level a
 * list filled from a request keyed by type id and parent id. setCurrentTypeId loads level one;
 * picking an item sets pid to its id, clears the levels below and loads the next level. The
 * current picks are kept in fields and passed, possibly partly null, to the CallBack when the set
 * button is tapped, while reset clears them and reloads level one. pid is state shared by every
 * request and every selection callback.
 */
package com.elveria.silu.widgt;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elveria.MyApplication;
import com.elveria.silu.R;
import com.elveria.silu.util.GsonUtils;
import com.elveria.silu.util.NetUtil;
import com.elveria.silu.util.SpUtil;
import com.elveria.silu.widgt.adapter.ClassificationAdapter;
import com.elveria.silu.widgt.bean.PublishGetClassByPidResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布 分类
 */
public class PublishClassificationDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View contentView;

    public RecyclerView rv_class_1;
    private ClassificationAdapter mClassAdapter1;
    public RecyclerView rv_class_2;
    private ClassificationAdapter mClassAdapter2;
    public RecyclerView rv_class_3;
    private ClassificationAdapter mClassAdapter3;

    private String mCurrentType = "";

    /**
     * Sent as type_id on every request; "1" until setCurrentTypeId replaces it.
     */
    private String mCurrentTypeId = "1";

    /**
     * Parent id for the next request: "0" asks for the top level, otherwise it is the id of the
     * latest level-one or level-two pick. It also decides which replies are still current.
     */
    private String pid = "0";

    private PublishClassificationDialog.CallBack mCallBack;

    /**
     * Current pick per level; picking at one level nulls the picks below it.
     */
    private PublishGetClassByPidResult.DataBean mSelectedItem1, mSelectedItem2, mSelectedItem3;

    /**
     * The window fills the screen both ways with bottom gravity, and zero decor padding removes
     * the default inset so the layout reaches the edges. Views and adapters are set up here, so
     * setCurrentTypeId can load right after construction.
     */
    private PublishClassificationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = new WeakReference<>(context).get();
        contentView = getLayoutInflater().inflate(R.layout.dialog_publish_classification, null, false);
        setContentView(contentView);
        setCancelable(true);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.PopupAnimation);
        }
        findViews();
        initEvent();
        initView();
        loadData();
    }

    /**
     * Uses the alert_dialog theme.
     */
    public PublishClassificationDialog(@NonNull Context context) {
        this(context, R.style.alert_dialog);
    }

    private void findViews() {
        rv_class_1 = contentView.findViewById(R.id.rv_class_1);
        rv_class_2 = contentView.findViewById(R.id.rv_class_2);
        rv_class_3 = contentView.findViewById(R.id.rv_class_3);
    }

    private void initEvent() {
        contentView.findViewById(R.id.back).setOnClickListener(this);
        contentView.findViewById(R.id.m_back).setOnClickListener(this);
        contentView.findViewById(R.id.btn_reset).setOnClickListener(this);
        contentView.findViewById(R.id.btn_set).setOnClickListener(this);
    }

    private void initView() {
        rv_class_1.setLayoutManager(new LinearLayoutManager(getContext()));
        mClassAdapter1 = new ClassificationAdapter(R.layout.item_screen_area_province);
        rv_class_1.setAdapter(mClassAdapter1);

        rv_class_2.setLayoutManager(new LinearLayoutManager(getContext()));
        mClassAdapter2 = new ClassificationAdapter(R.layout.item_screen_area_province);
        rv_class_2.setAdapter(mClassAdapter2);

        rv_class_3.setLayoutManager(new LinearLayoutManager(getContext()));
        mClassAdapter3 = new ClassificationAdapter(R.layout.item_screen_area_province);
        rv_class_3.setAdapter(mClassAdapter3);

        mClassAdapter1.setSelectCallBack(new ClassificationAdapter.CallBack() {
            @Override
            public void getSelectedItem(PublishGetClassByPidResult.DataBean bean) {
                mSelectedItem1 = bean;
                mSelectedItem2 = null;
                mSelectedItem3 = null;
                pid = bean.getId() + "";
                mClassAdapter2.setNewData(null);
                LoadClassificationData(mClassAdapter2);
                mClassAdapter3.setNewData(null);
                mClassAdapter1.notifyDataSetChanged();
            }
        });

        mClassAdapter2.setSelectCallBack(new ClassificationAdapter.CallBack() {
            @Override
            public void getSelectedItem(PublishGetClassByPidResult.DataBean bean) {
                mSelectedItem2 = bean;
                mSelectedItem3 = null;
                pid = bean.getId() + "";
                LoadClassificationData(mClassAdapter3);
                mClassAdapter2.notifyDataSetChanged();
            }
        });

        mClassAdapter3.setSelectCallBack(new ClassificationAdapter.CallBack() {
            @Override
            public void getSelectedItem(PublishGetClassByPidResult.DataBean bean) {
                mSelectedItem3 = bean;
                mClassAdapter3.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.m_back:
                dismiss();
                break;
            case R.id.btn_reset:
                // pid goes back to "0" before reloading level one, so the request asks for the top
                // level and its reply passes the pid check.
                pid = "0";
                mSelectedItem1 = null;
                mSelectedItem2 = null;
                mSelectedItem3 = null;
                LoadClassificationData(mClassAdapter1);
                mClassAdapter2.setNewData(null);
                mClassAdapter3.setNewData(null);
                break;
            case R.id.btn_set:
                if (mCallBack != null) {
                    // The callback gets the picks as they stand, nulls included; the dialog closes
                    // even when no callback is set.
                    mCallBack.getSelectedItem(mSelectedItem1, mSelectedItem2, mSelectedItem3);
                }
                dismiss();
                break;
        }
    }

    private void loadData() {

    }

    public String getCurrentType() {
        return mCurrentType;
    }

    public void setCurrentType(String mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    public void setCurrentTypeId(String mCurrentTypeId) {
        this.mCurrentTypeId = mCurrentTypeId;
        // Loads level one at once with the current pid, "0" unless a pick has changed it.
        LoadClassificationData(mClassAdapter1);
    }

    private PublishGetClassByPidResult result;

    private void LoadClassificationData(ClassificationAdapter mClassAdapter) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("token", SpUtil.getString("token", MyApplication.token));
        parameter.put("type_id", mCurrentTypeId);
        parameter.put("pid", pid);
        // The reply is applied only if pid is unchanged. Example: picking id 5 then id 7 before
        // the first reply; the reply for "5" arrives while pid is "7" and is dropped.
        final String requestPid = pid;
        NetUtil.init().dowmloadByPost("https://app.example/api/publish/getclassbypid.html", parameter, new NetUtil.StringCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Every reply overwrites result; a parse failure is swallowed and the list
                    // stays as it was.
                    result = GsonUtils.getGsonInstance().fromJson(data, PublishGetClassByPidResult.class);
                    if (result.getCode() == 0 && requestPid.equals(pid)) {
                        mClassAdapter.setNewData(result.getData());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void setSelectCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Receives the level one, two and three picks in that order when the set button is tapped.
     */
    public interface CallBack {
        void getSelectedItem(PublishGetClassByPidResult.DataBean bean1, PublishGetClassByPidResult.DataBean bean2, PublishGetClassByPidResult.DataBean bean3);
    }
}
