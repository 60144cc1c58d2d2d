/*
 * Robolectric tests that drive Keeper through its JS-facing methods and check the results in three
 * places: the recording callback, the shadow notification manager, and the shadow package manager
 * together with the activities it starts. setUp builds a fresh activity and a fresh Keeper for
 * every test and gives Keeper a UniSDKInstance wrapping that activity. tearDown unregisters, so
 * every test starts with nothing posted. Answers are compared as parsed JSON against
 * callback.last(), so only the newest answer is checked. Whitelist tests first make a settings
 * screen resolvable, because the lists and launches Keeper produces depend on which screens the
 * package manager reports.
 */
package com.ba.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.RecordingJSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeeperTest {
    /**
     * Auto-start settings screen used as the resolvable whitelist target; the tests expect Keeper
     * to report it as type 4 in whiteType 2.
     */
    private static final ComponentName MIUI_AUTO_START =
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
    /**
     * Keeps every answer in order; last() is the newest, so assertions must follow the call they
     * check.
     */
    private final RecordingJSCallback callback = new RecordingJSCallback();
    private Activity activity;
    private Keeper keeper;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        keeper = new Keeper();
        // Set before any Keeper call; the notification and started-activity assertions read from
        // this same activity.
        keeper.mUniSDKInstance = new UniSDKInstance(activity);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Clears the posted notification and running state so they do not carry into the next
        // test. The isRunning test also calls this on an unregistered Keeper and still gets a
        // clean "not running" answer.
        keeper.unregister(callback);
    }

    private List<Notification> notifications() {
        // Lists every notification posted through the shadow manager; tests that post exactly one
        // read it with get(0).
        return shadowOf(notificationManager).getAllNotifications();
    }

    private void answersOk() {
        // Success shape that register, restart, unregister, whiteList and openWhiteList all answer
        // with. JSONObject equality compares keys and values, so key order does not matter.
        assertEquals(JSON.parseObject("{\"ok\":true,\"msg\":\"success\"}"), callback.last());
    }

    /** The phone has this screen, as its package manager lists it. */
    private void installScreen(ComponentName component) {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
    }

    /**
     * Resolves only the exact ignore-battery-optimizations intent whose data is "package:" plus
     * this app's package. An intent with any other URI would not match this entry.
     */
    private void installBatteryScreen() {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.android.settings";
        resolveInfo.activityInfo.name = "com.android.settings.RequestIgnoreBatteryOptimizations";
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
    }

    @Test
    public void registerPostsTheOngoingNotificationFromTheConfig() {
        // serviceId 7 becomes the notification id, which is why the lookup below asks for id 7.
        JSONObject config = JSON.parseObject("{\"title\":\"Sync\",\"content\":\"Keeping your data fresh\",\"serviceId\":7}");
        keeper.register(config, callback);
        answersOk();
        Notification notification = shadowOf(notificationManager).getNotification(7);
        assertEquals("Sync", shadowOf(notification).getContentTitle());
        assertEquals("Keeping your data fresh", shadowOf(notification).getContentText());
        assertTrue(shadowOf(notification).isOngoing());
        assertEquals(R.mipmap.ba_keepalive_icon, notification.getSmallIcon().getResId());
        // The tap intent must be an immutable PendingIntent.
        assertTrue(notification.contentIntent.isImmutable());
    }

    @Test
    public void registerFetchesARemoteLargeIconSentWithoutALength() throws Exception {
        byte[] png;
        try (InputStream icon = activity.getResources().openRawResource(R.mipmap.ba_keepalive_large_icon)) {
            png = icon.readAllBytes();
        }
        // Port 0 lets the OS choose a free port; the icon URL below reads the real port back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/icon.png", exchange -> {
            // Length 0 sends the body in chunks, with no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            // The server stops in the finally block before the assertions run. The test therefore
            // needs register to finish downloading the icon before it returns.
            keeper.register(JSON.parseObject("{\"showLargeIcon\":true,\"largeIcon\":\"http://localhost:" + server.getAddress().getPort() + "/icon.png\"}"), callback);
        } finally {
            server.stop(0);
        }
        answersOk();
        // The large icon is present only if the chunked body, sent with no length header, was read
        // and decoded.
        assertNotNull(notifications().get(0).getLargeIcon());
    }

    @Test
    public void registerWithoutConfigUsesTheDefaults() {
        // A null config must still succeed and fall back to "Ba-KeepAlive" for the title and
        // channel id, and to "Ba-KeepAlive is running" for the text.
        keeper.register(null, callback);
        answersOk();
        Notification notification = notifications().get(0);
        assertEquals("Ba-KeepAlive", shadowOf(notification).getContentTitle());
        assertEquals("Ba-KeepAlive is running", shadowOf(notification).getContentText());
        assertEquals("Ba-KeepAlive", notification.getChannelId());
    }

    @Test
    public void emptyConfigFieldsKeepTheDefaultsButContentTakesAnyValue() {
        // Empty channelId, channelName and title are treated as absent and replaced by the
        // defaults. An empty content is used as given, so the text below is "".
        keeper.register(JSON.parseObject("{\"channelId\":\"\",\"channelName\":\"\",\"title\":\"\",\"content\":\"\"}"), callback);
        Notification notification = notifications().get(0);
        assertEquals("Ba-KeepAlive", notification.getChannelId());
        assertEquals("Ba-KeepAlive", notificationManager.getNotificationChannel("Ba-KeepAlive").getName().toString());
        assertEquals("Ba-KeepAlive", shadowOf(notification).getContentTitle());
        assertEquals("", shadowOf(notification).getContentText());
    }

    @Test
    public void isRunningAnswersBeforeAndAfterRegister() {
        keeper.unregister(callback);
        keeper.isRunning(callback);
        assertEquals(JSON.parseObject("{\"ok\":true,\"isRunning\":false,\"msg\":\"not running\"}"), callback.last());
        keeper.register(null, callback);
        keeper.isRunning(callback);
        assertEquals(JSON.parseObject("{\"ok\":true,\"isRunning\":true,\"msg\":\"running\"}"), callback.last());
    }

    @Test
    public void restartPostsTheNotificationAgain() {
        keeper.register(null, callback);
        // Removes the notification without telling Keeper; restart must post it again, leaving
        // exactly one.
        notificationManager.cancelAll();
        keeper.restart(callback);
        answersOk();
        assertEquals(1, notifications().size());
    }

    @Test
    public void unregisterRemovesTheNotificationAndStops() {
        keeper.register(null, callback);
        keeper.unregister(callback);
        answersOk();
        // Unregister must remove the notification and make isRunning report false.
        assertTrue(notifications().isEmpty());
        keeper.isRunning(callback);
        assertEquals(false, callback.last().getBoolean("isRunning"));
    }

    @Test
    public void whiteListAsksWithADialogThenOpensTheScreen() {
        installScreen(MIUI_AUTO_START);
        keeper.whiteList(JSON.parseObject("{\"reason\":\"Let calls reach you\"}"), callback);
        answersOk();
        // The message shown is the reason field from the config.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Let calls reach you", shadowOf(dialog).getMessage());
        // Nothing starts until the user presses the positive button.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MIUI_AUTO_START, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void whiteListWithoutDialogOpensTheScreenAtOnce() {
        installScreen(MIUI_AUTO_START);
        // With isDialog false no dialog is shown, and the screen opens during the call itself.
        keeper.whiteList(JSON.parseObject("{\"isDialog\":false}"), callback);
        answersOk();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MIUI_AUTO_START, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void openWhiteListOpensTheScreenOfThatTypeAndNeedsAType() {
        installScreen(MIUI_AUTO_START);
        installBatteryScreen();
        // Both screens are installed, but type 4 opens only the auto-start one. The null on the
        // next line shows that no second activity started.
        keeper.openWhiteList(JSON.parseObject("{\"type\":4}"), callback);
        answersOk();
        assertEquals(MIUI_AUTO_START, shadowOf(activity).getNextStartedActivity().getComponent());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without a type the answer is ok false with "type is null", and no success shape is sent.
        keeper.openWhiteList(new JSONObject(), callback);
        assertEquals(JSON.parseObject("{\"ok\":false,\"msg\":\"type is null\"}"), callback.last());
    }

    @Test
    public void getWhiteListListsTheScreensThisDeviceHas() {
        keeper.getWhiteList(null, callback);
        // Round-tripped through text so the data list compares as a JSON array. With nothing
        // installed, the list is empty.
        assertEquals(JSON.parseObject("{\"ok\":true,\"msg\":\"success\",\"data\":[]}"), JSON.parseObject(JSON.toJSONString(callback.last())));
        installScreen(MIUI_AUTO_START);
        keeper.getWhiteList(null, callback);
        // Each entry pairs the screen's type with its whiteType.
        assertEquals("[{\"type\":4,\"whiteType\":2}]", JSON.toJSONString(callback.last().get("data")));
    }

    @Test
    public void getWhiteListFiltersByWhiteType() {
        installScreen(MIUI_AUTO_START);
        installBatteryScreen();
        // whiteType 1 returns only the battery screen (type 1) and 2 returns only the auto-start
        // screen; 0 applies no filter, so both come back.
        keeper.getWhiteList(JSON.parseObject("{\"whiteType\":1}"), callback);
        assertEquals("[{\"type\":1,\"whiteType\":1}]", JSON.toJSONString(callback.last().get("data")));
        keeper.getWhiteList(JSON.parseObject("{\"whiteType\":2}"), callback);
        assertEquals("[{\"type\":4,\"whiteType\":2}]", JSON.toJSONString(callback.last().get("data")));
        keeper.getWhiteList(JSON.parseObject("{\"whiteType\":0}"), callback);
        assertEquals(2, ((List<?>) callback.last().get("data")).size());
    }
}
