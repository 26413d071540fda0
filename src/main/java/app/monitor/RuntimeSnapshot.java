/*
 * Immutable copy of the monitor's runtime status as ConfigStore.getRuntimeSnapshot reads it:
 * whether monitoring is running, the status text, the last check, the number of downtimes, the
 * last message, the last connected time, the network type and the last server sync. ConfigStore
 * never passes null strings, but the constructor itself checks nothing. equals compares all eight
 * fields in declaration order, and hashCode folds them in the same order, so equal snapshots hash
 * alike.
 */
package app.monitor;

import kotlin.jvm.internal.Intrinsics;

import util.ObjectUtils;

public final class RuntimeSnapshot {
    public final boolean isRunning;
    public final String lastCheck;
    public final String lastConnectedAt;
    public final String lastMessage;
    public final String lastServerSyncAt;
    public final String networkType;
    public final String status;
    /**
     * Stored as an int, and ConfigStore reads it with 0 as the default.
     */
    public final int totalDowntimes;

    public RuntimeSnapshot(boolean isRunning, String status, String lastCheck, int totalDowntimes, String lastMessage, String lastConnectedAt, String networkType, String lastServerSyncAt) {
        this.isRunning = isRunning;
        this.status = status;
        this.lastCheck = lastCheck;
        this.totalDowntimes = totalDowntimes;
        this.lastMessage = lastMessage;
        this.lastConnectedAt = lastConnectedAt;
        this.networkType = networkType;
        this.lastServerSyncAt = lastServerSyncAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RuntimeSnapshot)) {
            return false;
        }
        RuntimeSnapshot runtimeSnapshot = (RuntimeSnapshot) obj;
        if (this.isRunning != runtimeSnapshot.isRunning) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, runtimeSnapshot.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastCheck, runtimeSnapshot.lastCheck)) {
            return false;
        }
        if (this.totalDowntimes != runtimeSnapshot.totalDowntimes) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastMessage, runtimeSnapshot.lastMessage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastConnectedAt, runtimeSnapshot.lastConnectedAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.networkType, runtimeSnapshot.networkType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastServerSyncAt, runtimeSnapshot.lastServerSyncAt)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the running flag's hash times 31 and folds in status, lastCheck,
        // totalDowntimes, lastMessage, lastConnectedAt and networkType with 31 as the factor.
        // lastServerSyncAt's hash is added last without a multiplier, so that field must not be
        // null.
        return this.lastServerSyncAt.hashCode() + ObjectUtils.combineHash(this.networkType, ObjectUtils.combineHash(this.lastConnectedAt, ObjectUtils.combineHash(this.lastMessage, (Integer.hashCode(this.totalDowntimes) + ObjectUtils.combineHash(this.lastCheck, ObjectUtils.combineHash(this.status, Boolean.hashCode(this.isRunning) * 31, 31), 31)) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order, which makes it suited to logging and debugging.
        return "RuntimeSnapshot(isRunning=" + this.isRunning + ", status=" + this.status + ", lastCheck=" + this.lastCheck + ", totalDowntimes=" + this.totalDowntimes + ", lastMessage=" + this.lastMessage + ", lastConnectedAt=" + this.lastConnectedAt + ", networkType=" + this.networkType + ", lastServerSyncAt=" + this.lastServerSyncAt + ")";
    }
}
