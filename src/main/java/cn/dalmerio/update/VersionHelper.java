package cn.dalmerio.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.dalmerio.net.ServerConnectionHelper;

import com.google.gson.Gson;

/**
 * 版本管理
 */

public class VersionHelper {
    //check客户端与服务端的版本
    private static boolean compareClientVersion(Context context, String clientVersion, OnExecuteListener update) {
        boolean isUpload = false;
        boolean isNeed = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String version = packInfo.versionName;

            Log.e("ta", "=====" + clientVersion + "====" + version);
            // Parts are compared as integers from left to right, so 1.10.0 is newer than 1.9.5. A
            // missing or non-numeric part throws, is caught, and leaves no update.
            String stag[] = clientVersion.split("\\.");
            String ctag[] = version.split("\\.");
            //大版本号，小版本号，修补版本号
            if (Integer.valueOf(stag[0]) > Integer.valueOf(ctag[0])) {
                isUpload = true;
                isNeed = true;
            } else if (Integer.valueOf(stag[0]) < Integer.valueOf(ctag[0])) {

            } else if (Integer.valueOf(stag[1]) > Integer.valueOf(ctag[1])) {
                isUpload = true;
                isNeed = true;
            } else if (Integer.valueOf(stag[1]) < Integer.valueOf(ctag[1])) {

            } else if (Integer.valueOf(stag[2]) > Integer.valueOf(ctag[2])) {
                // A newer patch number alone still triggers the update callback.
                isUpload = true;
            } else if (Integer.valueOf(stag[2]) < Integer.valueOf(ctag[2])) {
            }


        } catch (Exception e) {
        }


        // The callback runs only when the server version is newer. Equal or older versions return
        // false.
        if (isUpload) {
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
                // Runs on every response, before the version check, whatever the result.
                if (execute != null) {
                    execute.onExecute();
                }
                // The server version string is read only from a SUCCESS result.
                if (result != null && result.getResult() == ResultKinds.SUCCESS.getSymbol()) {
                    Gson gson = new Gson();
                    String s = result.getValue();
                    if(compareClientVersion(context, s, updateExecute)) {

                    }
                }
            }
        });
    }
}
