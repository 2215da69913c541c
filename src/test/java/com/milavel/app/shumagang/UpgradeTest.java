/*
 * Checks the update path with a server whose first version entry has versionCode raised to 2, so
 * that the check finds a newer version. The settings screen's check starts the upgrade screen, and
 * that screen's button starts the download service with the file's relative URL. A second test
 * starts the service directly: its notification is posted, a failure toast follows, and the
 * notification is then gone.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;

import com.milavel.app.shumagang.main.upgrade.DownloadService;
import com.milavel.app.shumagang.main.upgrade.UpgradeActivity;
import com.milavel.app.shumagang.ui.user.activity.SettingActivity;
import com.milavel.base.bean.ConstantsKt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Checking for updates: a newer version on the server opens the upgrade screen, whose button starts the download. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    @BeforeClass
    public static void startServerWithVersion2() throws Exception {
        StartApp.startServerWith("upgrade-seed.json",
                seed -> seed.getAsJsonArray("versions").get(0).getAsJsonObject().addProperty("versionCode", "2"));
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Test
    public void newerVersionOpensUpgradeAndItsButtonStartsTheDownload() throws Exception {
        ConstantsKt.BASE_URL = "https://api.example/";   // as LaunchActivity sets it
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_check_update).performClick();
        // The check is asynchronous, so the test polls with peek, which leaves the intent in place
        // for getNextStartedActivity below.
        StartApp.runUntil(5000, () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
        screen.findViewById(R.id.bt_upgrade).performClick();
        // Robolectric records the started service on the application without running it, so only
        // its intent is checked.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The url extra is a path relative to the base URL, not a full address.
        assertEquals("download/smg-1.0.0.apk", download.getStringExtra("url"));
    }

    @Test
    public void aFailedDownloadEndsItsNotificationAndSaysSo() throws Exception {
        ConstantsKt.BASE_URL = "https://api.example/";   // as LaunchActivity sets it
        Intent download = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("url", "download/smg-1.0.0.apk");   // the server holds no file for it
        // called directly, so the main looper doesn't run the failure's cancel before the first check
        Robolectric.buildService(DownloadService.class, download).create().get().onStartCommand(download, 0, 1);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Right after onStartCommand returns, exactly one notification, the download's, is posted.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        StartApp.runUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        // Once the failure has been reported, the notification has been cancelled.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
