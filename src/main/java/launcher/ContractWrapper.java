package launcher;

import contract.ActivityResultContract;

/**
 * Keeps the registry and the key this contract is registered under.
 */
public final class ContractWrapper extends ActivityResultContract {
    public final registry.ResultRegistry delegate;
    public final String key;

    public ContractWrapper(registry.ResultRegistry delegate, String key, ActivityResultContract contract) {
        this.delegate = delegate;
        this.key = key;
    }
}
