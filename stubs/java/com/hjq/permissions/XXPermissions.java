// Stands in for XXPermissions (com.hjq.permissions), which no registry serves: checks with ContextCompat and asks
// for the missing permissions with a hidden support Fragment (the activity must be a FragmentActivity), whose
// onRequestPermissionsResult answers the callback.
package com.hjq.permissions;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        Context activity = mContext;
        while (!(activity instanceof FragmentActivity) && activity instanceof ContextWrapper) {
            activity = ((ContextWrapper) activity).getBaseContext();
        }
        if (denied.isEmpty()) {
            callback.onGranted(mPermissions, true);
        } else if (activity instanceof FragmentActivity) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.mPermissions = mPermissions;
            fragment.mCallback = callback;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
            // Every missing permission goes through the runtime dialog here, while the library
            // sends special permissions such as SYSTEM_ALERT_WINDOW or MANAGE_EXTERNAL_STORAGE to
            // their settings screens.
            fragment.requestPermissions(denied.toArray(new String[0]), 1);
        } else {
            callback.onDenied(denied, false);
        }
    }

    public static class PermissionFragment extends Fragment {

        List<String> mPermissions;
        OnPermissionCallback mCallback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            if (permissions.length == 0) {
                // a request cancelled by the system (another one was open) grants nothing
                denied.addAll(mPermissions);
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    never |= !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mCallback == null) {
                return;
            }
            if (denied.isEmpty()) {
                mCallback.onGranted(mPermissions, true);
            } else {
                if (!granted.isEmpty()) {
                    mCallback.onGranted(granted, false);
                }
                mCallback.onDenied(denied, never);
            }
        }
    }
}
