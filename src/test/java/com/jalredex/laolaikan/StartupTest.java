/*
 * Runs the app from launch through the splash screen against the backend held in server, and
 * checks each branch of startup: consent, device registration, the permission request, the update
 * dialog with browser or in-app download, a banned device and network failures. Most tests start
 * with agree(). Before that, a test may steer the flow by setting flags on server, such as
 * askPermissions, latestVersionCode or forceUpdate, or force failures by stopping server. Progress
 * is checked through the shown dialogs, the screen text from Start.screen, the current activity
 * and the intents collected in Start.external.
 */
package com.jalredex.laolaikan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;

import com.jalredex.laolaikan.activity.MainActivity;
import com.jalredex.laolaikan.activity.RTSplashActivity;
import com.jalredex.laolaikan.dialog.PrivacyLaoLaiKanDialog;
import com.jalredex.laolaikan.dialog.UpdateDialog;
import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.utils.SensorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** Startup from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTest {

    @Test
    public void freshLaunchReachesMainAndLaterLaunchSkipsConsent() {
        agree();
        assertTrue(reached(MainActivity.class));
        String id = SharePManager.getInstance().getUserId();
        // The id the app stored must be known to the backend. The app's token must equal the one
        // the backend holds for that device, and the stored domain must equal the backend's
        // address.
        assertNotNull(server.device(id));
        assertEquals(server.device(id).token, SharePManager.getInstance().getToken());
        assertEquals(server.start(), SharePManager.getInstance().getDomain());

        // A second launch must skip the consent dialog and keep the same user id, so stored
        // consent and id both survive a relaunch.
        Start.launch();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyLaoLaiKanDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(reached(MainActivity.class));
        assertEquals(id, SharePManager.getInstance().getUserId());
    }

    @Test
    public void deviceReportReadsThePhonesIdsAndGyroscope() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission is granted first so the app is allowed to read the subscriber
        // id and IMEI set on the shadow TelephonyManager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setSubscriberId("460001234567890");
        shadowOf(phone).setImei(0, "860000000000001");
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // A gyroscope exists before launch, and the event sent below is only seen if a listener is
        // registered by the time MainActivity is reached.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        agree();
        assertTrue(reached(MainActivity.class));
        assertEquals("460001234567890", SharePManager.getInstance().getImsi());
        assertEquals("860000000000001", SharePManager.getInstance().getImei());

        Sensor gyroscope = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0.5f, -0.25f, 2f}).build());
        // A delta of zero means each reading must arrive unchanged, with x, y and z landing in
        // deviationX, deviationY and deviationZ.
        assertEquals(0.5f, SensorUtils.deviationX, 0f);
        assertEquals(-0.25f, SensorUtils.deviationY, 0f);
        assertEquals(2f, SensorUtils.deviationZ, 0f);
    }

    @Test
    public void failedDeviceReportShowsNoNetworkDialog() {
        // Stopping the backend before consent makes the device report fail. The app must then show
        // the no-network dialog and stay on the splash activity.
        server.stop();
        agree();
        assertTrue(Start.runUntil(() -> Start.screen().contains("Dialog: NONetDialog"), 10000));
        assertTrue(Start.current() instanceof RTSplashActivity);
    }

    @Test
    public void serverAsksForPermissions() {
        server.askPermissions = true;
        agree();
        Activity splash = Start.current();
        assertTrue(Start.runUntil(() -> shadowOf(splash).getLastRequestedPermission() != null, 5000));
        // The permission request must use code 2000. Answering it with the activity's PERMISSIONS
        // and two denials must still let startup go on to MainActivity.
        assertEquals(2000, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(2000, splash instanceof RTSplashActivity ? ((RTSplashActivity) splash).PERMISSIONS : null,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(reached(MainActivity.class));
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        server.askPermissions = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        agree();
        Activity splash = Start.current();
        assertTrue(reached(MainActivity.class));
        // Both permissions are already granted, so the splash activity must go on without making
        // any runtime permission request.
        assertEquals(null, shadowOf(splash).getLastRequestedPermission());
    }

    /**
     * Sets the backend's latest version to 102 so startup offers an update. It then waits up to
     * 10000 ms for an UpdateDialog and checks that the screen names version 102.
     */
    private UpdateDialog updateDialog() {
        server.latestVersionCode = 102;
        agree();
        assertTrue(Start.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000));
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(Start.screen().contains("新版本 102"));
        return dialog;
    }

    @Test
    public void updateWithoutStoragePermissionOpensBrowserThenLogsIn() {
        UpdateDialog dialog = updateDialog();
        dialog.findViewById(R.id.btn_update_now).performClick();
        Start.step();
        // Without the storage permission, the update button must hand the package URL on the
        // backend to a browser as an ACTION_VIEW intent. Cancelling the dialog then lets startup
        // continue.
        Intent browser = Start.external.get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.start() + "/download/app.apk", browser.getDataString());
        dialog.cancel();
        assertTrue(reached(MainActivity.class));
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsApk() {
        server.forceUpdate = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateDialog dialog = updateDialog();
        // With forceUpdate set, the back button must not dismiss the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_update_now).performClick();
        // With storage granted, the app downloads the package itself. The first external intent
        // must install it from a content URI of the app's file provider.
        assertTrue(Start.runUntil(() -> !Start.external.isEmpty(), 10000));
        Intent install = Start.external.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.jalredex.zouzoubu.bdb.fileprovider", install.getData().getAuthority());
        assertFalse(progressShown());
    }

    /**
     * Scans every dialog shown during the test, not only the latest one, so any progress dialog
     * still visible counts.
     */
    private static boolean progressShown() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog && shown.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void failedDownloadClosesTheProgressAndSaysSo() {
        server.forceUpdate = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateDialog dialog = updateDialog();
        // The backend is stopped only after the dialog appears, so just the download fails. The
        // progress dialog must close, a toast must report the failure, and the forced update
        // dialog must stay up.
        server.stop();
        dialog.findViewById(R.id.btn_update_now).performClick();
        assertTrue(Start.runUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(progressShown());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void bannedDeviceGetsNoticeAndExits() {
        agree();
        assertTrue(reached(MainActivity.class));
        // The ban is applied after the first launch has registered the device, so only the next
        // launch is refused. Tapping OK on its notice must finish the splash activity.
        server.ban(SharePManager.getInstance().getUserId());
        Activity splash = Start.launch();
        assertTrue(Start.runUntil(() -> Start.screen().contains("Dialog: TipsDialog"), 10000));
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.btn_ok).performClick();
        Start.step();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedTokenLoginShowsNoNetworkDialog() {
        UpdateDialog dialog = updateDialog();
        // The backend stops while the update dialog is up, so only the login that follows
        // cancelling the dialog fails, and the app must show the no-network dialog on the splash
        // activity.
        server.stop();
        dialog.cancel();
        assertTrue(Start.runUntil(() -> Start.screen().contains("Dialog: NONetDialog"), 10000));
        assertTrue(Start.current() instanceof RTSplashActivity);
    }
}
