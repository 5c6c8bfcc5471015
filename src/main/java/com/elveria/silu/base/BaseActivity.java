/*
 * Base for activities: onCreate runs the subclass hooks in a fixed order, and the class manages
 * one reusable loading dialog. It also runs runtime permission requests one at a time. A request
 * made while another is open waits in a queue. When the system result arrives, the queue is
 * drained before the earlier caller is told the outcome.
 */
package com.elveria.silu.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.elveria.silu.util.ScreenUtil;
import com.elveria.silu.widgt.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult so results for other request codes are ignored.
     */
    private static final int REQUEST_PERMISSION_CODE = 0x101;

    private LoadingDialog mLoadingDialog;
    private OnRequestPermissionListener mPermissionListener;
    /**
     * Retries of requests that arrived while mPermissionListener was set; each retry rechecks
     * which permissions are still missing.
     */
    private final List<Runnable> mPendingRequests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.applyFontScale(this);
        setContentView(setLayoutId());
        findViews();
        // SysMsgActivity looks up a view in initEvent that its init uses
        initEvent();
        init();
        loadData();
    }

    protected abstract int setLayoutId();

    protected abstract void findViews();

    protected abstract void init();

    protected abstract void initEvent();

    protected abstract void loadData();

    /** 显示加载框，content 为空时显示默认文字 */
    public void showProgressDialog(String content) {
        // A finishing activity gets no dialog, since showing one then would outlive its window.
        if (isFinishing()) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // Set on every call, so a dialog already on screen switches to the new text.
        mLoadingDialog.setContent(content);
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
    protected void onDestroy() {
        // Dismissed before super so the dialog's window does not outlive the activity.
        dissProgressDialog();
        super.onDestroy();
    }

    public interface OnRequestPermissionListener {
        void onGranted();

        void onDenied(boolean isNeverAsk);
    }

    /** 权限是否已全部授予 */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 申请权限，全部已授予时直接回调 onGranted */
    public void requestPermission(OnRequestPermissionListener listener, String... permissions) {
        // Only missing permissions are asked for, so the result arrays hold just these.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else if (mPermissionListener != null) {
            // Android answers a second request made while one is open with an empty result: ask after it
            mPendingRequests.add(() -> requestPermission(listener, permissions));
        } else {
            mPermissionListener = listener;
            // The stored listener marks a request as open until the result clears it.
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result with no open request, such as one for another code, is dropped.
        if (requestCode != REQUEST_PERMISSION_CODE || mPermissionListener == null) return;
        OnRequestPermissionListener listener = mPermissionListener;
        mPermissionListener = null;
        // Stops as soon as one retry opens a new system request; retries whose permissions are now
        // granted call onGranted at once and the loop continues. Example: A asks CAMERA while B
        // waits for CAMERA and LOCATION; once CAMERA is granted, B asks only LOCATION, and then A
        // gets onGranted.
        while (!mPendingRequests.isEmpty() && mPermissionListener == null) {
            mPendingRequests.remove(0).run();
        }
        // Treated as a denial, with the never-ask flag false.
        if (grantResults.length == 0) {
            listener.onDenied(false);
            return;
        }
        // Reports on the first refusal only; later entries are not checked.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // 用户勾选了"不再询问"时不再显示申请理由
                listener.onDenied(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]));
                return;
            }
        }
        // Reached only when every requested permission was granted.
        listener.onGranted();
    }
}
