/*
 * Tests the update action of the CheckUpdate feature. With storage permissions granted, the call
 * sets the application's download flag and starts NotificationUpdateActivity. Without them it
 * first starts PermissionActivity, whose answer leads either to the same screen or to a toast. The
 * download tests serve a file through Host.serve, launch NotificationUpdateActivity with the flag
 * set, wait until the flag clears, and then check the installer intent and the notification title.
 */
package cn.dalmerio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.dalmerio.update.NotificationUpdateActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {
    /**
     * The order must match the order the feature requests them in, because assertArrayEquals
     * compares position by position.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private void assertUpdateScreenOpens() throws Exception {
        assertTrue(Host.app().isDownload());
        assertEquals(NotificationUpdateActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
    }

    /** Calls update with no storage permission and answers the request. */
    private void updateAnswering(int answer) throws Exception {
        new Host().call("CheckUpdate", "update", "[\"cb\"]");
        // The first started activity is the permission page; setting it up runs its onCreate,
        // which sends the request that is read back next.
        Activity asking = Host.launch(Host.nextStarted(2000));
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Giving both permissions the same answer makes PermissionActivity's result either all
        // granted or all denied.
        asking.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{answer, answer});
    }

    @Test
    public void updateWithPermissionsOpensTheUpdateScreen() throws Exception {
        shadowOf(Host.app()).grantPermissions(STORAGE);
        new Host().call("CheckUpdate", "update", "[\"cb\"]");
        assertUpdateScreenOpens();
    }

    @Test
    public void updateAsksForMissingPermissions() throws Exception {
        updateAnswering(PackageManager.PERMISSION_GRANTED);
        assertUpdateScreenOpens();
    }

    @Test
    public void refusedPermissionsGiveTheToast() throws Exception {
        updateAnswering(PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("存储权限被禁用"));
        assertFalse(Host.app().isDownload());
    }

    private Intent download(File updatePackage) throws Exception {
        HttpServer server = Host.serve("1.0.0", updatePackage);
        // The flag must be set before launching, because NotificationUpdateActivity downloads only
        // when it is true.
        Host.app().setDownload(true);
        Host.launch(new Intent(Host.app(), NotificationUpdateActivity.class));
        // The download runs on a pool thread, so the main looper is run and the flag polled for up
        // to ten seconds.
        assertTrue(Host.await(() -> !Host.app().isDownload(), 10000));
        server.stop(0);
        // The installer is started before the flag is cleared, so no wait is needed here; the
        // result is null when the download failed.
        return Host.nextStarted(0);
    }

    private CharSequence notificationTitle() {
        NotificationManager manager = Host.app().getSystemService(NotificationManager.class);
        // Every post uses the same notification id, so one notification remains and its title is
        // the final state.
        return shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    @Test
    public void downloadOpensTheInstaller() throws Exception {
        File served = File.createTempFile("served", ".apk");
        served.deleteOnExit();
        Files.write(served.toPath(), new byte[100000]);
        Intent installer = download(served);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        assertEquals("下载完成", notificationTitle());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        // A package file that does not exist is expected to send the download into its IOException
        // branch, which starts no installer and shows the failure title.
        assertNull(download(new File("missing.apk")));
        assertEquals("更新下载失败", notificationTitle());
    }
}
