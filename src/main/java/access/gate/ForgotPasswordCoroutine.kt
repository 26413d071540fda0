/*
 * Sends a forgot-password request for one email on the IO dispatcher, then shows the returned
 * message in a Snackbar; ForgotPasswordCoroutine captures the activity and email so the request
 * can be launched as a suspend block.
 */
package access.gate

import com.google.android.material.snackbar.Snackbar
import com.zalveren.apkmonitoreoconexion.AccessGateActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

internal suspend fun forgotPasswordCoroutine(
    activity: AccessGateActivity,
    email: String
) {
    AccessGateActivity.setButtonsEnabled(activity, true)
    // withContext suspends until the request returns, so the steps below run only after it, back
    // in the caller's context.
    val result = withContext(Dispatchers.IO) { activity.forgotPassword(email) }
    AccessGateActivity.setButtonsEnabled(activity, false)
    // The message is shown whether or not the request succeeded, since only result.message is read
    // here.
    Snackbar.make(activity.binding.root, result.message, Snackbar.LENGTH_LONG).show()
}

// The suspend block the forgot password button launches.
class ForgotPasswordCoroutine(
    private val activity: AccessGateActivity,
    private val email: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = forgotPasswordCoroutine(activity, email)
}
