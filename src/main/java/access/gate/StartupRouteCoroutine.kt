package access.gate

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalveren.apkmonitoreoconexion.AccessGateActivity
import com.zalveren.apkmonitoreoconexion.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.UpdateInfo
import model.UserSession
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope

// A run or test points the update service elsewhere with the system property update.base.url.
private val UPDATE_BASE_URL: String get() = System.getProperty("update.base.url", "https://api.monitor.example")
private const val UPDATE_SLUG = "monitor-conexion"

// Asks the update service about this build; any failure or non-2xx answer yields null.
private fun checkForUpdate(): UpdateInfo? {
    // A blank base URL or slug turns the check off instead of building a malformed request.
    if (UPDATE_BASE_URL.isBlank() || UPDATE_SLUG.isBlank()) return null
    return try {
        val url = UPDATE_BASE_URL.trimEnd('/') + "/apk/check-update?slug=" +
            URLEncoder.encode(UPDATE_SLUG, "UTF-8") + "&versionCode=8&platform=android"
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("User-Agent", "MonitorConexionWA/1.0.8")
        // Reading responseCode sends the request; any status outside 200..299 returns null without
        // reading the body.
        val responseCode = connection.responseCode
        if (responseCode < 200 || responseCode >= 300) {
            connection.disconnect()
            return null
        }
        val body = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), 8192).use { it.readText() }
        connection.disconnect()
        // Missing fields fall back to the optBoolean/optString defaults (false, empty string), so
        // a partial answer still builds an UpdateInfo.
        val json = JSONObject(body)
        UpdateInfo(
            json.optBoolean("hasUpdate"),
            json.optBoolean("forceUpdate"),
            json.optString("latestVersion"),
            json.optString("updateLevel"),
            json.optString("downloadUrl"),
            json.optString("landingUrl"),
            json.optString("changelog")
        )
    } catch (e: Exception) {
        null
    }
}

internal suspend fun startupRouteCoroutine(activity: AccessGateActivity) {
    val update: UpdateInfo? = try {
        // The network call runs on the IO dispatcher; this outer catch also turns any escaped
        // exception into "no update".
        withContext(Dispatchers.IO) { checkForUpdate() }
    } catch (e: Exception) {
        null
    }
    // Kept for the update button, whether the update is forced or optional.
    activity.updateInfo = update
    // A forced update ends the route here: the dialog cannot be dismissed, and neither the stored
    // session nor the sign-in status is reached.
    if (update != null && update.forceUpdate) {
        activity.binding.authCard.visibility = View.GONE
        activity.binding.statusText.text = activity.getString(R.string.access_update_required_message, update.latestVersion)
        activity.binding.updateButton.visibility = View.VISIBLE
        // The button opens the download URL when it is non-blank, otherwise the landing URL.
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.access_update_required_title)
            .setMessage(activity.getString(R.string.access_update_required_dialog_message, update.latestVersion))
            .setCancelable(false)
            .setPositiveButton(R.string.access_auth_update_action, UpdateInfoClickListener(update, activity))
            .show()
        return
    }

    // A stored session exists only when a non-blank token was saved.
    val prefs = activity.authSessionStore.prefs
    val token = prefs.getString("token", "") ?: ""
    val session = if (token.isBlank()) {
        null
    } else {
        UserSession(
            prefs.getString("email", "") ?: "",
            prefs.getString("name", "") ?: "",
            prefs.getString("plan", "free") ?: "",
            token,
            prefs.getString("refresh_token", "") ?: ""
        )
    }
    // A stored session goes straight to the main screen, even when an optional update is
    // available.
    if (session != null) {
        AccessGateActivity.launchMain(activity)
        return
    }
    // With no session, the status text announces an optional update when there is one and shows
    // the plain startup message otherwise.
    activity.binding.statusText.text = if (update != null && update.hasUpdate) {
        activity.getString(R.string.access_auth_update_available, update.latestVersion)
    } else {
        activity.getString(R.string.access_startup_status)
    }
    // The update button is shown only when an optional update is available.
    activity.binding.updateButton.visibility = if (update != null && update.hasUpdate) View.VISIBLE else View.GONE
    activity.binding.authCard.visibility = View.VISIBLE
}

// The suspend block AccessGateActivity launches once its checks pass.
class StartupRouteCoroutine(private val activity: AccessGateActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = startupRouteCoroutine(activity)
}
