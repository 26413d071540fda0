package app.monitor

import com.zalveren.apkmonitoreoconexion.monitor.MonitorForegroundService
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

suspend fun CoroutineScope.monitorLoop(service: MonitorForegroundService) {
    // Sin Job en el contexto el bucle sigue; solo se detiene al cancelarse
    while (coroutineContext[Job]?.isActive != false) {
        val config = service.configStore.config
        val now = Instant.now().toString()
        val networkType = service.connectivityProbe.getNetworkType()
        // One connection check feeds the state handling, the stored status, the heartbeat and the
        // notification, so all of them report the same state.
        val connected = service.evaluateConnection(config)
        service.handleState(config, connected, now, networkType)
        // Mask 184 leaves the downtimes, message, last connection and server sync untouched.
        ConfigStore.`saveRuntimeState$default`(
            service.configStore, true, if (connected) "connected" else "disconnected", now,
            null, null, null, networkType, null, 184
        )

        service.maybeRegisterDevice(config)
        service.maybeSendHeartbeat(config, connected, networkType, now)
        service.updateForegroundNotification(connected, config.deviceName, networkType)

        // Releases and re-acquires the WakeLock on every 60th cycle, including when loopCount is
        // 0.
        if (service.loopCount % 60 == 0) { // Renovar el WakeLock cada 60 ciclos
            service.releaseWakeLock()
            service.acquireWakeLock()
        }
        service.loopCount++

        // Waits at least five seconds per cycle, so an interval of 0 or 2 still waits 5000 ms.
        delay(config.intervalSeconds.coerceAtLeast(5) * 1000L)
    }
}
