/*
 * Persists the monitor's settings and runtime status in one private SharedPreferences file,
 * "monitor_config", and rebuilds them as value objects. getConfig and getRuntimeSnapshot read each
 * key with a fallback and turn a stored null into an empty string, so the objects they build never
 * hold null strings. saveConfig and saveRuntimeState$default write back through a single editor
 * and finish with apply(), which updates the in-memory preferences at once and writes to disk
 * later. The device id is created on first request and then read back from the same file.
 */
package app.monitor;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class ConfigStore {
    public final SharedPreferences prefs;

    public ConfigStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.prefs = context.getSharedPreferences("monitor_config", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored id unless it is missing, empty or whitespace only; in that case a new
     * random UUID is stored and returned.
     */
    public final String getOrCreateDeviceId() {
        String string = this.prefs.getString("device_id", null);
        if (string != null && !StringsKt.isBlank(string)) {
            return string;
        }
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
        // apply() updates the in-memory preferences before this method returns, so the next call
        // on the same file reads this id back instead of making a new one.
        this.prefs.edit().putString("device_id", uuid).apply();
        return uuid;
    }

    public final MonitorConfig getConfig() {
        // Build.MODEL is only the default device name, used while no "device_name" key exists.
        String defaultName = Build.MODEL;
        if (defaultName == null) {
            defaultName = "Android Monitor";
        }
        // The default applies only when the key is absent; a stored blank name is returned as it
        // is.
        String deviceName = this.prefs.getString("device_name", defaultName);
        if (deviceName == null) {
            deviceName = "";
        }
        String checkUrl = this.prefs.getString("check_url", "https://clients3.google.com/generate_204");
        if (checkUrl == null) {
            checkUrl = "";
        }
        String eventUrl = this.prefs.getString("event_url", "https://api.connection-monitor.example/api/monitor");
        if (eventUrl == null) {
            eventUrl = "";
        }
        // The interval falls back to 15 seconds when missing, and no range is enforced on a stored
        // value.
        return new MonitorConfig(deviceName, checkUrl, eventUrl, this.prefs.getInt("interval_seconds", 15));
    }

    /**
     * Fallbacks when a key is missing are not running, status "idle", zero downtimes, network type
     * "offline" and empty strings for the rest.
     */
    public final RuntimeSnapshot getRuntimeSnapshot() {
        SharedPreferences prefs = this.prefs;
        boolean running = prefs.getBoolean("running", false);
        String status = prefs.getString("status", "idle");
        if (status == null) {
            status = "";
        }
        String lastCheck = prefs.getString("last_check", "");
        if (lastCheck == null) {
            lastCheck = "";
        }
        int totalDowntimes = prefs.getInt("total_downtimes", 0);
        String lastMessage = prefs.getString("last_message", "");
        if (lastMessage == null) {
            lastMessage = "";
        }
        String lastConnectedAt = prefs.getString("last_connected_at", "");
        if (lastConnectedAt == null) {
            lastConnectedAt = "";
        }
        String networkType = prefs.getString("network_type", "offline");
        if (networkType == null) {
            networkType = "";
        }
        String lastServerSyncAt = prefs.getString("last_server_sync_at", "");
        if (lastServerSyncAt == null) {
            lastServerSyncAt = "";
        }
        return new RuntimeSnapshot(running, status, lastCheck, totalDowntimes, lastMessage, lastConnectedAt, networkType, lastServerSyncAt);
    }

    public final void saveConfig(MonitorConfig monitorConfig) {
        // A blank check URL is replaced by the default check URL before storing. The device name
        // and event URL are stored as given, even when blank, and the interval is stored
        // unchecked.
        this.prefs.edit().putString("device_name", monitorConfig.deviceName).putString("check_url", StringsKt.isBlank(monitorConfig.checkUrl) ? "https://clients3.google.com/generate_204" : monitorConfig.checkUrl).putString("event_url", monitorConfig.eventUrl).putInt("interval_seconds", monitorConfig.intervalSeconds).apply();
    }

    /**
     * Each bit of mask marks one argument, in parameter order, as not supplied: bit 1 is running,
     * bit 2 status, bit 4 lastCheck, up to bit 128 for lastServerSyncAt. For example, mask 9 (1 +
     * 8) drops running and totalDowntimes, so only the other non-null values are written. A null
     * argument is skipped in the same way, so neither route can clear a key, and every key not
     * written keeps its earlier value.
     */
    public static void saveRuntimeState$default(ConfigStore configStore, Boolean running, String status, String lastCheck, Integer totalDowntimes, String lastMessage, String lastConnectedAt, String networkType, String lastServerSyncAt, int mask) {
        Boolean runningValue = (mask & 1) != 0 ? null : running;
        String statusValue = (mask & 2) != 0 ? null : status;
        String lastCheckValue = (mask & 4) != 0 ? null : lastCheck;
        Integer totalDowntimesValue = (mask & 8) != 0 ? null : totalDowntimes;
        String lastMessageValue = (mask & 16) != 0 ? null : lastMessage;
        String lastConnectedAtValue = (mask & 32) != 0 ? null : lastConnectedAt;
        String networkTypeValue = (mask & 64) != 0 ? null : networkType;
        String lastServerSyncAtValue = (mask & 128) != 0 ? null : lastServerSyncAt;
        SharedPreferences.Editor edit = configStore.prefs.edit();
        if (runningValue != null) {
            edit.putBoolean("running", runningValue.booleanValue());
        }
        if (statusValue != null) {
            edit.putString("status", statusValue);
        }
        if (lastCheckValue != null) {
            edit.putString("last_check", lastCheckValue);
        }
        if (totalDowntimesValue != null) {
            edit.putInt("total_downtimes", totalDowntimesValue.intValue());
        }
        if (lastMessageValue != null) {
            edit.putString("last_message", lastMessageValue);
        }
        if (lastConnectedAtValue != null) {
            edit.putString("last_connected_at", lastConnectedAtValue);
        }
        if (networkTypeValue != null) {
            edit.putString("network_type", networkTypeValue);
        }
        if (lastServerSyncAtValue != null) {
            edit.putString("last_server_sync_at", lastServerSyncAtValue);
        }
        // All values given in one call go through one editor, so they are applied together.
        edit.apply();
    }
}
