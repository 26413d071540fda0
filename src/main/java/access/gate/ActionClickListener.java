/*
 * Handles the clicks of the access gate screen's buttons, choosing the behaviour by an integer
 * action code. Codes 0, 1 and 2 read trimmed text from the register or login fields of the
 * activity's binding and check it. If the text passes, they launch a coroutine in the activity's
 * lifecycle scope; otherwise they show a Snackbar error. Any other code opens the update download
 * address taken from the activity's updateInfo. Each binding access throws if the activity has not
 * yet assigned binding, so clicks must only arrive after the activity has set up its views.
 */
package access.gate;

import android.text.Editable;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.snackbar.Snackbar;
import com.zalveren.apkmonitoreoconexion.AccessGateActivity;
import com.zalveren.apkmonitoreoconexion.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import databinding.AccessGateBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import model.UpdateInfo;

/**
 * The action code is fixed at construction, so each instance always runs the same branch of
 * onClick.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final AccessGateActivity activity;

    public ActionClickListener(AccessGateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccessGateActivity activity = this.activity;
        String url = null;
        // Shared fallback across branches: case 1 uses it as the password, case 2 as the email and
        // the default branch as the URL. When the source is null it stays empty, and the blank
        // check then rejects it.
        String input = "";
        switch (this.action) {
            case 0: {
                AccessGateBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable nameText = binding.registerNameInput.getText();
                // Trimming keeps leading and trailing spaces out of every value sent on; a null
                // Editable becomes an empty string just below.
                String name = nameText != null ? StringsKt.trim(nameText.toString()).toString() : null;
                if (name == null) {
                    name = "";
                }
                AccessGateBinding binding1 = activity.binding;
                if (binding1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable emailText = binding1.registerEmailInput.getText();
                String email = emailText != null ? StringsKt.trim(emailText.toString()).toString() : null;
                if (email == null) {
                    email = "";
                }
                AccessGateBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable passwordText = binding2.registerPasswordInput.getText();
                String password = passwordText != null ? StringsKt.trim(passwordText.toString()).toString() : null;
                if (password == null) {
                    password = "";
                }
                // Name may be blank. The email must contain a non-space character and the trimmed
                // password must have at least 8 characters. For example "  abc1234 " trims to 7
                // characters, so the error is shown instead of registering.
                if (!StringsKt.isBlank(email) && password.length() >= 8) {
                    // The coroutine runs in the activity's lifecycle scope, so it is cancelled
                    // when the activity is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RegisterCoroutine(activity, name, email, password));
                } else {
                    AccessGateBinding binding3 = activity.binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // One message covers both a blank email and a short password, without saying
                    // which failed.
                    Snackbar.make(binding3.root, R.string.error_register_invalid, Snackbar.LENGTH_LONG).show();
                }
                return;
            }
            case 1: {
                AccessGateBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable emailText = binding.loginEmailInput.getText();
                String email = emailText != null ? StringsKt.trim(emailText.toString()).toString() : null;
                if (email == null) {
                    email = "";
                }
                AccessGateBinding binding1 = activity.binding;
                if (binding1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable passwordText = binding1.loginPasswordInput.getText();
                String password = passwordText != null ? StringsKt.trim(passwordText.toString()).toString() : null;
                // Unlike case 0, the password goes into input, which stays empty when the field
                // has no text and then fails the blank check.
                if (password != null) {
                    input = password;
                }
                // Login only requires both values to be non-blank; no length rule applies here.
                if (!StringsKt.isBlank(email) && !StringsKt.isBlank(input)) {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoginCoroutine(activity, email, input));
                } else {
                    AccessGateBinding binding2 = activity.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Snackbar.make(binding2.root, R.string.error_login_blank, Snackbar.LENGTH_LONG).show();
                }
                return;
            }
            case 2: {
                AccessGateBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Forgot password reads the login form's email field rather than a field of its
                // own.
                Editable emailText = binding.loginEmailInput.getText();
                String email = emailText != null ? StringsKt.trim(emailText.toString()).toString() : null;
                if (email != null) {
                    input = email;
                }
                if (StringsKt.isBlank(input)) {
                    AccessGateBinding binding1 = activity.binding;
                    if (binding1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Snackbar.make(binding1.root, R.string.error_forgot_blank, Snackbar.LENGTH_LONG).show();
                } else {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ForgotPasswordCoroutine(activity, input));
                }
                return;
            }
            default: {
                // Chooses the address: downloadUrl when it has non-space text, otherwise
                // defaultDownloadUrl when downloadUrl is blank. A null updateInfo or a null
                // downloadUrl leaves url null with no fallback. For example downloadUrl " " with a
                // default set opens the default address.
                UpdateInfo updateInfo = activity.updateInfo;
                if (updateInfo != null) {
                    String downloadUrl = updateInfo.downloadUrl;
                    if (downloadUrl != null) {
                        if (StringsKt.isBlank(downloadUrl)) {
                            UpdateInfo currentInfo = activity.updateInfo;
                            if (currentInfo != null) {
                                url = currentInfo.defaultDownloadUrl;
                            }
                            if (url == null) {
                                url = "";
                            }
                        } else {
                            url = downloadUrl;
                        }
                    }
                }
                if (url != null) {
                    input = url;
                }
                // When no usable address was found the click does nothing.
                if (!StringsKt.isBlank(input)) {
                    activity.openUrl(input);
                }
                return;
            }
        }
    }
}
