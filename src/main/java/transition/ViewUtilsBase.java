/*
 * Calls View methods that may be missing on older platform versions. The first NoSuchMethodError
 * turns off a static flag, and after that the call is silently skipped for the rest of the
 * process. The flags are static, so one failure disables the call for every instance and every
 * view.
 */
package transition;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;

import helpers.BaseUtils;

public class ViewUtilsBase extends BaseUtils {
    public static boolean sCanSetTransitionVisibility = true;

    public ViewUtilsBase() {
    }

    @Override
    public void setTransitionVisibility(View view, int visibility) {
        // On API 28, visibility is set through BaseUtils.setTransitionVisibility instead of
        // calling the View method directly.
        if (Build.VERSION.SDK_INT != 28) {
            if (sCanSetTransitionVisibility) {
                try {
                    view.setTransitionVisibility(visibility);
                } catch (NoSuchMethodError e) {
                    // Once cleared, the flag is never set back, so later calls do nothing, with no
                    // error.
                    sCanSetTransitionVisibility = false;
                }
            }
        } else {
            super.setTransitionVisibility(view, visibility);
        }
    }

    public static boolean sCanSetLeftTopRightBottom = true;

    /**
     * Skipped silently once a first call has failed, in which case the view's bounds stay
     * unchanged.
     */
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        if (sCanSetLeftTopRightBottom) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError unused) {
                sCanSetLeftTopRightBottom = false;
            }
        }
    }

    public static boolean sCanTransformToGlobal = true;
    public static boolean sCanTransformToLocal = true;

    /**
     * When the method is missing, matrix is left untouched, so callers receive it exactly as they
     * passed it in.
     */
    public void transformMatrixToGlobal(View view, Matrix matrix) {
        if (sCanTransformToGlobal) {
            try {
                view.transformMatrixToGlobal(matrix);
            } catch (NoSuchMethodError unused) {
                sCanTransformToGlobal = false;
            }
        }
    }

    public void transformMatrixToLocal(View view, Matrix matrix) {
        if (sCanTransformToLocal) {
            try {
                view.transformMatrixToLocal(matrix);
            } catch (NoSuchMethodError unused) {
                sCanTransformToLocal = false;
            }
        }
    }
}
