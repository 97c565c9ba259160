/*
 * Asks for a set of runtime permissions from a throwaway activity and then runs one of two
 * callbacks. startActivityForResult stores the callbacks in static fields and starts this activity
 * with the permission names. onCreate sends the request, and onRequestPermissionsResult picks the
 * granted callback only when every result is granted, then finishes. Because the callbacks are
 * static, a second call made before the first is answered replaces them for both requests.
 */
package cn.dalmerio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.dalmerio.update.OnExecuteListener;

/**
 * 申请权限的透明页面，全部授予时执行 onGranted，否则执行 onDenied
 */
public class PermissionActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;
    private static OnExecuteListener onGranted;
    private static OnExecuteListener onDenied;

    public static void startActivityForResult(Activity activity, OnExecuteListener granted, OnExecuteListener denied, String[] permissions) {
        onGranted = granted;
        onDenied = denied;
        activity.startActivity(new Intent(activity, PermissionActivity.class).putExtra(EXTRA_PERMISSIONS, permissions));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as Android gives when the request is interrupted, counts as
        // denied rather than as granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        OnExecuteListener listener = granted ? onGranted : onDenied;
        if (listener != null) {
            listener.onExecute();
        }
        finish();
    }
}
