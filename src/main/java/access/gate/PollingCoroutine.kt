package access.gate

import com.zalveren.apkmonitoreoconexion.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope

// Refreshes the screen every 1.5 s until the coroutine is cancelled.
suspend fun pollingCoroutine(activity: MainActivity) {
    // The loop ends only by cancellation, which delay checks every 1500 ms.
    while (true) {
        activity.refreshUi()
        delay(1500)
    }
}

// The suspend block MainActivity launches in onStart.
class PollingCoroutine(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = pollingCoroutine(activity)
}
