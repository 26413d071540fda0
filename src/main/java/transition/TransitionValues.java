/*
 * Holds the property values captured for one view during a transition, keyed by name, together
 * with the list of transitions that targeted that view. Two instances are equal only when they
 * refer to the very same view object and their value maps are equal. hashCode combines the same
 * two parts.
 */
package transition;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class TransitionValues {
    public final HashMap values = new HashMap();
    public final ArrayList targetedTransitions = new ArrayList();
    public final View view;

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TransitionValues)) {
            return false;
        }
        TransitionValues transitionValues = (TransitionValues) obj;
        if (this.view != transitionValues.view) {
            return false;
        }
        return this.values.equals(transitionValues.values);
    }

    @Override
    public final int hashCode() {
        // Depends on view.hashCode(), so view must not be null.
        return this.values.hashCode() + (this.view.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Builds a debug dump that starts with the identity hash in hex and the view, then lists
        // each value as "key: value" on its own indented line.
        String result = Intrinsics.stringPlus(("TransitionValues@" + Integer.toHexString(hashCode()) + ":\n") + "    view = " + this.view + "\n", "    values:");
        for (String key : (Set<String>) this.values.keySet()) {
            result = result + "    " + key + ": " + this.values.get(key) + "\n";
        }
        return result;
    }
}
