/*
 * Decides at launch whether the app may run, by looking up every required view, building the
 * binding and then running a chain of device and package checks in onCreate. If any check fails,
 * the activity finishes at once with no message. If all pass, it shows the version, wires the tab
 * listener and four button listeners, and launches a startup coroutine on the lifecycle scope. The
 * static helpers launchMain and setButtonsEnabled take the activity as a parameter, so outside
 * classes can drive it. Across launches the checks share state through preference keys k1 to k4,
 * and binding must be set before any helper touches it.
 */
package com.zalveren.apkmonitoreoconexion;

import access.gate.ActionClickListener;
import access.gate.ForgotPasswordCall;
import access.gate.LoginCall;
import access.gate.RegisterCall;
import access.gate.TabSelectionListener;

import model.ApiResult;
import model.UpdateInfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.monitor.ConfigStore;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import databinding.AccessGateBinding;

import encoding.HexUtils;

import java.io.File;
import java.security.MessageDigest;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import security.AccessState;

import session.AuthSessionStore;

import util.AppUtils;

/**
 * Fields are public so other classes given this activity can reach the stores, update info and
 * binding directly.
 */
public final class AccessGateActivity extends AppCompatActivity {
    public AuthSessionStore authSessionStore;
    public ConfigStore configStore;
    public UpdateInfo updateInfo;
    /**
     * Stays null until onCreate has found every required view. Each read of it checks for null and
     * throws Kotlin's uninitialized-property exception, so calling a helper before onCreate fails
     * loudly instead of with a plain null dereference.
     */
    public AccessGateBinding binding;

    /**
     * Calls finish right after starting the main screen, which removes the gate from the back
     * stack, so pressing back there does not return here.
     */
    public static final void launchMain(AccessGateActivity accessGateActivity) {
        accessGateActivity.startActivity(new Intent(accessGateActivity, MainActivity.class));
        accessGateActivity.finish();
    }

    /**
     * Enabled is the inverse of isLoading: passing true disables the connect, register and update
     * buttons while a request runs, and false re-enables them. The sync button is not touched
     * here.
     */
    public static final void setButtonsEnabled(AccessGateActivity accessGateActivity, boolean isLoading) {
        boolean enabled = !isLoading;
        AccessGateBinding accessGateBinding = accessGateActivity.binding;
        if (accessGateBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        accessGateBinding.connectButton.setEnabled(enabled);
        AccessGateBinding accessGateBinding2 = accessGateActivity.binding;
        if (accessGateBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        accessGateBinding2.registerButton.setEnabled(enabled);
        AccessGateBinding accessGateBinding3 = accessGateActivity.binding;
        if (accessGateBinding3 != null) {
            accessGateBinding3.updateButton.setEnabled(enabled);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Builds a RegisterCall with a null continuation and runs its invokeSuspend directly on the
     * calling thread. Whatever it returns is cast to ApiResult. login and forgotPassword below
     * follow the same pattern with their own call classes.
     */
    public final ApiResult register(String name, String email, String password) {
        return (ApiResult) new RegisterCall(this, name, email, password, null).invokeSuspend(Unit.INSTANCE);
    }

    public final ApiResult login(String email, String password) {
        return (ApiResult) new LoginCall(this, email, password, null).invokeSuspend(Unit.INSTANCE);
    }

    public final ApiResult forgotPassword(String email) {
        return (ApiResult) new ForgotPasswordCall(this, email, null).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Opens the address with a generic VIEW intent. If no installed app can handle it, the
     * ActivityNotFoundException is caught and a long snackbar is shown on the root view instead of
     * crashing. This still needs binding to be set.
     */
    public final void openUrl(String url) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            AccessGateBinding accessGateBinding = this.binding;
            if (accessGateBinding != null) {
                Snackbar.make(accessGateBinding.root, R.string.gate_error_no_browser, Snackbar.LENGTH_LONG).show();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }

    /**
     * Inflates the layout without a parent, then looks up each required view in a fixed order. The
     * work is done in this order because the checks, and the listener wiring that follows them,
     * depend on the binding and the two stores created here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AccessState accessState = null;
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(R.layout.access_gate_activity, null, false);
        // missingId always holds the id being looked up at that moment and moves forward only
        // after a lookup succeeds. If any lookup returns null, the nesting falls through to the
        // final throw, which reports exactly that first missing view.
        int missingId = R.id.authCard;
        MaterialCardView authCard = (MaterialCardView) AppUtils.findView(rootView, R.id.authCard);
        if (authCard != null) {
            missingId = R.id.authTabs;
            TabLayout authTabs = (TabLayout) AppUtils.findView(rootView, R.id.authTabs);
            if (authTabs != null) {
                missingId = R.id.codeInput;
                TextInputEditText codeInput = (TextInputEditText) AppUtils.findView(rootView, R.id.codeInput);
                if (codeInput != null) {
                    missingId = R.id.connectButton;
                    MaterialButton connectButton = (MaterialButton) AppUtils.findView(rootView, R.id.connectButton);
                    if (connectButton != null) {
                        missingId = R.id.emailInput;
                        TextInputEditText emailInput = (TextInputEditText) AppUtils.findView(rootView, R.id.emailInput);
                        if (emailInput != null) {
                            missingId = R.id.emailLayout;
                            LinearLayout emailLayout = (LinearLayout) AppUtils.findView(rootView, R.id.emailLayout);
                            if (emailLayout != null) {
                                missingId = R.id.extraInput;
                                TextInputEditText extraInput = (TextInputEditText) AppUtils.findView(rootView, R.id.extraInput);
                                if (extraInput != null) {
                                    missingId = R.id.licenseKeyInput;
                                    TextInputEditText licenseKeyInput = (TextInputEditText) AppUtils.findView(rootView, R.id.licenseKeyInput);
                                    if (licenseKeyInput != null) {
                                        missingId = R.id.passwordInput;
                                        TextInputEditText passwordInput = (TextInputEditText) AppUtils.findView(rootView, R.id.passwordInput);
                                        if (passwordInput != null) {
                                            missingId = R.id.registerButton;
                                            MaterialButton registerButton = (MaterialButton) AppUtils.findView(rootView, R.id.registerButton);
                                            if (registerButton != null) {
                                                missingId = R.id.syncButton;
                                                MaterialButton syncButton = (MaterialButton) AppUtils.findView(rootView, R.id.syncButton);
                                                if (syncButton != null) {
                                                    missingId = R.id.tokenLayout;
                                                    LinearLayout tokenLayout = (LinearLayout) AppUtils.findView(rootView, R.id.tokenLayout);
                                                    if (tokenLayout != null) {
                                                        missingId = R.id.tvDeviceHash;
                                                        TextView tvDeviceHash = (TextView) AppUtils.findView(rootView, R.id.tvDeviceHash);
                                                        if (tvDeviceHash != null) {
                                                            missingId = R.id.updateButton;
                                                            MaterialButton updateButton = (MaterialButton) AppUtils.findView(rootView, R.id.updateButton);
                                                            if (updateButton != null) {
                                                                missingId = R.id.versionText;
                                                                TextView versionText = (TextView) AppUtils.findView(rootView, R.id.versionText);
                                                                if (versionText != null) {
                                                                    // The layout root must itself be a ScrollView. Any
                                                                    // other root type fails this cast with a
                                                                    // ClassCastException before the binding is built.
                                                                    ScrollView scrollView = (ScrollView) rootView;
                                                                    this.binding = new AccessGateBinding(scrollView, authCard, authTabs, codeInput, connectButton, emailInput, emailLayout, extraInput, licenseKeyInput, passwordInput, registerButton, syncButton, tokenLayout, tvDeviceHash, updateButton, versionText);
                                                                    setContentView(scrollView);
                                                                    // Both stores are created before the checks run, so
                                                                    // they exist even on launches that end in finish.
                                                                    this.authSessionStore = new AuthSessionStore(this);
                                                                    this.configStore = new ConfigStore(this);
                                                                    // Each check runs only if every earlier one passed,
                                                                    // and the first failure decides the state. The order
                                                                    // is: debugger, signing certificate, version code,
                                                                    // su binaries, clock rollback, and finally the
                                                                    // device id binding.
                                                                    if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                                                                        accessState = AccessState.DEBUGGER_ATTACHED;
                                                                    } else {
                                                                        // Any exception while reading signers is swallowed,
                                                                        // and a missing signer skips hashing. Either way the
                                                                        // hash stays unset, and the comparison below then
                                                                        // yields INVALID_SIGNATURE.
                                                                        String apkSignature = "";
                                                                        try {
                                                                            Signature[] contentSigners;
                                                                            Signature signature;
                                                                            // On API 28 and later, the signer comes from
                                                                            // signingInfo's content signers. Earlier versions
                                                                            // use the older signatures array. In both branches
                                                                            // only the first entry is used, and its bytes are
                                                                            // SHA-256 hashed and hex-encoded so they can be
                                                                            // compared as a string.
                                                                            if (Build.VERSION.SDK_INT >= 28) {
                                                                                SigningInfo signingInfo = getPackageManager().getPackageInfo(getPackageName(), 134217728).signingInfo;
                                                                                contentSigners = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
                                                                                byte[] signatureBytes = (contentSigners == null || contentSigners.length == 0) ? null : contentSigners[0].toByteArray();
                                                                                if (signatureBytes != null) {
                                                                                    apkSignature = HexUtils.toHex(MessageDigest.getInstance("SHA-256").digest(signatureBytes));
                                                                                }
                                                                            } else {
                                                                                Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(), 64).signatures;
                                                                                if (signatures != null) {
                                                                                    signature = true ^ (signatures.length == 0) ? signatures[0] : null;
                                                                                } else {
                                                                                    signature = null;
                                                                                }
                                                                                byte[] byteArray = signature != null ? signature.toByteArray() : null;
                                                                                if (byteArray != null) {
                                                                                    apkSignature = HexUtils.toHex(MessageDigest.getInstance("SHA-256").digest(byteArray));
                                                                                }
                                                                            }
                                                                        } catch (Exception ignored) {
                                                                        }
                                                                        // The hex digest must match this fixed value
                                                                        // exactly, with case and length included.
                                                                        if (!apkSignature.equals("0a24562ddd2f3a89ec50877b3ff3ed7b236e955ef82a1504005f81d863067f41")) {
                                                                            accessState = AccessState.INVALID_SIGNATURE;
                                                                        } else {
                                                                            // On API 28 and later, the long version code is cast
                                                                            // to int. Any failure to read it leaves 0, which is
                                                                            // below 1 and gives INVALID_VERSION. For example, a
                                                                            // read value of 8 passes the check.
                                                                            int currentVersionCode = 0;
                                                                            try {
                                                                                currentVersionCode = Build.VERSION.SDK_INT >= 28 ? (int) getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode() : getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                                                            } catch (Exception ignored) {
                                                                            }
                                                                            if (currentVersionCode < 1) {
                                                                                accessState = AccessState.INVALID_VERSION;
                                                                            } else {
                                                                                boolean suFound = false;
                                                                                // The existence of any one of these fixed paths
                                                                                // marks the device as rooted. The loop stops at the
                                                                                // first path it finds.
                                                                                for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su"}) {
                                                                                    if (new File(path).exists()) {
                                                                                        suFound = true;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                                if (suFound) {
                                                                                    accessState = AccessState.ROOTED;
                                                                                } else {
                                                                                    // k3/k4: wall clock and uptime saved at the last launch; a clock set
                                                                                    // back by more than two minutes counts as tampering.
                                                                                    SharedPreferences prefs = AppUtils.getPrefs(this);
                                                                                    // If no preferences are available, both time checks
                                                                                    // are skipped. A stored k3 of 0 means no earlier
                                                                                    // launch was recorded, and that case is skipped too.
                                                                                    if (prefs != null) {
                                                                                        long lastWallTime = prefs.getLong("k3", 0L);
                                                                                        if (lastWallTime != 0L) {
                                                                                            long now = System.currentTimeMillis();
                                                                                            // Two minutes of slack is allowed. Example: with a
                                                                                            // saved k3 of 1,000,000 ms, a current time of
                                                                                            // 870,000 is below 880,000 and gives TIME_TAMPERED,
                                                                                            // while a current time of 890,000 passes.
                                                                                            if (now < lastWallTime - 120000) {
                                                                                                accessState = AccessState.TIME_TAMPERED;
                                                                                            } else {
                                                                                                long lastElapsed = prefs.getLong("k4", 0L);
                                                                                                long elapsed = SystemClock.elapsedRealtime();
                                                                                                if (lastElapsed > 0 && elapsed > lastElapsed && now - lastWallTime < -120000 && elapsed - lastElapsed > 120000) {
                                                                                                    accessState = AccessState.TIME_TAMPERED;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    // New timestamps are saved only when no check has
                                                                                    // failed yet. A launch rejected for clock rollback
                                                                                    // therefore leaves the earlier k3 and k4 in place,
                                                                                    // and the next launch is compared against them
                                                                                    // again.
                                                                                    if (accessState == null) {
                                                                                        SharedPreferences prefs2 = AppUtils.getPrefs(this);
                                                                                        if (prefs2 != null) {
                                                                                            SharedPreferences.Editor editor = prefs2.edit();
                                                                                            long now = System.currentTimeMillis();
                                                                                            SharedPreferences.Editor prefsEditor = editor;
                                                                                            prefsEditor.putLong("k3", now);
                                                                                            prefsEditor.putLong("k4", SystemClock.elapsedRealtime());
                                                                                            prefsEditor.apply();
                                                                                        }
                                                                                        // k1/k2: first launch time and the device id it was bound to.
                                                                                        SharedPreferences prefs3 = AppUtils.getPrefs(this);
                                                                                        // A stored k1 of 0 means this is the first
                                                                                        // successful launch. Both k1 and k2 are then written
                                                                                        // once in a single apply, and they are never
                                                                                        // rewritten afterwards, so the device id captured
                                                                                        // here stays bound.
                                                                                        if (prefs3 != null && prefs3.getLong("k1", 0L) == 0) {
                                                                                            SharedPreferences.Editor editor2 = prefs3.edit();
                                                                                            long firstLaunch = System.currentTimeMillis();
                                                                                            SharedPreferences.Editor prefsEditor2 = editor2;
                                                                                            prefsEditor2.putLong("k1", firstLaunch);
                                                                                            // When Settings.Secure returns null for android_id,
                                                                                            // "unknown" is stored instead, so k2 always holds a
                                                                                            // non-null string.
                                                                                            String string = Settings.Secure.getString(getContentResolver(), "android_id");
                                                                                            if (string == null) {
                                                                                                string = "unknown";
                                                                                            }
                                                                                            prefsEditor2.putString("k2", string);
                                                                                            prefsEditor2.apply();
                                                                                        }
                                                                                        // Set to ALLOWED first and downgraded only if the
                                                                                        // stored device id differs. If preferences or k2 are
                                                                                        // missing, the state stays ALLOWED.
                                                                                        accessState = AccessState.ALLOWED;
                                                                                        SharedPreferences prefs4 = AppUtils.getPrefs(this);
                                                                                        if (prefs4 != null) {
                                                                                            String storedId = prefs4.getString("k2", null);
                                                                                            if (storedId != null) {
                                                                                                String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
                                                                                                // The current id gets the same null-to-"unknown"
                                                                                                // fallback as the stored one. So a device that
                                                                                                // returned null both times matches ("unknown" equals
                                                                                                // "unknown"), while a changed id gives
                                                                                                // DEVICE_MISMATCH.
                                                                                                if (!storedId.equals(androidId != null ? androidId : "unknown")) {
                                                                                                    accessState = AccessState.DEVICE_MISMATCH;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    // Every path above has assigned a state by this
                                                                    // point. Any state other than ALLOWED finishes
                                                                    // silently, and the return skips the UI wiring and
                                                                    // the startup coroutine on an activity that is
                                                                    // closing.
                                                                    if (!accessState.equals(AccessState.ALLOWED)) {
                                                                        finish();
                                                                        return;
                                                                    }
                                                                    AccessGateBinding accessGateBinding = this.binding;
                                                                    if (accessGateBinding == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    // The version label is filled from the format
                                                                    // resource using a fixed name and number written in
                                                                    // this line, not values read from the package.
                                                                    accessGateBinding.versionText.setText(getString(R.string.gate_version_format, "1.0.8", 8));
                                                                    AccessGateBinding accessGateBinding2 = this.binding;
                                                                    if (accessGateBinding2 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    // Tab changes go to a listener that holds this
                                                                    // activity. The tab layout keeps it for as long as
                                                                    // the view exists.
                                                                    TabSelectionListener tabSelectionListener = new TabSelectionListener(this);
                                                                    accessGateBinding2.authTabs.addOnTabSelectedListener(tabSelectionListener);
                                                                    AccessGateBinding accessGateBinding3 = this.binding;
                                                                    if (accessGateBinding3 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    // Each button gets the same listener class, and the
                                                                    // integer picks the action: 1 login (connect), 0
                                                                    // register, 3 open the update link, 2 forgot password
                                                                    // (sync).
                                                                    accessGateBinding3.connectButton.setOnClickListener(new ActionClickListener(this, 1));
                                                                    AccessGateBinding accessGateBinding4 = this.binding;
                                                                    if (accessGateBinding4 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    accessGateBinding4.registerButton.setOnClickListener(new ActionClickListener(this, 0));
                                                                    AccessGateBinding accessGateBinding5 = this.binding;
                                                                    if (accessGateBinding5 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    accessGateBinding5.updateButton.setOnClickListener(new ActionClickListener(this, 3));
                                                                    AccessGateBinding accessGateBinding6 = this.binding;
                                                                    if (accessGateBinding6 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    accessGateBinding6.syncButton.setOnClickListener(new ActionClickListener(this, 2));
                                                                    // The startup coroutine is launched only after every
                                                                    // listener is attached. Because it runs in the
                                                                    // lifecycle scope, it is cancelled when the activity
                                                                    // is destroyed.
                                                                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new access.gate.StartupRouteCoroutine(this));
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a view lookup returned null. The message carries the full resource
        // name of the id in missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
