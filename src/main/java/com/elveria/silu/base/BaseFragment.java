/*
 * Base for fragments: each time the view is inflated, the subclass hooks run in a fixed order.
 * Data requests also fire whenever the page becomes visible after its view exists. It keeps one
 * loading dialog per view lifetime and drops it in onDestroyView.
 */
package com.elveria.silu.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveria.silu.widgt.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    private LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs again whenever the view is recreated, so loadData repeats with it.
        View view = inflater.inflate(setLayoutId(), container, false);
        findViews(view);
        // Unlike BaseActivity, init runs before initEvent here.
        init();
        initEvent();
        loadData();
        return view;
    }

    /** 懒加载：页面对用户可见时请求数据 */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onCreateView does not call requestNetData, so a hint that arrives before the view exists
        // triggers nothing here.
        if (isVisibleToUser && getView() != null) {
            requestNetData();
        }
    }

    protected abstract int setLayoutId();

    protected abstract void findViews(View view);

    protected abstract void init();

    protected abstract void initEvent();

    protected abstract void loadData();

    protected abstract void requestNetData();

    public void showProgressDialog() {
        if (getActivity() == null) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        // Always passes null, so any text from an earlier call is reset.
        mLoadingDialog.setContent(null);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dissProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dissProgressDialog();
        // Dropped so the next showProgressDialog builds a fresh dialog for the new view.
        mLoadingDialog = null;
        super.onDestroyView();
    }
}
