package security;

/**
 * Outcome of the gate's integrity checks; only ALLOWED lets the app go on.
 */
public enum AccessState {
    ALLOWED,
    DEBUGGER_ATTACHED,
    INVALID_SIGNATURE,
    INVALID_VERSION,
    ROOTED,
    TIME_TAMPERED,
    DEVICE_MISMATCH
}
