package com.zalveren.apkmonitoreoconexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import app.monitor.ApiClient;
import app.monitor.ConfigStore;
import app.monitor.MonitorConfig;
import app.monitor.RuntimeSnapshot;
import backend.BackendStandIn;
import com.zalveren.apkmonitoreoconexion.monitor.MonitorForegroundService;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MonitorForegroundServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The store shares the application context with the service, so the snapshots it returns show
     * the status changes the service records, which is what waitFor relies on.
     */
    private final ConfigStore store = new ConfigStore(context);
    private BackendStandIn standIn;
    /**
     * Stays null until the first command, and a non-null value is what tells stop() that a service
     * may still be running.
     */
    private ServiceController<MonitorForegroundService> controller;

    @Before
    public void pointAtTheStandIn() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the port actually bound, so
        // the config below has to be built after start returns.
        standIn = BackendStandIn.start(0, 8, "1.0.8", 1);
        store.saveConfig(new MonitorConfig("equipo", standIn.url() + "/generate_204", standIn.url() + "/api/monitor", 5));
    }

    @After
    public void stop() {
        if (controller != null) {
            command("com.zalveren.apkmonitoreoconexion.action.STOP");
        }
        standIn.stop();
    }

    private void command(String action) {
        Intent intent = new Intent(context, MonitorForegroundService.class).setAction(action);
        // Only the first call builds and create()s the service, so later actions such as STOP
        // reach the same instance that START began.
        if (controller == null) {
            controller = Robolectric.buildService(MonitorForegroundService.class, intent).create();
        }
        controller.withIntent(intent).startCommand(0, 1);
    }

    private RuntimeSnapshot waitFor(String status) {
        // Fails the test if the status has not appeared after 15 seconds, and re-reads the
        // snapshot afterwards so the caller gets the matching state.
        Waits.until(() -> store.getRuntimeSnapshot().status.equals(status), 15_000);
        return store.getRuntimeSnapshot();
    }

    @Test
    public void cyclesTurnDropsAndReturnsIntoEvents() throws Exception {
        command("com.zalveren.apkmonitoreoconexion.action.START");
        // START must put the service in the foreground, under notification id 1001, before any
        // check result is awaited.
        assertEquals(1001, shadowOf(controller.get()).getLastForegroundNotificationId());
        RuntimeSnapshot connected = waitFor("connected");
        assertTrue(connected.isRunning);
        assertFalse(connected.lastCheck.isEmpty());
        // Heartbeats arrive asynchronously and may repeat, so this waits only for the first one,
        // while register must have been sent exactly once.
        Waits.until(() -> !standIn.received("heartbeat").isEmpty(), 5_000);
        assertEquals(1, standIn.received("register").size());

        standIn.setCheckFailing(true);
        RuntimeSnapshot down = waitFor("disconnected");
        assertEquals(1, down.totalDowntimes);
        Waits.until(() -> standIn.received("events").size() == 1, 5_000);
        assertEquals("DOWN", standIn.received("events").get(0).getString("type"));
        assertTrue(Files.readString(controller.get().eventLogStore.logFile.toPath()).contains("[DOWN]"));

        // Once the check is back to 204, recovery must post an UP event with a positive
        // downtime_duration_ms. It must leave totalDowntimes at 1 and must not register again.
        standIn.setCheckFailing(false);
        waitFor("connected");
        Waits.until(() -> standIn.received("events").size() == 2, 5_000);
        JSONObject up = standIn.received("events").get(1);
        assertEquals("UP", up.getString("type"));
        assertTrue(up.getLong("downtime_duration_ms") > 0);
        assertEquals(1, store.getRuntimeSnapshot().totalDowntimes);
        assertEquals(1, standIn.received("register").size());

        command("com.zalveren.apkmonitoreoconexion.action.STOP");
        // Cleared after this test's own STOP so that stop() does not send a second one, and the
        // final snapshot must then say stopped and not running.
        controller = null;
        assertFalse(waitFor("stopped").isRunning);
    }

    @Test
    public void offlineIsDisconnectedWithoutACheck() {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // With no active default network and no active network info, the service must report
        // disconnected with networkType "offline", counting that as one downtime.
        shadowOf(manager).setDefaultNetworkActive(false);
        shadowOf(manager).setActiveNetworkInfo(null);
        command("com.zalveren.apkmonitoreoconexion.action.START");
        RuntimeSnapshot snapshot = waitFor("disconnected");
        assertEquals("offline", snapshot.networkType);
        assertEquals(1, snapshot.totalDowntimes);
    }

    @Test
    public void endpointsHangOffTheServerBase() {
        assertEquals("http://h/api/monitor/register", ApiClient.INSTANCE.buildEndpointUrl("http://h/api/monitor/", "register"));
        assertEquals("http://h/api/monitor/heartbeat", ApiClient.INSTANCE.buildEndpointUrl("http://h/api/monitor/events", "heartbeat"));
    }

    @Test
    public void anErrorAnswerIsNoSuccess() {
        assertFalse(ApiClient.INSTANCE.postJson(standIn.url() + "/api/monitor/unknown", new JSONObject(), "id", "equipo"));
    }
}
