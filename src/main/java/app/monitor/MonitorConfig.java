/*
 * Immutable set of monitor settings that ConfigStore reads and writes: the device name, the URL
 * used for connectivity checks, the URL that events go to and the check interval in seconds.
 * equals compares all four fields, with null-aware comparison for the strings, and hashCode folds
 * the same four fields in the same order, so the two stay consistent.
 */
package app.monitor;

import kotlin.jvm.internal.Intrinsics;

import util.ObjectUtils;

public final class MonitorConfig {
    public final String checkUrl;
    public final String deviceName;
    public final String eventUrl;
    /**
     * Taken as given, with no range check; ConfigStore supplies 15 when nothing is stored.
     */
    public final int intervalSeconds;

    public MonitorConfig(String deviceName, String checkUrl, String eventUrl, int intervalSeconds) {
        this.deviceName = deviceName;
        this.checkUrl = checkUrl;
        this.eventUrl = eventUrl;
        this.intervalSeconds = intervalSeconds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MonitorConfig)) {
            return false;
        }
        MonitorConfig monitorConfig = (MonitorConfig) obj;
        if (!Intrinsics.areEqual(this.deviceName, monitorConfig.deviceName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.checkUrl, monitorConfig.checkUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.eventUrl, monitorConfig.eventUrl)) {
            return false;
        }
        return this.intervalSeconds == monitorConfig.intervalSeconds;
    }

    @Override
    public final int hashCode() {
        // Starts from deviceName.hashCode() times 31, so deviceName must not be null here even
        // though the constructor does not check it. checkUrl and then eventUrl are folded in
        // through ObjectUtils.combineHash with 31, and the interval's hash is added last.
        return Integer.hashCode(this.intervalSeconds) + ObjectUtils.combineHash(this.eventUrl, ObjectUtils.combineHash(this.checkUrl, this.deviceName.hashCode() * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "MonitorConfig(deviceName=" + this.deviceName + ", checkUrl=" + this.checkUrl + ", eventUrl=" + this.eventUrl + ", intervalSeconds=" + this.intervalSeconds + ")";
    }
}
