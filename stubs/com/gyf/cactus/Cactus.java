// Replacement for the Cactus keep-alive library, which no registry here serves: keeps the app in the foreground
// the plain Android way, with an ongoing notification built from its settings. The settings that have no
// visible effect here (worker, crash restart UI, music, one-pixel activity, debug) are kept as given.
package com.gyf.cactus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.gyf.cactus.callback.CactusCallback;

import java.util.ArrayList;
import java.util.List;

public class Cactus {
    private static Cactus instance;

    private boolean debug;
    private String channelId = "Cactus";
    private String channelName = "Cactus";
    private String title;
    private String content;
    private int smallIcon;
    private Bitmap largeIcon;
    private int largeIconId;
    private PendingIntent pendingIntent;
    private int serviceId = 1;
    private boolean workerEnabled;
    private boolean crashRestartUIEnabled;
    private boolean hideNotification;
    private boolean hideNotificationAfterO;
    private boolean musicEnabled;
    private boolean backgroundMusicEnabled;
    private long musicInterval;
    private boolean onePixEnabled;
    private final List<CactusCallback> callbacks = new ArrayList<>();
    private boolean running;
    private int times;

    public static synchronized Cactus getInstance() {
        if (instance == null) {
            instance = new Cactus();
        }
        return instance;
    }

    public Cactus isDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Cactus setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public Cactus setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public Cactus setTitle(String title) {
        this.title = title;
        return this;
    }

    public Cactus setContent(String content) {
        this.content = content;
        return this;
    }

    public Cactus setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public Cactus setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public Cactus setLargeIcon(int largeIconId) {
        this.largeIconId = largeIconId;
        return this;
    }

    public Cactus setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    /** The id of the keep-alive notification. */
    public Cactus setServiceId(int serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public Cactus setWorkerEnabled(boolean workerEnabled) {
        this.workerEnabled = workerEnabled;
        return this;
    }

    public Cactus setCrashRestartUIEnabled(boolean crashRestartUIEnabled) {
        this.crashRestartUIEnabled = crashRestartUIEnabled;
        return this;
    }

    /** Hides the notification below Android 8. */
    public Cactus hideNotification(boolean hide) {
        this.hideNotification = hide;
        return this;
    }

    /** Hides the notification on Android 8 and above. */
    public Cactus hideNotificationAfterO(boolean hide) {
        this.hideNotificationAfterO = hide;
        return this;
    }

    public Cactus setMusicEnabled(boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
        return this;
    }

    public Cactus setBackgroundMusicEnabled(boolean backgroundMusicEnabled) {
        this.backgroundMusicEnabled = backgroundMusicEnabled;
        return this;
    }

    public Cactus setMusicInterval(long musicInterval) {
        this.musicInterval = musicInterval;
        return this;
    }

    public Cactus setOnePixEnabled(boolean onePixEnabled) {
        this.onePixEnabled = onePixEnabled;
        return this;
    }

    public Cactus addCallback(CactusCallback callback) {
        callbacks.add(callback);
        return this;
    }

    /** Posts the ongoing notification, unless hidden on this Android version, and starts a run. */
    public void register(Context context) {
        boolean isO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (!(isO ? hideNotificationAfterO : hideNotification)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (isO) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, channelId);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(smallIcon)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            } else if (largeIconId != 0) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId));
            }
            // In this stub the notification is only posted through NotificationManager, whereas
            // the Cactus library starts a foreground service that shows it.
            manager.notify(serviceId, builder.build());
        }
        running = true;
        times++;
        for (CactusCallback callback : callbacks) {
            callback.doWork(times);
        }
    }

    public boolean isRunning(Context context) {
        // The context is ignored, and the answer is just the flag that register and unregister
        // set, whereas the library checks whether its keep-alive service is running.
        return running;
    }

    public void restart(Context context) {
        register(context);
    }

    public void unregister(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(serviceId);
        running = false;
        for (CactusCallback callback : callbacks) {
            callback.onStop();
        }
    }
}
