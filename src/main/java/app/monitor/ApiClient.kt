/*
 * Sends JSON reports to a monitoring server and builds the URLs they go to. postJson opens a
 * connection, writes the body, reads the status code and always disconnects. buildEndpointUrl
 * turns a base URL into one endpoint URL, and isHttpsUrl checks the scheme of a URL.
 */
package app.monitor

import java.io.BufferedWriter
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object ApiClient {
    private const val MONITOR_TOKEN = "YOUR_MONITOR_TOKEN"

    /**
     * Returns true only for a 2xx status. Connection, timeout and write errors are thrown to the
     * caller, because the try has only a finally block that disconnects. Connecting and reading
     * each wait up to 4000 ms.
     */
    fun postJson(url: String, json: JSONObject, deviceId: String, deviceName: String): Boolean {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            connectTimeout = 4000
            readTimeout = 4000
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", "MonitorConexionWA/1.0.8 (stable)")
            setRequestProperty("X-Device-Id", deviceId)
            setRequestProperty("X-Device-Name", deviceName)
            if (MONITOR_TOKEN.isNotBlank()) {
                setRequestProperty("Authorization", "Bearer $MONITOR_TOKEN")
            }
        }

        try {
            BufferedWriter(OutputStreamWriter(connection.outputStream)).use { writer ->
                writer.write(json.toString())
            }

            val code = connection.responseCode
            // Only 2xx counts as success; an error code's body comes on errorStream, as inputStream
            // throws for it.
            (if (code in 200..299) connection.inputStream else connection.errorStream)?.close()
            return code in 200..299
        } finally {
            connection.disconnect()
        }
    }

    fun isHttpsUrl(url: String): Boolean {
        val protocol = URL(url).protocol
        return protocol.equals("https", ignoreCase = true)
    }

    // Quita un endpoint final conocido de la base antes de añadir el sufijo
    fun buildEndpointUrl(base: String, suffix: String): String {
        var root = base.trimEnd('/')
        return when {
            root.endsWith("/events") || root.endsWith("/register") || root.endsWith("/heartbeat") -> {
                // Cuts at the last slash to drop the known endpoint. Example: base
                // .../api/monitor/events/ is trimmed to .../api/monitor/events, cut to
                // .../api/monitor, and with suffix heartbeat becomes .../api/monitor/heartbeat.
                root = root.substring(0, root.lastIndexOf("/").takeIf { it != -1 } ?: root.length)
                "$root/$suffix"
            }
            root.endsWith("/api/monitor") -> "$root/$suffix"
            else -> "$root/$suffix"
        }
    }
}
