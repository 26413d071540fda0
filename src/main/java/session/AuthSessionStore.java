package session;

import android.content.Context;
import android.content.SharedPreferences;

import model.UserSession;

/**
 * The signed-in session, in the private preferences file "auth_session".
 */
public final class AuthSessionStore {
    public final SharedPreferences prefs;

    public AuthSessionStore(Context context) {
        this.prefs = context.getSharedPreferences("auth_session", Context.MODE_PRIVATE);
    }

    public final void saveSession(UserSession session) {
        prefs.edit().putString("token", session.token).putString("refresh_token", session.refreshToken)
                .putString("email", session.email).putString("name", session.name).putString("plan", session.plan).apply();
    }
}
