/*
 * Returns true as soon as any given permission is not granted, and false when all are granted or
 * the array is empty.
 */
package cn.dalmerio;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {
    /**
     * 是否有未授予的权限
     */
    public static boolean permissionSet(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
