// Stand-in for androidx.transition's Transition: only the members the inlined transition code uses.
package transition;

import android.view.ViewGroup;

import java.util.ArrayList;

public class Transition implements Cloneable {
    public ArrayList currentAnimators = new ArrayList();
    public ArrayList listeners;

    public void removeListener(TransitionCallback listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Empty in this stub, unlike androidx Transition, which pauses running animators here and
     * creates and runs them in playTransition.
     */
    public void pause(ViewGroup sceneRoot) {
    }

    public void playTransition(ViewGroup sceneRoot, boolean start) {
    }

    @Override
    public Transition clone() {
        try {
            return (Transition) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
