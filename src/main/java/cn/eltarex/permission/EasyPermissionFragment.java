/*
 * Requests runtime permissions for an activity through a fragment that has no UI. k stores the
 * permission array in the fragment's arguments. l attaches the fragment synchronously and starts
 * the request. onRequestPermissionsResult collects the refused permissions, removes the fragment
 * and reports to the callback. l has to be called on an instance built by k, because it reads the
 * array back from the arguments.
 */
package cn.eltarex.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResultListener;

/**
 * 无界面的 Fragment, 代宿主 Activity 申请运行时权限: 全部允许时回调 onStart,
 * 否则把被拒绝的权限交给 onResult
 */
public class EasyPermissionFragment extends Fragment {
    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0x5e;
    /**
     * Kept only in memory: l sets it, and it is read once when the result arrives.
     */
    private ResultListener callback;

    /**
     * 为这些权限建一个申请用的 Fragment
     */
    public static EasyPermissionFragment k(String[] permissions) {
        EasyPermissionFragment fragment = new EasyPermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray(KEY_PERMISSIONS, permissions);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 挂到 Activity 上并发起申请
     */
    public void l(FragmentActivity activity, ResultListener callback) {
        this.callback = callback;
        // commitNow attaches the fragment before the next line runs, because requestPermissions
        // needs the fragment added to a host.
        activity.getSupportFragmentManager().beginTransaction().add(this, "EasyPermissionFragment").commitNow();
        requestPermissions(requireArguments().getStringArray(KEY_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // The fragment is removed before the callback runs, so every request cleans up after
        // itself. State loss is allowed because the result can arrive while the host is saving its
        // state.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (callback == null) {
            return;
        }
        // Example: if camera and storage were requested and only storage was refused, onResult
        // receives a one-element list holding storage.
        if (denied.isEmpty()) {
            callback.onStart();
        } else {
            callback.onResult(denied);
        }
    }
}
