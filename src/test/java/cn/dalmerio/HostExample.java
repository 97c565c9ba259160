/*
 * Runs one plug-in action, or one direct service call, as the hybrid runtime would, and prints
 * what follows; system properties drive every step. run first applies the server, wechat and grant
 * settings, then either hands a call property to javaCall or invokes the feature and action
 * through Host. It then follows each started activity in turn, answering WeChat requests from the
 * reply property and permission pages from the grant property. Finally it waits for any download
 * to end and prints toasts, notification titles and recorded callbacks.
 */
package cn.dalmerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.dalmerio.net.LoginInfo;
import cn.dalmerio.net.ServerConnectionHelper;
import cn.dalmerio.update.VersionHelper;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.BaseResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the hybrid runtime that loads the plug-in, with Robolectric as the device.
 * Run by `mvn test -Dtest=HostExample -D...`; README lists the properties.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        MyApp app = Host.app();
        System.out.println("application: " + app.getClass().getName());
        if (System.getProperty("server") != null) {
            Host.pointAt(System.getProperty("server"));
        }
        if ("installed".equals(System.getProperty("wechat"))) {
            Host.installWeChat();
        }
        // grant=earlier grants every permission the manifest requests before the call, so no
        // permission page appears; yes and no are applied only when a page appears.
        if ("earlier".equals(System.getProperty("grant"))) {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        // A call property skips the feature entirely, and none of the steps below run for it.
        if (System.getProperty("call") != null) {
            javaCall(System.getProperty("call"));
            return;
        }
        Host host = new Host();
        host.call(System.getProperty("feature"), System.getProperty("action"), System.getProperty("args", "[\"cb\"]"));
        String reply = System.getProperty("reply");
        // Each intent is awaited for up to three seconds, so the loop ends after three quiet
        // seconds; activities started by launched ones are picked up too.
        for (Intent intent; (intent = Host.nextStarted(3000)) != null; ) {
            System.out.println("started: " + describe(intent));
            // WeChat requests are recognised by their package and answered only when -Dreply is
            // given; otherwise they are just printed.
            if ("com.tencent.mm".equals(intent.getPackage()) && reply != null) {
                // reply is an errCode, optionally followed by a colon and a code. For example,
                // 0:CODE1 gives 0 and CODE1, and -2 gives -2 with a null code. The limit of 2
                // keeps any later colons inside the code.
                String[] parts = reply.split(":", 2);
                // A pay request is always answered unpaid here.
                boolean pay = PayReq.class.getName().equals(intent.getStringExtra("type"));
                // parts[0] is parsed only for requests that are not pay requests, so a pay request
                // never fails on a non-numeric reply.
                int errCode = pay ? BaseResp.ERR_USER_CANCEL : Integer.parseInt(parts[0]);
                Host.launch(Host.reply(intent, errCode, parts.length > 1 ? parts[1] : null));
            } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                Activity activity = Host.launch(intent);
                if (activity instanceof PermissionActivity) {
                    answer(activity);
                }
            }
        }
        // Waits up to thirty seconds for a download started by the update screen, and returns
        // after one check if the flag is already false.
        Host.await(() -> !app.isDownload(), 30000);
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        }
        host.callbacks.forEach(callback -> System.out.println("callback (id, status, message): " + callback));
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        // getExtras is null for an intent with no extras, so an empty list is iterated instead.
        for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
            Object value = extras.get(key);
            // Byte arrays such as thumbData print as their length and string arrays by their
            // contents; other values use their own toString.
            text.append("\n    ").append(key).append(" = ").append(value instanceof byte[] ? ((byte[]) value).length + " bytes"
                    : value instanceof String[] ? Arrays.toString((String[]) value) : value);
        }
        return text.append(intent.getData() == null ? "" : "\n    data = " + intent.getData()).toString();
    }

    /** Answers a permission request as the user would, by -Dgrant=yes|no. */
    private static void answer(Activity asking) {
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        boolean yes = "yes".equals(System.getProperty("grant"));
        System.out.println("asked for " + Arrays.toString(request.requestedPermissions) + ": " + (yes ? "granted" : "refused"));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // On yes, the shadow application is granted the permissions too, so later
        // checkSelfPermission calls see them; the result array alone does not change that state.
        if (yes) {
            shadowOf(Host.app()).grantPermissions(request.requestedPermissions);
        }
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void javaCall(String call) throws InterruptedException {
        List<String> said = new ArrayList<>();
        // A null result, which ServiceTest shows for a service that is down or a path that is not
        // found, prints as result: null.
        ServerConnectionHelper.OnResultListener listener = result -> said.add(result == null ? "result: null"
                : "result: " + result.getResult() + ", value: " + result.getValue());
        ServerConnectionHelper helper = ServerConnectionHelper.getInstance(Host.app());
        LoginInfo info = new LoginInfo();
        info.setUserName(System.getProperty("user", ""));
        info.setPassWord(System.getProperty("password", ""));
        switch (call) {
            case "userRegister":
                helper.userRegister(info.getUserName(), info.getPassWord(), listener);
                break;
            case "userLogin":
                helper.userLogin(info, listener);
                break;
            case "verifyClient":
                helper.verifyClient(listener);
                break;
            default:
                // Any other call name runs the version check; per ServiceTest, its first callback
                // runs only for a newer server version and its second runs after every response.
                VersionHelper.checkVersion(Host.app(), () -> said.add("update listener ran"), () -> said.add("every-response listener ran"));
        }
        // Waits up to 35 seconds for the first line only; lines added after that are not waited
        // for.
        Host.await(() -> !said.isEmpty(), 35000);
        said.forEach(System.out::println);
    }
}
