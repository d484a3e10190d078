// Stand-in for the permission library com.hjq.permissions: checks and asks for runtime permissions
// through the platform's permission API, the request going through a headless fragment.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A builder gathers permission names; request adds a fragment on the UI thread, and that fragment
 * sorts grants from denials and calls back once.
 */
public class XXPermissions {
    private static final int REQUEST_CODE = 1025;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    /**
     * Asks without first checking that the manifest declares the permissions.
     */
    public XXPermissions unchecked() {
        return this;
    }

    /**
     * This stub always shows the platform request, even when every permission is already granted;
     * XXPermissions calls onGranted at once in that case.
     */
    public void request(final OnPermissionCallback callback) {
        final String[] names = permissions.toArray(new String[0]);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PermissionFragment fragment = new PermissionFragment();
                fragment.callback = callback;
                activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
                fragment.requestPermissions(names, REQUEST_CODE);
            }
        });
    }

    public static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void startPermissionActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /**
     * Receives the platform's answer, hands it to the callback and takes itself away.
     */
    public static class PermissionFragment extends Fragment {
        OnPermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A partial grant reaches only onGranted here, while XXPermissions also calls onDenied
            // with the denied ones.
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            } else {
                callback.onDenied(denied, never);
            }
        }
    }
}
