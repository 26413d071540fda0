/*
 * Two static pass-through helpers. One records styleable attribute data for a CoordinatorLayout
 * under its default style attribute; the other puts the monitor service into the foreground with a
 * given notification.
 */
package transition;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zalveren.apkmonitoreoconexion.R;
import com.zalveren.apkmonitoreoconexion.monitor.MonitorForegroundService;

public abstract class CompatHelper {
    public static void saveAttributeData(CoordinatorLayout coordinatorLayout, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray) {
        // saveAttributeDataForStyleable is a View method from API 29. 0 is passed as the default
        // style resource.
        coordinatorLayout.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, R.attr.coordinatorLayoutStyle, 0);
    }

    public static void startForegroundNotification(MonitorForegroundService service, Notification notification) {
        // 1001 is the notification id, so later updates to the foreground notification must post
        // under the same id. This three-argument form needs API 29, and the data-sync type must be
        // one that the service declares in its manifest.
        service.startForeground(1001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
