// Stand-in for androidx.transition's TransitionListenerAdapter: a listener that does nothing.
package transition;

public class TransitionListenerAdapter implements TransitionCallback {
    public void onTransitionPause() {
    }

    public void onTransitionResume() {
    }

    public void onTransitionEnd(Transition transition) {
    }

    public void onTransitionCancel() {
    }
}
