/*
 * Keeps a ghost copy of a view in the scene root's overlay in step with a Fade transition. Pausing
 * the transition removes the ghost, and resuming it adds the ghost back if it is detached; if the
 * ghost is already attached elsewhere, the Fade's animators and listeners are cancelled instead.
 * When the transition ends, the ghost is removed for good, the view's save_overlay_view tag is
 * cleared and this listener unregisters itself.
 */
package transition;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.zalveren.apkmonitoreoconexion.R;

import java.util.ArrayList;

public final class GhostTransitionListener extends TransitionListenerAdapter {
    public final View ghostView;
    public final View view;
    public final Fade transition;
    public final ViewGroup sceneRoot;

    public GhostTransitionListener(Fade fade, ViewGroup viewGroup, View ghostView, View view) {
        this.transition = fade;
        this.sceneRoot = viewGroup;
        this.ghostView = ghostView;
        this.view = view;
    }

    @Override
    public final void onTransitionPause() {
        this.sceneRoot.getOverlay().remove(this.ghostView);
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        this.view.setTag(R.id.save_overlay_view, null);
        this.sceneRoot.getOverlay().remove(this.ghostView);
        // Unregistering stops later runs of the same transition from calling back into a ghost
        // that has already been released.
        transition.removeListener(this);
    }

    @Override
    public final void onTransitionResume() {
        View view = this.ghostView;
        Transition fade = this.transition;
        ViewGroup viewGroup = this.sceneRoot;
        // A view can have only one parent, so the ghost goes back into the overlay only when it is
        // detached.
        if (view.getParent() == null) {
            viewGroup.getOverlay().add(view);
            return;
        }
        // The ghost view is attached elsewhere: cancel the running animators and notify listeners
        ArrayList animators = fade.currentAnimators;
        // Runs from the last index down to the first, so a cancel callback that removes its own
        // animator from the list does not make the loop skip an entry.
        for (int index = animators.size() - 1; index >= 0; index--) {
            ((Animator) animators.get(index)).cancel();
        }
        ArrayList listeners = fade.listeners;
        if (listeners != null && listeners.size() > 0) {
            // Iterates over a copy, so listeners that unregister themselves during
            // onTransitionCancel do not change the list being walked.
            ArrayList copy = (ArrayList) fade.listeners.clone();
            int size = copy.size();
            for (int index = 0; index < size; index++) {
                ((TransitionCallback) copy.get(index)).onTransitionCancel();
            }
        }
    }
}
