package access.gate

import com.zalveren.apkmonitoreoconexion.MainActivity
import kotlinx.coroutines.delay

// Refreshes the screen every 1.5 s until the coroutine is cancelled.
suspend fun pollingCoroutine(activity: MainActivity) {
    // The loop ends only by cancellation, which delay checks every 1500 ms.
    while (true) {
        activity.refreshUi()
        delay(1500)
    }
}
