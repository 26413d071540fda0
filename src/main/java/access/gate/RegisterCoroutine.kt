/*
 * Registers an account from name, email and password on the IO dispatcher, then saves the returned
 * session and opens the main screen on success, or shows the result message in a Snackbar;
 * RegisterCoroutine captures the activity and fields so this can be launched as a suspend block.
 */
package access.gate

import com.google.android.material.snackbar.Snackbar
import com.zalveren.apkmonitoreoconexion.AccessGateActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

internal suspend fun registerCoroutine(
    activity: AccessGateActivity,
    name: String,
    email: String,
    password: String
) {
    AccessGateActivity.setButtonsEnabled(activity, true)
    val result = withContext(Dispatchers.IO) { activity.register(name, email, password) }
    AccessGateActivity.setButtonsEnabled(activity, false)
    if (result.ok && result.session != null) {
        // Saved before launchMain, so the session is already stored when the main screen is
        // opened.
        activity.authSessionStore.saveSession(result.session)
        AccessGateActivity.launchMain(activity)
    } else {
        Snackbar.make(activity.binding.root, result.message, Snackbar.LENGTH_LONG).show()
    }
}

// The suspend block the register button launches.
class RegisterCoroutine(
    private val activity: AccessGateActivity,
    private val name: String,
    private val email: String,
    private val password: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = registerCoroutine(activity, name, email, password)
}
