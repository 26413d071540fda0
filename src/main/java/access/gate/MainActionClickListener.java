/*
 * Handles the main screen's buttons by integer action code. Code 0 saves the form's monitor
 * configuration, 1 saves it and starts the monitor service, 2 sends a stop intent to
 * MonitorForegroundService and 3 refreshes the screen. Any other code empties the event log and
 * records a log-cleared status. Each branch reads configStore, binding or eventLogStore from the
 * activity and throws if the field it needs is not yet assigned. The whole switch is wrapped so
 * that checked I/O exceptions from clearing the log leave onClick unchanged.
 */
package access.gate;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zalveren.apkmonitoreoconexion.MainActivity;
import com.zalveren.apkmonitoreoconexion.R;
import com.zalveren.apkmonitoreoconexion.monitor.MonitorForegroundService;

import databinding.MainBinding;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import app.monitor.MonitorConfig;
import app.monitor.ConfigStore;
import app.monitor.EventLogStore;
import helpers.BaseUtils;
import kotlin.io.CloseableKt;

/**
 * The action code is fixed per instance, so each instance always runs the same branch.
 */
public final class MainActionClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainActionClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (this.action) {
                case 0: {
                    MainActivity activity = this.activity;
                    // When readFormInput returns null, this branch saves nothing and shows no
                    // message.
                    MonitorConfig config = activity.readFormInput();
                    if (config != null) {
                        ConfigStore configStore = activity.configStore;
                        if (configStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("configStore");
                            throw null;
                        }
                        configStore.saveConfig(config);
                        MainBinding binding = activity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        Snackbar.make(binding.root, R.string.config_saved, Snackbar.LENGTH_SHORT).show();
                        // The screen is refreshed after saving, so it reflects the stored config.
                        activity.refreshUi();
                    }
                    return;
                }
                case 1: {
                    MainActivity activity = this.activity;
                    MonitorConfig config = activity.readFormInput();
                    if (config != null) {
                        ConfigStore configStore = activity.configStore;
                        if (configStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("configStore");
                            throw null;
                        }
                        // The config is saved before the permission check, so it stays stored even
                        // if the permission is then denied.
                        configStore.saveConfig(config);
                        // On API 33 and later, a missing notification permission is requested
                        // first; on older versions, or with the permission granted, the service
                        // starts at once.
                        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            // Records that a start is waiting on the permission answer; this
                            // branch does not start the service in that case.
                            activity.pendingServiceStart = true;
                            activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                        } else {
                            activity.startMonitorService();
                        }
                    }
                    return;
                }
                case 2: {
                    MainActivity activity = this.activity;
                    Intent intent = new Intent(activity, MonitorForegroundService.class);
                    // The stop request goes through startService with this action string, and the
                    // Snackbar is shown without waiting for the service.
                    intent.setAction("com.zalveren.apkmonitoreoconexion.action.STOP");
                    activity.startService(intent);
                    MainBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Snackbar.make(binding.root, R.string.monitor_stopping, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                case 3: {
                    MainActivity activity = this.activity;
                    activity.refreshUi();
                    return;
                }
                default: {
                    MainActivity activity = this.activity;
                    EventLogStore eventLogStore = activity.eventLogStore;
                    if (eventLogStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("eventLogStore");
                        throw null;
                    }
                    // Locks on the store object, so other code synchronizing on the same store
                    // cannot run while the file is being emptied.
                    synchronized (eventLogStore) {
                        // A missing log file is left absent rather than created.
                        if (eventLogStore.logFile.exists()) {
                            File file = eventLogStore.logFile;
                            Charset charset = Charsets.UTF_8;
                            Intrinsics.checkNotNullParameter(file, "<this>");
                            Intrinsics.checkNotNullParameter(charset, "charset");
                            // Empties the log file, closing the stream like Kotlin's use().
                            FileOutputStream stream = new FileOutputStream(file);
                            try {
                                BaseUtils.writeText(stream, "", charset);
                            } catch (Throwable e) {
                                // On a write failure, closeFinally closes the stream while keeping
                                // the original exception, which is then rethrown.
                                try {
                                    throw e;
                                } finally {
                                    CloseableKt.closeFinally(stream, e);
                                }
                            }
                            // Reached only when the write succeeded.
                            stream.close();
                        }
                    }
                    ConfigStore configStore = activity.configStore;
                    if (configStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("configStore");
                        throw null;
                    }
                    // Mask 239: only the fifth argument is passed explicitly.
                    ConfigStore.saveRuntimeState$default(configStore, null, null, null, null, activity.getString(R.string.log_cleared), null, null, null, 239);
                    // The screen is refreshed after both the file and the runtime state have
                    // changed.
                    activity.refreshUi();
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as an IOException from opening or writing the log file leave
            // onClick without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
