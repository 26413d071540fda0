/*
 * Starts delayed transitions on a view group. beginDelayedTransition clones the given transition
 * or the default one, pauses the transitions already running on that root, runs the clone on the
 * root, clears the root's current-scene tag, and registers a TransitionStarter for attach-state
 * and pre-draw callbacks. The pendingTransitions list blocks a second request for the same root
 * while it is listed. Running transitions are kept per thread in a map held only by a weak
 * reference.
 */
package transition;

import util.ObjectUtils;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import androidx.collection.ArrayMap;

import com.zalveren.apkmonitoreoconexion.R;

public abstract class TransitionManager {
    public static final TransitionSet defaultTransition;

    public static final ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> runningTransitions;

    static {
        // The default set is built field by field and then switched to sequential play just below.
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.transitions = new ArrayList<>();
        transitionSet.playTogether = true;
        transitionSet.started = false;
        transitionSet.changeFlags = 0;
        // The default transitions run one after another
        transitionSet.playTogether = false;
        // The three transitions run in this order, each starting after the previous one finishes.
        transitionSet.addTransition(new Fade(2));
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new Fade(1));
        defaultTransition = transitionSet;
        runningTransitions = new ThreadLocal<>();
        pendingTransitions = new ArrayList<>();
    }

    /**
     * While a root is in this list, further calls for that root return at once without doing
     * anything.
     */
    public static final ArrayList<ViewGroup> pendingTransitions;

    public static void beginDelayedTransition(ViewGroup viewGroup, Transition transition) {
        if (pendingTransitions.contains(viewGroup)) {
            return;
        }
        // A root that has not been laid out yet is skipped and is not added to the pending list.
        if (!viewGroup.isLaidOut()) {
            return;
        }
        pendingTransitions.add(viewGroup);
        // Cloning gives each call its own copy, so neither the shared default set nor the caller's
        // transition object is changed.
        Transition clone = (transition != null ? transition : defaultTransition).clone();
        ArrayList running = (ArrayList) getRunningTransitions().get(viewGroup);
        // Transitions already running on this root are paused before the new one runs, so they do
        // not animate the same views at the same time.
        if (!(running == null || running.size() <= 0)) {
            Iterator it = running.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).pause(viewGroup);
            }
        }
        if (clone != null) {
            clone.playTransition(viewGroup, true);
        }
        ObjectUtils.checkTag(viewGroup.getTag(R.id.transition_current_scene));
        viewGroup.setTag(R.id.transition_current_scene, null);
        if (clone != null) {
            TransitionStarter transitionStarter = new TransitionStarter();
            transitionStarter.transition = clone;
            transitionStarter.sceneRoot = viewGroup;
            // The starter is registered both as an attach-state listener and as a pre-draw
            // listener, so it is called before the root's next draw or when the root is detached.
            viewGroup.addOnAttachStateChangeListener(transitionStarter);
            viewGroup.getViewTreeObserver().addOnPreDrawListener(transitionStarter);
        }
    }

    /**
     * Looks up this thread's map and creates an empty one if there is none yet or if the previous
     * map has been garbage-collected. In that case, transitions recorded earlier on this thread
     * are no longer seen as running.
     */
    public static ArrayMap getRunningTransitions() {
        WeakReference weakReference = runningTransitions.get();
        if (weakReference != null) {
            ArrayMap arrayMap = (ArrayMap) weakReference.get();
            if (arrayMap != null) {
                return arrayMap;
            }
        }
        ArrayMap newMap = new ArrayMap();
        runningTransitions.set(new WeakReference(newMap));
        return newMap;
    }
}
