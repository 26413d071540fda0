package com.zalveren.apkmonitoreoconexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import access.gate.ActionClickListener;
import access.gate.StartupRouteCoroutine;
import access.gate.TabSelectionListener;
import access.gate.UpdateInfoClickListener;
import androidx.lifecycle.LifecycleOwnerKt;
import backend.BackendStandIn;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import model.UpdateInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccessGateActivityTest {
    private BackendStandIn standIn;

    /** The gate refuses under Robolectric; the activity it built is where the jobs begin. */
    private AccessGateActivity gate(int latestCode, int minimumCode) throws Exception {
        standIn = BackendStandIn.start(0, latestCode, "1.0." + latestCode, minimumCode);
        System.setProperty("backend.base.url", standIn.url());
        System.setProperty("update.base.url", standIn.url());
        return Robolectric.buildActivity(AccessGateActivity.class).create().get();
    }

    @After
    public void stopStandIn() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    private static void route(AccessGateActivity activity) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new StartupRouteCoroutine(activity));
    }

    private static Intent started(AccessGateActivity activity) {
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchFinishesAtTheSignatureCheck() throws Exception {
        AccessGateActivity activity = gate(8, 1);
        assertTrue(activity.isFinishing());
        assertNotNull(activity.authSessionStore);
        assertNotNull(activity.configStore);
        assertFalse(activity.binding.connectButton.hasOnClickListeners());
    }

    @Test
    public void tabsSwitchTheForms() throws Exception {
        AccessGateActivity activity = gate(8, 1);
        TabSelectionListener listener = new TabSelectionListener(activity);
        listener.onTabSelected(activity.binding.authTabs.getTabAt(1));
        assertEquals(View.GONE, activity.binding.firstTabContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.secondTabContainer.getVisibility());
        listener.onTabSelected(activity.binding.authTabs.getTabAt(0));
        assertEquals(View.VISIBLE, activity.binding.firstTabContainer.getVisibility());
        assertEquals(View.GONE, activity.binding.secondTabContainer.getVisibility());
    }

    @Test
    public void registerThenLoginOpenMainWithTheSession() throws Exception {
        AccessGateActivity activity = gate(8, 1);
        activity.binding.registerNameInput.setText("Ana");
        activity.binding.registerEmailInput.setText("ana@example.com");
        activity.binding.registerPasswordInput.setText("12345678");
        new ActionClickListener(activity, 0).onClick(activity.binding.registerButton);
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals("Ana", activity.authSessionStore.prefs.getString("name", null));
        String firstToken = activity.authSessionStore.prefs.getString("token", "");
        assertFalse(firstToken.isEmpty());

        activity.binding.loginEmailInput.setText("ana@example.com");
        activity.binding.loginPasswordInput.setText("12345678");
        new ActionClickListener(activity, 1).onClick(activity.binding.connectButton);
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertFalse(firstToken.equals(activity.authSessionStore.prefs.getString("token", "")));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStoresNothing() throws Exception {
        AccessGateActivity activity = gate(8, 1);
        activity.binding.loginEmailInput.setText("nadie@example.com");
        activity.binding.loginPasswordInput.setText("otra-clave");
        new ActionClickListener(activity, 1).onClick(activity.binding.connectButton);
        assertEquals("Email o contrasena incorrectos", Waits.snackbar(activity));
        assertNull(activity.authSessionStore.prefs.getString("token", null));
        assertTrue(activity.binding.connectButton.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void invalidInputIsRefusedWithoutARequest() throws Exception {
        AccessGateActivity activity = gate(8, 1);
        activity.binding.loginEmailInput.setText("ana@example.com");
        new ActionClickListener(activity, 1).onClick(activity.binding.connectButton);
        assertEquals(activity.getString(R.string.error_login_blank), Waits.snackbar(activity));

        activity.binding.registerEmailInput.setText("ana@example.com");
        activity.binding.registerPasswordInput.setText("1234567");
        standIn.stop();
        standIn = null;
        new ActionClickListener(activity, 0).onClick(activity.binding.registerButton);
        Waits.until(() -> Waits.snackbar(activity).equals(activity.getString(R.string.error_register_invalid)), 5_000);
    }

    @Test
    public void forgotPasswordShowsTheServerMessage() throws Exception {
        AccessGateActivity activity = gate(8, 1);
        activity.binding.loginEmailInput.setText("ana@example.com");
        new ActionClickListener(activity, 2).onClick(activity.binding.syncButton);
        assertEquals("Te enviamos un email para restablecer la contrasena", Waits.snackbar(activity));
    }

    @Test
    public void unreachableServerIsSaid() throws Exception {
        AccessGateActivity activity = gate(8, 1);
        standIn.stop();
        standIn = null;
        activity.binding.loginEmailInput.setText("ana@example.com");
        activity.binding.loginPasswordInput.setText("12345678");
        new ActionClickListener(activity, 1).onClick(activity.binding.connectButton);
        assertEquals("No se pudo contactar al servidor", Waits.snackbar(activity));
    }

    @Test
    public void forcedUpdateBlocksWithADialog() throws Exception {
        AccessGateActivity activity = gate(9, 9);
        route(activity);
        Waits.until(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.binding.authCard.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.updateButton.getVisibility());
        assertEquals(activity.getString(R.string.access_update_required_message, "1.0.9"), activity.binding.statusText.getText().toString());
        assertEquals("1.0.9", activity.updateInfo.latestVersion);
    }

    @Test
    public void optionalUpdateIsAnnouncedAndItsButtonOpensTheDownload() throws Exception {
        AccessGateActivity activity = gate(9, 1);
        route(activity);
        Waits.until(() -> activity.binding.authCard.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(activity.getString(R.string.access_auth_update_available, "1.0.9"), activity.binding.statusText.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.updateButton.getVisibility());
        new ActionClickListener(activity, 3).onClick(activity.binding.updateButton);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(standIn.url() + "/apk/monitor-conexion-9.apk", view.getDataString());
    }

    @Test
    public void storedSessionGoesToMain() throws Exception {
        AccessGateActivity activity = gate(8, 1);
        activity.authSessionStore.prefs.edit().putString("token", "t").apply();
        route(activity);
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void withoutUpdateServiceTheSignInShows() throws Exception {
        AccessGateActivity activity = gate(8, 1);
        standIn.stop();
        standIn = null;
        route(activity);
        Waits.until(() -> activity.binding.authCard.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(activity.getString(R.string.access_startup_status), activity.binding.statusText.getText().toString());
        assertEquals(View.GONE, activity.binding.updateButton.getVisibility());
    }

    @Test
    public void blankDownloadFallsBackToTheLandingPage() throws Exception {
        AccessGateActivity activity = gate(8, 1);
        UpdateInfo info = new UpdateInfo(true, true, "1.0.9", "required", "", "https://example.org/app", "");
        new UpdateInfoClickListener(info, activity).onClick(null, 0);
        assertEquals("https://example.org/app", shadowOf(activity).getNextStartedActivity().getDataString());
        new UpdateInfoClickListener(new UpdateInfo(true, true, "1.0.9", "required", "", " ", ""), activity).onClick(null, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
