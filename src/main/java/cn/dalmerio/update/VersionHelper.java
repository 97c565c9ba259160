/*
 * Decides whether the server offers a newer app version than the installed one. checkVersion asks
 * ServerConnectionHelper to verify the client. Its callback first runs the optional execute
 * listener. If the result code equals SUCCESS's symbol, it passes the returned version string to
 * compareClientVersion. That method compares the major, minor and patch numbers and runs the
 * update listener only when the server is ahead.
 */
package cn.dalmerio.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.dalmerio.net.ServerConnectionHelper;

/**
 * 版本管理
 */

public class VersionHelper {
    //check客户端与服务端的版本
    private static boolean compareClientVersion(Context context, String serverVersion, OnExecuteListener update) {
        boolean isUpdate = false;
        // Any exception, such as a null version name, fewer than three parts or a non-numeric
        // part, is swallowed and leaves isUpdate false.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String version = packInfo.versionName;

            Log.e("ta", "=====" + serverVersion + "====" + version);
            // split takes a regex, so the dot is escaped; "1.10.0" gives 1, 10, 0.
            String serverParts[] = serverVersion.split("\\.");
            String clientParts[] = version.split("\\.");
            //大版本号，小版本号，修补版本号
            if (Integer.valueOf(serverParts[0]) > Integer.valueOf(clientParts[0])) {
                isUpdate = true;
            } else if (Integer.valueOf(serverParts[0]) < Integer.valueOf(clientParts[0])) {

            } else if (Integer.valueOf(serverParts[1]) > Integer.valueOf(clientParts[1])) {
                isUpdate = true;
            } else if (Integer.valueOf(serverParts[1]) < Integer.valueOf(clientParts[1])) {

            } else if (Integer.valueOf(serverParts[2]) > Integer.valueOf(clientParts[2])) {
                isUpdate = true;
            } else if (Integer.valueOf(serverParts[2]) < Integer.valueOf(clientParts[2])) {
            }


        } catch (Exception e) {
        }


        if (isUpdate) {
            Log.e("tag", "===ces");
            Log.e("tag", "===aaaaa");
            if (update != null) {
                update.onExecute();
            }
            return true;
        }
        return false;
    }

    //调用检查版本逻辑
    public static void checkVersion(final Context context, final OnExecuteListener updateExecute, final OnExecuteListener execute) {
        ServerConnectionHelper.getInstance(context).verifyClient(new ServerConnectionHelper.OnResultListener() {
            @Override
            public void getResult(ExecuteResult<String> result) {
                Log.e("tag", "========");
                if (execute != null) {
                    // Runs before the result check, so it fires even on failure or a null result.
                    execute.onExecute();
                }
                if (result != null && result.getResult() == ResultKinds.SUCCESS.getSymbol()) {
                    compareClientVersion(context, result.getValue(), updateExecute);
                }
            }
        });
    }
}
