/*
 * Immutable pair holding an activity result callback together with the contract it belongs to.
 */
package launcher;

import androidx.activity.result.ActivityResultCallback;

import contract.ActivityResultContract;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackContract {
    public final ActivityResultCallback callback;
    public final ActivityResultContract contract;

    public CallbackContract(ActivityResultCallback callback, ActivityResultContract contract) {
        // Both arguments are required: a null for either throws at construction.
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(contract, "contract");
        this.callback = callback;
        this.contract = contract;
    }
}
