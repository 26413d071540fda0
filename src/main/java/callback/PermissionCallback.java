package callback;

import androidx.activity.result.ActivityResultCallback;

import com.zalveren.apkmonitoreoconexion.MainActivity;

/**
 * Answer to the notification permission request: a start that waited for it goes ahead, granted or
 * not.
 */
public final class PermissionCallback implements ActivityResultCallback<Boolean> {
    public final MainActivity activity;

    public PermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        if (activity.pendingServiceStart) {
            activity.pendingServiceStart = false;
            activity.startMonitorService();
        }
    }
}
