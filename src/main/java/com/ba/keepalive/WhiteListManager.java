package com.ba.keepalive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the system screens where a user lets the app run in the background: ignoring battery
 * optimisation for this app (whiteType 1) and the phone makers' auto-start or background-protection
 * screens (whiteType 2). whiteType 0 means all of them. Only the screens that this device has are
 * listed or opened.
 */
public class WhiteListManager {
    /**
     * These whiteType values filter the screens; they are not the per-screen type numbers below.
     */
    public static final int WHITE_TYPE_ALL = 0;
    public static final int WHITE_TYPE_BATTERY = 1;
    public static final int WHITE_TYPE_MAKER = 2;

    private static WhiteListManager instance;
    private final Activity activity;
    private final List<IntentWrapper> intentWrappers = new ArrayList<>();

    /**
     * One instance for the page's Activity; a new page gets a new one.
     */
    public static WhiteListManager getInstance(Activity activity) {
        // A different Activity replaces the cached instance. The static field holds the last
        // Activity passed in.
        if (instance == null || instance.activity != activity) {
            instance = new WhiteListManager(activity);
        }
        return instance;
    }

    private WhiteListManager(Activity activity) {
        this.activity = activity;
        // The battery-optimisation request exists from API 23 (M). Below that, only the maker
        // screens are listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.getPackageName()));
            // Type 1 is the battery screen, and the maker screens are 2 to 8 in the order below.
            // openWhiteList selects by this number.
            intentWrappers.add(new IntentWrapper(intent, 1, WHITE_TYPE_BATTERY));
        }
        addMakerScreen(2, "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        addMakerScreen(3, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        addMakerScreen(4, "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        addMakerScreen(5, "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        addMakerScreen(6, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        addMakerScreen(7, "com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
        addMakerScreen(8, "com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
    }

    /**
     * The explicit component is built on every device. Whether the screen exists is checked only
     * when the screens are listed.
     */
    private void addMakerScreen(int type, String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intentWrappers.add(new IntentWrapper(intent, type, WHITE_TYPE_MAKER));
    }

    /**
     * The screens of this whiteType that the device has.
     */
    private List<IntentWrapper> availableScreens(int whiteType) {
        List<IntentWrapper> screens = new ArrayList<>();
        for (IntentWrapper wrapper : intentWrappers) {
            if ((whiteType == WHITE_TYPE_ALL || wrapper.intentInfo.getWhiteType() == whiteType) && wrapper.doesActivityExists(activity)) {
                screens.add(wrapper);
            }
        }
        return screens;
    }

    public List<IntentWrapper.IntentInfo> getWhiteList(int whiteType) {
        List<IntentWrapper.IntentInfo> whiteList = new ArrayList<>();
        for (IntentWrapper wrapper : availableScreens(whiteType)) {
            whiteList.add(wrapper.intentInfo);
        }
        return whiteList;
    }

    /**
     * Opens every available screen of the whiteType, one after another. With isDialog, one dialog
     * is shown per screen.
     */
    public void whiteListMatters(boolean isDialog, String reason, int whiteType) {
        for (IntentWrapper wrapper : availableScreens(whiteType)) {
            open(wrapper, isDialog, reason);
        }
    }

    /**
     * type is the screen number (1 to 8), not a whiteType. A number whose screen this device lacks
     * opens nothing.
     */
    public void openWhiteList(int type, boolean isDialog, String reason) {
        for (IntentWrapper wrapper : availableScreens(WHITE_TYPE_ALL)) {
            if (wrapper.intentInfo.getType() == type) {
                open(wrapper, isDialog, reason);
            }
        }
    }

    /**
     * With isDialog, the screen opens from the positive button of a dialog that gives the reason.
     */
    private void open(IntentWrapper wrapper, boolean isDialog, String reason) {
        if (!isDialog) {
            wrapper.startActivitySafely(activity);
            return;
        }
        // The negative button only dismisses the dialog, and nothing is opened.
        new AlertDialog.Builder(activity)
                .setMessage(reason)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> wrapper.startActivitySafely(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
