/*
 * Contract subclass that keeps a result registry and a string key. The contract passed to its
 * constructor is not stored.
 */
package launcher;

import androidx.activity.result.ActivityResultRegistry;

import contract.ActivityResultContract;

public final class ContractWrapper extends ActivityResultContract {
    public final ActivityResultRegistry delegate;
    public final String key;

    public ContractWrapper(ActivityResultRegistry delegate, String key, ActivityResultContract contract) {
        this.delegate = delegate;
        this.key = key;
    }
}
