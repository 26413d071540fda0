package com.zalveren.apkmonitoreoconexion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host as a user's tap on the launcher icon would, with the backend stand-in
 * running, and prints what happened. Run by README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        // Port 0 picks a free port. Both the backend and the update base URL point at it before
        // the activity is built.
        BackendStandIn standIn = BackendStandIn.start(0, 8, "1.0.8", 1);
        System.setProperty("backend.base.url", standIn.url());
        System.setProperty("update.base.url", standIn.url());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Backend stand-in: " + standIn.url());
        System.out.println("Launcher intent: " + launch);
        // The activity class comes from the manifest's launcher intent, so whatever activity the
        // launcher opens is the one started.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println(activity.getClass().getSimpleName() + (activity.isFinishing()
                ? " finished: the integrity checks refused this build (its signature is not the release one)."
                : " is showing."));
        standIn.stop();
    }
}
