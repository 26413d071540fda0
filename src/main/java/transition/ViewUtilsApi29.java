/*
 * On API 29 and later these View methods can be called directly, so each override simply forwards
 * to the View method of the same name, without the NoSuchMethodError guards used by the base
 * class.
 */
package transition;

import android.graphics.Matrix;
import android.view.View;

public final class ViewUtilsApi29 extends ViewUtilsBase {
    public ViewUtilsApi29() {
    }

    @Override
    public final void setTransitionAlpha(View view, float f) {
        view.setTransitionAlpha(f);
    }

    @Override
    public final void setTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public final void transformMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public final void transformMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

    @Override
    public final float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }
}
