// Stand-in for androidx.transition's TransitionSet: only the members the inlined transition code uses.
package transition;

import java.util.ArrayList;

public class TransitionSet extends Transition {
    public ArrayList<Transition> transitions;
    public boolean playTogether;
    public boolean started;
    public int changeFlags;

    public void addTransition(Transition transition) {
        // Only appends, unlike androidx, which also sets parent and duration and returns the set.
        transitions.add(transition);
    }
}
