/*
 * Immutable record of one monitoring event: its type, timestamp, device id and name, status, an
 * optional downtime length in milliseconds, a detail text and a network type. The constructor
 * rejects a null timestamp or deviceId through Kotlin's parameter checks, which throw; the other
 * fields may be null. equals compares all eight fields with null-aware checks, and hashCode covers
 * the same fields in the same order.
 */
package app.monitor;

import kotlin.jvm.internal.Intrinsics;

import util.ObjectUtils;

public final class MonitorEvent {
    public final String detail;
    /**
     * A boxed Long, so null can mean that the event carries no downtime length.
     */
    public final Long downtimeDurationMs;
    public final String deviceId;
    public final String deviceName;
    public final String networkType;
    public final String status;
    public final String timestamp;
    public final String type;

    /**
     * Only timestamp and deviceId are null-checked. Every other argument is stored exactly as
     * passed.
     */
    public MonitorEvent(String type, String timestamp, String deviceId, String deviceName, String status, Long downtimeDurationMs, String detail, String networkType) {
        Intrinsics.checkNotNullParameter(timestamp, "timestamp");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        this.type = type;
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.status = status;
        this.downtimeDurationMs = downtimeDurationMs;
        this.detail = detail;
        this.networkType = networkType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MonitorEvent)) {
            return false;
        }
        MonitorEvent monitorEvent = (MonitorEvent) obj;
        if (!Intrinsics.areEqual(this.type, monitorEvent.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.timestamp, monitorEvent.timestamp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceId, monitorEvent.deviceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceName, monitorEvent.deviceName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, monitorEvent.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.downtimeDurationMs, monitorEvent.downtimeDurationMs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.detail, monitorEvent.detail)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.networkType, monitorEvent.networkType)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds type, timestamp, deviceId, deviceName and status in declaration order, starting
        // from type.hashCode() times 31. This means type must not be null here even though the
        // constructor allows it.
        int partial = ObjectUtils.combineHash(this.status, ObjectUtils.combineHash(this.deviceName, ObjectUtils.combineHash(this.deviceId, ObjectUtils.combineHash(this.timestamp, this.type.hashCode() * 31, 31), 31), 31), 31);
        Long downtime = this.downtimeDurationMs;
        int result = 0;
        // Each nullable field adds 0 when null, and each step is multiplied by 31. For example, if
        // downtimeDurationMs, detail and networkType are all null, the result is partial × 31 ×
        // 31, which is partial × 961.
        int withDowntime = (partial + (downtime == null ? 0 : downtime.hashCode())) * 31;
        String detail = this.detail;
        int withDetail = (withDowntime + (detail == null ? 0 : detail.hashCode())) * 31;
        String networkType = this.networkType;
        if (networkType != null) {
            result = networkType.hashCode();
        }
        return withDetail + result;
    }

    @Override
    public final String toString() {
        // Null fields appear as the text "null", for example "downtimeDurationMs=null".
        return "MonitorEvent(type=" + this.type + ", timestamp=" + this.timestamp + ", deviceId=" + this.deviceId + ", deviceName=" + this.deviceName + ", status=" + this.status + ", downtimeDurationMs=" + this.downtimeDurationMs + ", detail=" + this.detail + ", networkType=" + this.networkType + ")";
    }
}
