/*
 * Hosts the monitor's main screen. onCreate binds every view by hand, creates the two notification
 * channels, asks for notification permission and a battery-optimization exemption, fills the form
 * from the stored config and attaches a MainActionClickListener to each button. While the activity
 * is started, a PollingCoroutine runs in the lifecycle scope. refreshUi reads the stored runtime
 * snapshot, the config and the tail of the log file, then paints them onto the bound views.
 * readFormInput turns the form back into a MonitorConfig, and startMonitorService sends the START
 * action to MonitorForegroundService. The binding and both stores are shared fields set in
 * onCreate, so every other method depends on onCreate having finished.
 */
package com.zalveren.apkmonitoreoconexion;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBindings;

import callback.PermissionCallback;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.zalveren.apkmonitoreoconexion.monitor.MonitorForegroundService;

import app.monitor.MonitorConfig;
import app.monitor.ConfigStore;
import app.monitor.EventLogStore;
import app.monitor.RuntimeSnapshot;

import databinding.MainBinding;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import access.gate.MainActionClickListener;
import access.gate.PollingCoroutine;

public final class MainActivity extends AppCompatActivity {
    /**
     * Both stores are created in onCreate only after the binding succeeds, and stay null until
     * then, so refreshUi and the form code must not run earlier.
     */
    public ConfigStore configStore;
    public EventLogStore eventLogStore;
    /**
     * Holds the coroutine started in onStart. onStop cancels it and sets it back to null, so at
     * most one job is tracked per start and stop cycle.
     */
    public Job pollingJob;
    public boolean busy;
    public boolean pendingServiceStart;
    /**
     * Assigned only when every required view is found in onCreate; otherwise onCreate throws
     * before it is set.
     */
    public MainBinding binding;
    /**
     * Registered while the activity is being constructed, because the AndroidX result API requires
     * registration before the activity is started. onCreate launches it on API 33 and later, and
     * the result goes to a PermissionCallback holding this activity.
     */
    public final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionCallback(this));

    public MainActivity() {
        super();
    }

    /**
     * Returns "-" for a blank value. Otherwise it parses an ISO-8601 instant and prints it as
     * year-month-day hours:minutes:seconds in the device's current time zone, so the same stored
     * instant reads differently on devices in different zones.
     */
    public static String formatTimestamp(String raw) {
        if (StringsKt.isBlank(raw)) {
            return "-";
        }
        try {
            Instant instant = Instant.parse(raw);
            return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
                    .format(instant);
        } catch (Exception e) {
            // Values that are not ISO instants are shown as stored
            return raw;
        }
    }

    /**
     * Builds a MonitorConfig from the form, or shows an error snackbar and returns null when the
     * interval is not a whole number of at least 5. For example, " 10 " gives 10, while "4", "abc"
     * or an empty field all give null. Callers must handle the null return.
     */
    public final MonitorConfig readFormInput() {
        Editable intervalText = binding.intervalInput.getText();
        // A null Editable yields null here, which makes interval null and leads to the error
        // snackbar rather than a crash.
        String intervalValue = intervalText != null ? StringsKt.trim(intervalText.toString()).toString() : null;
        // toIntOrNull returns null for text that is not a whole number or does not fit in an Int,
        // so "5.5" and very long digit strings are rejected just like letters.
        Integer interval = intervalValue != null ? StringsKt.toIntOrNull(intervalValue) : null;
        // The interval must be a number of at least 5
        if (interval != null && interval.intValue() >= 5) {
            Editable deviceNameText = binding.deviceNameInput.getText();
            String deviceName = deviceNameText != null ? StringsKt.trim(deviceNameText.toString()).toString() : null;
            if (deviceName == null) {
                deviceName = "";
            }
            // A blank name, including one made only of spaces, is replaced by the device model,
            // and by "Android" if the model is null.
            if (StringsKt.isBlank(deviceName)) {
                deviceName = Build.MODEL;
                if (deviceName == null) {
                    deviceName = "Android";
                }
            }
            // The check and server URLs may be empty. Unlike the device name, they get no fallback.
            Editable labelText = binding.labelInput.getText();
            // labelInput feeds the config's checkUrl and targetInput its eventUrl. onCreate fills
            // the fields the same way round, so the two mappings must stay paired.
            String checkUrl = labelText != null ? StringsKt.trim(labelText.toString()).toString() : null;
            if (checkUrl == null) {
                checkUrl = "";
            }
            Editable targetText = binding.targetInput.getText();
            String eventUrl = targetText != null ? StringsKt.trim(targetText.toString()).toString() : null;
            if (eventUrl == null) {
                eventUrl = "";
            }
            // Every text value is trimmed before it gets here, so leading or trailing spaces never
            // reach the config.
            return new MonitorConfig(deviceName, checkUrl, eventUrl, interval.intValue());
        }
        // Reached for a missing, non-numeric or too-small interval. Nothing clears the form, so
        // the user can correct the text.
        Snackbar.make(binding.root, R.string.error_interval, Snackbar.LENGTH_LONG).show();
        return null;
    }

    /**
     * Rebuilds every status view from the stored snapshot and config on each call; nothing is
     * cached between calls.
     */
    public final void refreshUi() {
        RuntimeSnapshot status = configStore.getRuntimeSnapshot();
        MonitorConfig config = configStore.getConfig();
        TextView statusText = binding.statusText;
        String stateText = status.status;
        String networkName = status.networkType;
        // Known status codes are replaced by localized text. Any other code falls through to the
        // default branch and is shown exactly as stored.
        switch (stateText) {
            case "stopped":
                stateText = getString(R.string.status_stopped);
                break;
            case "disconnected":
                stateText = getString(R.string.status_disconnected);
                break;
            case "connected":
                // The network type is passed as the format argument, with "-" in its place when it
                // is blank.
                stateText = getString(R.string.status_connected, StringsKt.isBlank(networkName) ? "-" : networkName);
                break;
            case "starting":
                stateText = getString(R.string.status_starting);
                break;
            default:
                break;
        }
        statusText.setText(stateText);
        binding.monitorStateText.setText(getString(status.isRunning ? R.string.monitor_active : R.string.monitor_inactive));
        binding.lastUpdateText.setText(formatTimestamp(status.lastCheck));
        binding.eventCountText.setText(String.valueOf(status.totalDowntimes));
        String detail = status.lastMessage;
        binding.detailText.setText(StringsKt.isBlank(detail) ? "-" : detail);
        binding.networkText.setText(StringsKt.isBlank(status.networkType) ? "-" : status.networkType);
        // Without an event URL no sync time is shown. The not-configured text then appears both
        // here and in targetText.
        binding.targetCheckedText.setText(
                StringsKt.isBlank(config.eventUrl) ? getString(R.string.server_not_configured) : formatTimestamp(status.lastServerSyncAt));
        binding.targetText.setText(StringsKt.isBlank(config.eventUrl) ? getString(R.string.server_not_configured) : config.eventUrl);
        TextView logText = binding.logText;
        String logs;
        // Locks the same EventLogStore object that other code may synchronize on, so the file is
        // not read in the middle of another block locked on that store.
        synchronized (eventLogStore) {
            if (!eventLogStore.logFile.exists()) {
                logs = "Sin logs todavia.";
            } else {
                logs = String.join("\n",
                        CollectionsKt.takeLast(FilesKt.readLines(eventLogStore.logFile, Charsets.UTF_8), 120));
                // An existing but empty or whitespace-only file gets the same placeholder as a
                // missing one.
                if (StringsKt.isBlank(logs)) {
                    logs = "Sin logs todavia.";
                }
            }
        }
        logText.setText(logs);
        String state = status.status;
        int activeColor = getColor(R.color.indicator_active);
        int alertColor = getColor(R.color.indicator_alert);
        int idleColor = getColor(R.color.indicator_idle);
        List<Integer> indicatorColors;
        // Each status colours the first, second and third indicators. "starting" gives alert,
        // alert, idle; "connected" gives all active; "disconnected" gives alert, idle, idle.
        // "stopped" and any unknown code leave all three idle.
        switch (state) {
            case "starting":
                indicatorColors = Arrays.asList(alertColor, alertColor, idleColor);
                break;
            case "connected":
                indicatorColors = Arrays.asList(activeColor, activeColor, activeColor);
                break;
            case "disconnected":
                indicatorColors = Arrays.asList(alertColor, idleColor, idleColor);
                break;
            default:
                indicatorColors = Arrays.asList(idleColor, idleColor, idleColor);
                break;
        }
        binding.firstIndicator.setBackgroundColor(indicatorColors.get(0).intValue());
        binding.secondIndicator.setBackgroundColor(indicatorColors.get(1).intValue());
        binding.thirdIndicator.setBackgroundColor(indicatorColors.get(2).intValue());
    }

    /**
     * Sends the START action to the foreground service. The success snackbar appears as soon as
     * the request returns, not when the service has actually begun running.
     */
    public final void startMonitorService() {
        try {
            Intent intent = new Intent(this, MonitorForegroundService.class);
            intent.setAction("com.zalveren.apkmonitoreoconexion.action.START");
            // startForegroundService obliges the started service to promote itself to the
            // foreground shortly afterwards, or the system stops it.
            startForegroundService(intent);
            Snackbar.make(binding.root, R.string.monitor_started, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            String message = "Error al iniciar: " + e.getMessage();
            Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is inflated without a parent and bound by hand, so the references below come
        // straight from activity_main.
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // missingId is set just before each lookup. When a lookup returns null, the break leaves
        // it naming that first missing view for the exception after the block.
        int missingId;
        // Each lookup is checked before the next one. The first null leaves the labelled block
        // with break and skips all setup.
        bind: {
            missingId = R.id.labelInput;
            TextInputEditText labelInput = ViewBindings.findChildViewById(view, R.id.labelInput);
            if (labelInput == null) {
                break bind;
            }
            missingId = R.id.clearLogButton;
            MaterialButton clearLogButton = ViewBindings.findChildViewById(view, R.id.clearLogButton);
            if (clearLogButton == null) {
                break bind;
            }
            missingId = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(view, R.id.statusText);
            if (statusText == null) {
                break bind;
            }
            missingId = R.id.deviceNameInput;
            TextInputEditText deviceNameInput = ViewBindings.findChildViewById(view, R.id.deviceNameInput);
            if (deviceNameInput == null) {
                break bind;
            }
            missingId = R.id.targetInput;
            TextInputEditText targetInput = ViewBindings.findChildViewById(view, R.id.targetInput);
            if (targetInput == null) {
                break bind;
            }
            missingId = R.id.intervalInput;
            TextInputEditText intervalInput = ViewBindings.findChildViewById(view, R.id.intervalInput);
            if (intervalInput == null) {
                break bind;
            }
            missingId = R.id.lastUpdateText;
            TextView lastUpdateText = ViewBindings.findChildViewById(view, R.id.lastUpdateText);
            if (lastUpdateText == null) {
                break bind;
            }
            missingId = R.id.detailText;
            TextView detailText = ViewBindings.findChildViewById(view, R.id.detailText);
            if (detailText == null) {
                break bind;
            }
            missingId = R.id.targetCheckedText;
            TextView targetCheckedText = ViewBindings.findChildViewById(view, R.id.targetCheckedText);
            if (targetCheckedText == null) {
                break bind;
            }
            missingId = R.id.logText;
            TextView logText = ViewBindings.findChildViewById(view, R.id.logText);
            if (logText == null) {
                break bind;
            }
            missingId = R.id.networkText;
            TextView networkText = ViewBindings.findChildViewById(view, R.id.networkText);
            if (networkText == null) {
                break bind;
            }
            missingId = R.id.batteryButton;
            MaterialButton batteryButton = ViewBindings.findChildViewById(view, R.id.batteryButton);
            if (batteryButton == null) {
                break bind;
            }
            missingId = R.id.monitorStateText;
            TextView monitorStateText = ViewBindings.findChildViewById(view, R.id.monitorStateText);
            if (monitorStateText == null) {
                break bind;
            }
            missingId = R.id.saveButton;
            MaterialButton saveButton = ViewBindings.findChildViewById(view, R.id.saveButton);
            if (saveButton == null) {
                break bind;
            }
            missingId = R.id.targetText;
            TextView targetText = ViewBindings.findChildViewById(view, R.id.targetText);
            if (targetText == null) {
                break bind;
            }
            missingId = R.id.firstIndicator;
            View firstIndicator = ViewBindings.findChildViewById(view, R.id.firstIndicator);
            if (firstIndicator == null) {
                break bind;
            }
            missingId = R.id.thirdIndicator;
            View thirdIndicator = ViewBindings.findChildViewById(view, R.id.thirdIndicator);
            if (thirdIndicator == null) {
                break bind;
            }
            missingId = R.id.secondIndicator;
            View secondIndicator = ViewBindings.findChildViewById(view, R.id.secondIndicator);
            if (secondIndicator == null) {
                break bind;
            }
            missingId = R.id.startButton;
            MaterialButton startButton = ViewBindings.findChildViewById(view, R.id.startButton);
            if (startButton == null) {
                break bind;
            }
            missingId = R.id.stopButton;
            MaterialButton stopButton = ViewBindings.findChildViewById(view, R.id.stopButton);
            if (stopButton == null) {
                break bind;
            }
            missingId = R.id.eventCountText;
            TextView eventCountText = ViewBindings.findChildViewById(view, R.id.eventCountText);
            if (eventCountText == null) {
                break bind;
            }
            // The root of activity_main is cast to ScrollView; any other root type throws
            // ClassCastException here.
            ScrollView root = (ScrollView) view;
            this.binding = new MainBinding(root, labelInput, clearLogButton, statusText,
                    deviceNameInput, targetInput, intervalInput, lastUpdateText, detailText,
                    targetCheckedText, logText, networkText, batteryButton, monitorStateText,
                    saveButton, targetText, firstIndicator, thirdIndicator, secondIndicator,
                    startButton, stopButton, eventCountText);
            setContentView(root);
            // Created only after the binding succeeds, so a missing view aborts onCreate before
            // any store exists.
            configStore = new ConfigStore(this);
            eventLogStore = new EventLogStore(this);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Each channel is created only when getNotificationChannel finds none under its ID, so
            // later onCreate calls skip it. The first channel has low importance; the second, for
            // alerts, has high importance.
            if (notificationManager.getNotificationChannel("connection_monitor_channel") == null) {
                String name = getString(R.string.monitor_channel_name);
                NotificationChannel channel = new NotificationChannel("connection_monitor_channel",
                        name, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(getString(R.string.monitor_channel_description));
                notificationManager.createNotificationChannel(channel);
            }
            if (notificationManager.getNotificationChannel("connection_monitor_alerts") == null) {
                String name = getString(R.string.alerts_channel_name);
                NotificationChannel channel = new NotificationChannel("connection_monitor_alerts",
                        name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(getString(R.string.alerts_channel_description));
                channel.enableVibration(true);
                // The pattern alternates off and on durations in milliseconds: start at once,
                // vibrate 300, pause 160, vibrate 300.
                channel.setVibrationPattern(new long[]{0L, 300L, 160L, 300L});
                notificationManager.createNotificationChannel(channel);
            }
            // Posting notifications is a runtime permission only from API 33, so older versions
            // skip the request.
            if (Build.VERSION.SDK_INT >= 33) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
            // While the app is not exempt from battery optimization, the system request screen for
            // this package is opened. This happens on every onCreate until the exemption is
            // granted.
            if (!getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(getPackageName())) {
                try {
                    Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    // The settings screen may be unavailable on some devices
                }
            }
            // Form fields are filled from the stored config before the listeners are attached, so
            // the form starts out showing the saved values.
            MonitorConfig config = configStore.getConfig();
            binding.deviceNameInput.setText(config.deviceName);
            binding.labelInput.setText(config.checkUrl);
            binding.targetInput.setText(config.eventUrl);
            binding.intervalInput.setText(String.valueOf(config.intervalSeconds));
            // Each button gets its own MainActionClickListener, told apart only by the integer 0
            // to 4 passed along with the activity.
            binding.saveButton.setOnClickListener(new MainActionClickListener(this, 0));
            binding.startButton.setOnClickListener(new MainActionClickListener(this, 1));
            binding.stopButton.setOnClickListener(new MainActionClickListener(this, 2));
            binding.batteryButton.setOnClickListener(new MainActionClickListener(this, 3));
            binding.clearLogButton.setOnClickListener(new MainActionClickListener(this, 4));
            return;
        }
        // Reached only when a lookup breaks out of the block. getResourceName turns the saved ID
        // into its resource name for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A new job is launched on every start in the lifecycle scope, with an empty context and
        // default start. The reference is kept so onStop can cancel it.
        pollingJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new PollingCoroutine(this));
    }

    @Override
    public final void onStop() {
        // Cancelling before super.onStop stops the coroutine whenever the activity stops, and
        // clearing the field means it never points at a cancelled job.
        Job job = pollingJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        pollingJob = null;
        super.onStop();
    }
}
