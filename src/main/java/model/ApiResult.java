package model;

/**
 * Outcome of one auth request: ok for a 2xx reply, the message to show, and the session when the
 * reply carried a token.
 */
public final class ApiResult {
    public final boolean ok;
    public final String message;
    public final UserSession session;

    public ApiResult(boolean ok, String message, UserSession session) {
        this.ok = ok;
        this.message = message;
        this.session = session;
    }
}
