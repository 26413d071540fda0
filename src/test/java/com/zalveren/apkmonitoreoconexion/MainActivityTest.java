package com.zalveren.apkmonitoreoconexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.monitor.ConfigStore;
import com.zalveren.apkmonitoreoconexion.monitor.MonitorForegroundService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric runs the activity on the JVM. Background work only runs when a test idles the main
 * looper or goes through Waits.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through create, start and resume to visible, so everything
     * onCreate and onResume do has already run.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void form(MainActivity activity, String interval) {
        // A blank device name is allowed: saveStoresAValidFormOnly expects it replaced by
        // Build.MODEL. labelInput ends up as the second MonitorConfig field and targetInput as the
        // third.
        activity.binding.deviceNameInput.setText(" ");
        activity.binding.labelInput.setText("http://127.0.0.1:1/generate_204");
        activity.binding.targetInput.setText("http://127.0.0.1:1/api/monitor");
        activity.binding.intervalInput.setText(interval);
    }

    /**
     * This holds only while the indicator's background is a ColorDrawable; any other drawable
     * makes the cast throw ClassCastException.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void opensWithTheSavedSettingsChannelsAndPrompts() {
        // The config is saved before the activity is built, so onCreate reads it. The empty third
        // field is not checked here.
        new ConfigStore(app).saveConfig(new app.monitor.MonitorConfig("equipo", "http://127.0.0.1:1/generate_204", "", 20));
        MainActivity activity = main();
        assertEquals("equipo", activity.binding.deviceNameInput.getText().toString());
        assertEquals("http://127.0.0.1:1/generate_204", activity.binding.labelInput.getText().toString());
        assertEquals("20", activity.binding.intervalInput.getText().toString());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("connection_monitor_alerts").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("connection_monitor_channel").getImportance());
        // No permission is granted in this test, so opening the screen requests
        // POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // getNextStartedActivity takes the intent off Robolectric's queue, so it can be read only
        // once.
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void saveStoresAValidFormOnly() {
        MainActivity activity = main();
        // An interval of 4 is rejected with error_interval in a snackbar.
        form(activity, "4");
        activity.binding.saveButton.performClick();
        assertEquals(activity.getString(R.string.error_interval), Waits.snackbar(activity));
        // An empty interval leaves 15 seconds in the stored config.
        form(activity, "");
        activity.binding.saveButton.performClick();
        assertEquals(15, activity.configStore.getConfig().intervalSeconds);

        // Spaces around the number are trimmed before it is parsed and saved.
        form(activity, " 30 ");
        activity.binding.saveButton.performClick();
        assertEquals(new app.monitor.MonitorConfig(android.os.Build.MODEL, "http://127.0.0.1:1/generate_204",
                "http://127.0.0.1:1/api/monitor", 30), activity.configStore.getConfig());
    }

    @Test
    public void startAndStopReachTheService() {
        // Granting the permission first lets start go straight to the service instead of waiting
        // for a permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = main();
        form(activity, "10");
        activity.binding.startButton.performClick();
        // Start also saves the form, so the interval of 10 is stored before the service intent is
        // sent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MonitorForegroundService.class.getName(), start.getComponent().getClassName());
        assertEquals("com.zalveren.apkmonitoreoconexion.action.START", start.getAction());
        assertEquals(10, activity.configStore.getConfig().intervalSeconds);

        activity.binding.stopButton.performClick();
        assertEquals("com.zalveren.apkmonitoreoconexion.action.STOP", shadowOf(app).getNextStartedService().getAction());
    }

    /** The user denies the notification permission dialog: the system answers as it would. */
    private static void deny(MainActivity activity) {
        // Robolectric never answers a permission request itself. Calling Activity's
        // dispatchRequestPermissionsResult with the last request code hands the activity a denial,
        // as the system dialog would.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(activity).getLastRequestedPermission().requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.POST_NOTIFICATIONS})
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED})));
    }

    @Test
    public void startWaitsForTheNotificationPermissionAnswer() {
        // With the permission denied, every check reports it as not granted, so the start click
        // asks again.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = main();
        // This answers the request made on open. No service may start from that answer alone.
        deny(activity);
        assertNull(shadowOf(app).getNextStartedService());
        form(activity, "10");
        activity.binding.startButton.performClick();
        // Start is still waiting for an answer, so the click alone sends no service intent.
        assertNull(shadowOf(app).getNextStartedService());
        deny(activity);
        // A denial does not block monitoring: once the start request is answered, the service
        // starts anyway.
        assertEquals("com.zalveren.apkmonitoreoconexion.action.START", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void clearLogEmptiesTheFile() throws Exception {
        MainActivity activity = main();
        activity.eventLogStore.log("DOWN", "Conexion perdida");
        activity.binding.clearLogButton.performClick();
        assertEquals(0, activity.eventLogStore.logFile.length());
        assertEquals(activity.getString(R.string.log_cleared), activity.binding.detailText.getText().toString());
        // This placeholder is a literal in the test, not a string resource, so changing the shown
        // text breaks the test.
        assertEquals("Sin logs todavia.", activity.binding.logText.getText().toString());
    }

    @Test
    public void refreshShowsTheStoredState() {
        MainActivity activity = main();
        activity.eventLogStore.log("DOWN", "Conexion perdida");
        activity.eventLogStore.log("UP", "Conexion restablecida");
        // The last argument is Kotlin's default-argument mask. 0 means every value is passed as
        // given; 252 sets bits 2 to 7, so everything after isRunning and status keeps its default.
        ConfigStore.saveRuntimeState$default(activity.configStore, true, "connected", "2026-01-02T03:04:05Z", 2,
                "Conexion restablecida", null, "wifi", null, 0);
        activity.configStore.saveConfig(new app.monitor.MonitorConfig("equipo", "", "", 15));
        // Clicking batteryButton is what makes the activity reread the stored state in this test.
        activity.binding.batteryButton.performClick();
        assertEquals(activity.getString(R.string.status_connected, "wifi"), activity.binding.statusText.getText().toString());
        assertEquals(activity.getString(R.string.monitor_active), activity.binding.monitorStateText.getText().toString());
        assertEquals("2", activity.binding.eventCountText.getText().toString());
        assertEquals("wifi", activity.binding.networkText.getText().toString());
        // An empty server URL shows server_not_configured instead of the address.
        assertEquals(activity.getString(R.string.server_not_configured), activity.binding.targetText.getText().toString());
        // The newest log entry is shown last.
        assertTrue(activity.binding.logText.getText().toString().endsWith("[UP] Conexion restablecida"));
        int active = activity.getColor(R.color.indicator_active);
        assertEquals(active, color(activity.binding.firstIndicator));
        assertEquals(active, color(activity.binding.thirdIndicator));

        // Only isRunning=false and "disconnected" take effect; the mask discards the nulls.
        ConfigStore.saveRuntimeState$default(activity.configStore, false, "disconnected", null, null, null, null, null, null, 252);
        activity.binding.batteryButton.performClick();
        assertEquals(activity.getColor(R.color.indicator_alert), color(activity.binding.firstIndicator));
        assertEquals(activity.getColor(R.color.indicator_idle), color(activity.binding.secondIndicator));
        assertEquals(activity.getString(R.string.monitor_inactive), activity.binding.monitorStateText.getText().toString());
    }

    @Test
    public void pollingRefreshesWhileVisibleOnly() {
        // The controller is kept so the test can drive pause and stop later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ConfigStore.saveRuntimeState$default(activity.configStore, true, "starting", null, null, null, null, null, null, 252);
        // 1.5 s of simulated main-looper time is enough for the visible activity to poll and show
        // the stored "starting" state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(activity.getString(R.string.status_starting), activity.binding.statusText.getText().toString());
        // Once the activity is paused and stopped, polling must end: 3 s of simulated time must
        // not pick up "stopped".
        controller.pause().stop();
        ConfigStore.saveRuntimeState$default(activity.configStore, false, "stopped", null, null, null, null, null, null, 252);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(activity.getString(R.string.status_starting), activity.binding.statusText.getText().toString());
    }
}
