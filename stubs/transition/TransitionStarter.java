// Stand-in for androidx.transition's MultiListener, which starts a delayed transition on the next draw.
package transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class TransitionStarter implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    public Transition transition;
    public ViewGroup sceneRoot;

    @Override
    public boolean onPreDraw() {
        // Only unregisters and drops the pending entry, whereas androidx's MultiListener also
        // captures values and plays the transition here.
        sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
        TransitionManager.pendingTransitions.remove(sceneRoot);
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        onPreDraw();
    }
}
