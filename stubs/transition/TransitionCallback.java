// Stand-in for androidx.transition's Transition.TransitionListener, as the inlined transition code calls it.
package transition;

/**
 * No onTransitionStart, and pause, resume and cancel take no Transition, unlike androidx.
 */
public interface TransitionCallback {
    void onTransitionPause();

    void onTransitionResume();

    void onTransitionEnd(Transition transition);

    void onTransitionCancel();
}
