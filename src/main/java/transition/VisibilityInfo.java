/*
 * Mutable holder describing one view's visibility change: its start and end visibility, its start
 * and end parents, whether the visibility changed, and whether it fades in.
 */
package transition;

import android.view.ViewGroup;

public final class VisibilityInfo {
    public ViewGroup endParent;
    public int endVisibility;
    public boolean fadeIn;
    public ViewGroup startParent;
    public int startVisibility;
    public boolean visibilityChanged;
}
