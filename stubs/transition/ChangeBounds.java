// Stand-in for androidx.transition's ChangeBounds.
package transition;

public class ChangeBounds extends Transition {
}
