/*
 * Stands in for the hybrid runtime and for the device around the plug-in in Robolectric tests. An
 * instance owns a plain activity and an IWebview that records every callback as one line, and call
 * creates a feature by reflection and runs an action on them. The static helpers point
 * HttpUrlHelper at a local server, pump the main looper while waiting, launch the activities the
 * app starts, and build the intent WeChat would send back.
 */
package cn.dalmerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.dalmerio.net.HttpUrlHelper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelpay.PayReq;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import service.ServiceReplacement;

/**
 * Plays the runtime and Android around the plug-in, for the tests and HostExample: creates a
 * feature and calls its actions, launches the activities that get started, and answers as WeChat.
 */
public class Host {
    /**
     * Each entry is the callback id, the status and the message joined by single spaces, e.g. "cb
     * " + JSUtil.OK + " CODE1".
     */
    public final List<String> callbacks = new ArrayList<>();
    public final IWebview webview = (id, message, status, keep) -> callbacks.add(id + " " + status + " " + message);
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public void call(String feature, String action, String args) throws Exception {
        // The feature class is looked up in package cn.dalmerio and needs a no-argument
        // constructor; start hands it the activity before execute runs the action with the parsed
        // JSON arguments.
        StandardFeature instance = (StandardFeature) Class.forName("cn.dalmerio." + feature).getDeclaredConstructor().newInstance();
        instance.start(activity);
        instance.execute(action, webview, new JSONArray(args));
    }

    public static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Points the service addresses at the given server, e.g. http://127.0.0.1:8080. */
    public static void pointAt(String server) {
        HttpUrlHelper.DALMERIO_BASE_URL = server;
        HttpUrlHelper.DALMERIO_IMAGE_BASE_URL = server;
        HttpUrlHelper.DALMERIO_URL = server + "/Service.svc/";
        HttpUrlHelper.DALMERIO_IMAGE_URL = server + "/Service.svc/";
        HttpUrlHelper.DALMERIO_UPDATE_URL = server + "/Update.apk";
    }

    /** Starts the service replacement on a free port and points the service addresses at it. */
    public static HttpServer serve(String version, File updatePackage) throws IOException {
        // Port 0 lets the system pick a free port, which is then read back from the server
        // address.
        HttpServer server = ServiceReplacement.start(0, version, updatePackage);
        pointAt("http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Runs the main looper until done holds or the time is up; says whether it holds. */
    public static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling the main looper lets posted work, such as listener calls and activity starts,
            // run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // The condition is tested before the deadline, so a wait of 0 ms still checks once;
            // between tries the thread sleeps 20 ms.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The next activity started, waiting for it at most millis; null when none. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // reported only once.
        await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so its onCreate has run
        // before this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm with the shadow package manager is what makes
        // WeChat count as installed.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer to a request it was sent, to the app's wxapi activity. */
    public static Intent reply(Intent request, int errCode, String code) {
        String type = request.getStringExtra("type");
        String app = request.getStringExtra("package");
        // A reply to a PayReq goes to WXPayEntryActivity and a reply to any other request goes to
        // WXEntryActivity, both in the package that sent the request.
        String entry = PayReq.class.getName().equals(type) ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        return new Intent().setClassName(app, app + entry)
                .putExtra("type", type).putExtra("errCode", errCode).putExtra("code", code);
    }
}
