/*
 * Chooses a View-helper implementation once, when the class loads. On API 29 and later it uses the
 * subclass that calls View methods directly; on older versions it uses the base class, which
 * guards each call. setLeftTopRightBottom forwards to whichever was chosen.
 */
package transition;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewUtils {
    public static ViewUtilsBase impl;
    public static final ViewProperty translationAlphaProperty;

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ViewUtilsApi29();
        } else {
            impl = new ViewUtilsBase();
        }
        // Creates the property used for the "translationAlpha" value, of type Float.
        translationAlphaProperty = new ViewProperty(Float.class, "translationAlpha", 5);
        new ViewProperty(Rect.class, "clipBounds", 6);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        impl.setLeftTopRightBottom(view, left, top, right, bottom);
    }
}
