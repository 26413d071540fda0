/*
 * Sends a password reset request for one email as a coroutine body and turns the HTTP reply into
 * an ApiResult. invokeSuspend does all its work in one step without suspending. Request and JSON
 * errors inside the try become a failed ApiResult with a fixed Spanish message instead of an
 * exception.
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
import kotlin.text.StringsKt;
import model.ApiResult;
import model.RawResponse;
import org.json.JSONObject;

public final class ForgotPasswordCall extends ContinuationImpl implements Function2 {
    public final AccessGateActivity activity;
    public final String email;

    public ForgotPasswordCall(AccessGateActivity activity, String email, Continuation continuation) {
        super(continuation);
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh copy bound to the given continuation and runs it at once with Unit as the
        // resumed value.
        return ((ForgotPasswordCall) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ForgotPasswordCall(this.activity, this.email, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(result);
        String email = this.email;
        Intrinsics.checkNotNullParameter(email, "email");
        ApiResult apiResult;
        // With no configured server, no request is made and a failure result is returned.
        if (StringsKt.isBlank(ApiClient.baseUrl())) {
            apiResult = new ApiResult(false, "Servidor no configurado", null);
        } else {
            try {
                JSONObject object = new JSONObject().put("email", email);
                Intrinsics.checkNotNull(object);
                RawResponse rawResponse = ApiClient.postRaw("/auth/forgot-password", object);
                String body = rawResponse.body;
                // A blank body is parsed as {}, so the message falls back to the default text
                // instead of the parser throwing.
                String json = StringsKt.isBlank(body) ? "{}" : body;
                JSONObject jsonObject = new JSONObject(json);
                int code = rawResponse.code;
                // Any 2xx code counts as success: 204 succeeds, while 301 or 400 fail.
                boolean success = 200 <= code && code < 300;
                // The server's message is used when present; otherwise the default text depends on
                // success.
                String message = jsonObject.optString("message", success ? "Revisa tu email" : "No se pudo enviar");
                Intrinsics.checkNotNullExpressionValue(message, "optString(...)");
                apiResult = new ApiResult(success, message, null);
            } catch (Exception exception) {
                apiResult = new ApiResult(false, "No se pudo contactar al servidor", null);
            }
        }
        return apiResult;
    }
}
