/*
 * Wraps a view's window id, so that two views count as equal when they are shown in the same
 * window. equals and hashCode both use the window id.
 */
package transition;

import android.view.View;
import android.view.WindowId;

public final class WindowIdWrapper {
    public final WindowId windowId;

    public WindowIdWrapper(View view) {
        // getWindowId returns null for a view that is not attached, and equals and hashCode would
        // then throw, so the view should be attached when it is wrapped.
        this.windowId = view.getWindowId();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof WindowIdWrapper) && ((WindowIdWrapper) obj).windowId.equals(this.windowId);
    }

    @Override
    public final int hashCode() {
        return this.windowId.hashCode();
    }
}
