/*
 * Coroutine body that posts a login request carrying the email, the password, a fixed app tag and
 * the device identifier from the activity's configStore. It returns whatever ApiClient.post
 * returns and runs in one step without suspending. configStore must already be assigned on the
 * activity, or the call throws.
 */
package access.gate;

import api.ApiClient;
import com.zalveren.apkmonitoreoconexion.AccessGateActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;
import app.monitor.ConfigStore;

public final class LoginCall extends ContinuationImpl implements Function2 {
    public final AccessGateActivity activity;
    public final String email;
    public final String password;

    public LoginCall(AccessGateActivity activity, String email, String password, Continuation continuation) {
        super(continuation);
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Makes a new instance for the given continuation and runs it straight away with Unit as
        // the resumed value.
        return ((LoginCall) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The copy keeps the same activity and credentials; the value argument is not used.
        String email = this.email;
        String password = this.password;
        return new LoginCall(activity, email, password, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            AccessGateActivity activity = this.activity;
            ConfigStore configStore = activity.configStore;
            if (configStore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("configStore");
                throw null;
            }
            String deviceId = configStore.getOrCreateDeviceId();
            String email = this.email;
            Intrinsics.checkNotNullParameter(email, "email");
            String password = this.password;
            Intrinsics.checkNotNullParameter(password, "password");
            // The body has four fields: email, password, the fixed app tag monitor-conexion and
            // device_id.
            JSONObject object = new JSONObject().put("email", email).put("password", password).put("app", "monitor-conexion")
                    .put("device_id", deviceId);
            Intrinsics.checkNotNullExpressionValue(object, "put(...)");
            return ApiClient.post("/auth/login", object);
        } catch (Throwable thrown) {
            // Every error, including a failed resume or an exception from post, reaches the caller
            // with its original type, even a checked one.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
