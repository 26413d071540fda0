// Stand-in for androidx.activity's ActivityResultContract, as the inlined launcher code extends it.
package contract;

public abstract class ActivityResultContract {
}
