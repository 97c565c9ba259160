/*
 * Starts the app-update screen from a script call. When PermissionHelper.permissionSet returns
 * true for the two storage permissions, it goes through PermissionActivity and opens
 * NotificationUpdateActivity only in the grant callback. Otherwise it opens the screen at once.
 * Both launch paths set the MyApp download flag to true before starting the activity, so the flag
 * is already set when the update screen starts.
 */
package cn.dalmerio;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.dalmerio.update.NotificationUpdateActivity;
import cn.dalmerio.update.OnExecuteListener;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;

public class CheckUpdate extends StandardFeature {

    public void update(IWebview pWebview, JSONArray array) {
        Log.e("tag", "============");
        String[] per = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"};
        // The same permission array is passed on to PermissionActivity, so the request covers
        // exactly the permissions that were checked.
        if (PermissionHelper.permissionSet(getDPluginContext(), per)) {
            PermissionActivity.startActivityForResult(getDPluginActivity(), new OnExecuteListener() {
                @Override
                public void onExecute() {
                    // 成功获取到存储权限
                    ((MyApp) getDPluginContext()).setDownload(true);
                    Intent intent = new Intent(getDPluginContext(), NotificationUpdateActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the plugin context here is the
                    // application (it is cast to MyApp), not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getDPluginContext().startActivity(intent);
                }
            }, new OnExecuteListener() {
                // On denial only a toast is shown: the download flag is left as it was and no
                // update screen opens.
                @Override
                public void onExecute() {
                    // 获取存储失败
                    Toast.makeText(getDPluginContext(), "存储权限被禁用\n您可以在（设置->应用管理->邀请吧->权限管理）中配置权限", Toast.LENGTH_SHORT).show();
                }
            },per);
        }else{
            ((MyApp) getDPluginContext()).setDownload(true);
            // This is the same launch as the grant callback, but it runs synchronously without
            // asking for anything.
            Intent intent = new Intent(getDPluginContext(), NotificationUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getDPluginContext().startActivity(intent);
        }
    }
}
