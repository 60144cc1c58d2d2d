/*
 * Exposes keep-alive controls to uni-app JavaScript. register configures the Cactus singleton from
 * a JSON object and starts it, while the other methods query, restart or stop it, or hand
 * whitelist work to WhiteListManager. Every method first stores its callback in a shared field,
 * and onResult reports through whatever that field holds. Results are JSON objects with ok and
 * msg, plus isRunning or data where a method has more to return.
 */
package com.ba.keepalive;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.gyf.cactus.Cactus;
import com.gyf.cactus.callback.CactusCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class Keeper extends UniModule {
    /**
     * Overwritten at the start of every JS method and read by onResult, so a result goes to the
     * callback of the most recent call.
     */
    UniJSCallback callback;

    /**
     * Defaults apply when config is null or a key is absent. Options are pushed onto the Cactus
     * singleton before register, so they carry over to later calls. It runs off the UI thread,
     * because the large icon may be fetched from the network.
     */
    @UniJSMethod(uiThread = false)
    public void register(JSONObject config, final UniJSCallback callback) {
        this.callback = callback;

        // Assigned in both branches below, so all four are definitely set before the builder
        // chain.
        String channelId;
        String title;
        String content;
        String channelName;
        try {
            Cactus instance = Cactus.getInstance();

            if(config!=null){

                // For this and every boolean option below, a key present with a null value makes
                // getBoolean return null, and unboxing it throws into the outer catch as "register
                // error".
                if(config.containsKey("debug")){
                    instance.isDebug(config.getBoolean("debug"));
                }

                // Same defaults as the null-config branch further down.
                title="Ba-KeepAlive";
                content="Ba-KeepAlive is running";
                channelId="Ba-KeepAlive";
                channelName="Ba-KeepAlive";

                // Empty values keep the defaults
                if(config.containsKey("channelId")){
                    String configChannelId = config.getString("channelId");
                    if(!TextUtils.isEmpty(configChannelId)){
                        channelId=configChannelId;
                    }
                }
                if(config.containsKey("channelName")){
                    String configChannelName = config.getString("channelName");
                    if(!TextUtils.isEmpty(configChannelName)){
                        channelName=configChannelName;
                    }
                }
                if(config.containsKey("title")){
                    String configTitle = config.getString("title");
                    if(!TextUtils.isEmpty(configTitle)){
                        title=configTitle;
                    }
                }
                if(config.containsKey("content")){
                    // Unlike the three keys above, content is taken as given, so an empty or null
                    // value replaces the default text.
                    content=config.getString("content");
                }

                // The large icon is set only when showLargeIcon is true. With largeIcon present,
                // the value is routed by URL prefix and may be a network fetch; a failed decode
                // passes null.
                if(config.containsKey("showLargeIcon") && config.getBoolean("showLargeIcon")){
                    try {
                        if(config.containsKey("largeIcon")){
                            instance.setLargeIcon(BitmapUtil.getBitmapByUrl(config.getString("largeIcon")));
                        } else {
                            // Without largeIcon, the bundled mipmap resource is used.
                            instance.setLargeIcon(R.mipmap.ba_keepalive_large_icon);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(config.containsKey("serviceId")){
                    // getIntValue gives 0 when the value is null.
                    instance.setServiceId(config.getIntValue("serviceId"));
                }
                if(config.containsKey("workManager")){
                    instance.setWorkerEnabled(config.getBoolean("workManager"));
                }
                if(config.containsKey("crashRestartUI")){
                    instance.setCrashRestartUIEnabled(config.getBoolean("crashRestartUI"));
                }
                if(config.containsKey("hideNotification")){
                    instance.hideNotification(config.getBoolean("hideNotification"));
                }
                if(config.containsKey("hideNotificationAfterO")){
                    instance.hideNotificationAfterO(config.getBoolean("hideNotificationAfterO"));
                }
                if(config.containsKey("musicEnabled")){
                    instance.setMusicEnabled(config.getBoolean("musicEnabled"));
                }
                if(config.containsKey("backgroundMusicEnabled")){
                    instance.setBackgroundMusicEnabled(config.getBoolean("backgroundMusicEnabled"));
                }
                if(config.containsKey("musicInterval")){
                    instance.setMusicInterval(config.getIntValue("musicInterval"));
                }
                if(config.containsKey("onePixEnabled")){
                    instance.setOnePixEnabled(config.getBoolean("onePixEnabled"));
                }

            } else {
                // With no config, no option setters run, so anything set on the singleton by an
                // earlier register stays in effect.
                title="Ba-KeepAlive";
                content="Ba-KeepAlive is running";
                channelId="Ba-KeepAlive";
                channelName="Ba-KeepAlive";
            }

            // The intent targets the app's entry activity by class name. SINGLE_TOP reuses that
            // activity when it is already on top, and the "Ba-Keeper" extra travels with the
            // launch.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(mUniSDKInstance.getContext(), "io.dcloud.PandoraEntry");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("Ba-Keeper", "Ba-Keeper");
            // Request code 1 with FLAG_UPDATE_CURRENT means a later register reuses the same
            // PendingIntent slot and replaces its extras. Android 12 and newer require a
            // mutability flag.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            PendingIntent pendingIntent = PendingIntent.getActivity(mUniSDKInstance.getContext(), 1, intent, flags);

            // The chain writes the notification text, channel, icons and PendingIntent, then
            // register starts the keep-alive with the uni-app instance's context.
            instance
                    .setChannelId(channelId)
                    .setChannelName(channelName)
                    .setTitle(title)
                    .setContent(content)
                    .setSmallIcon(R.mipmap.ba_keepalive_icon)
                    .setPendingIntent(pendingIntent)
                    .addCallback(new CactusCallback() {
                        // Both callbacks are empty, so Cactus work ticks and stops are not passed
                        // on to JavaScript.
                        @Override
                        public void doWork(int hz) {
                        }

                        @Override
                        public void onStop() {
                        }
                    })
                    .register(mUniSDKInstance.getContext());
            JSONObject result = new JSONObject();
            result.put("ok", true);
            result.put("msg", "success");
            // invokeAndKeepAlive leaves the JS callback usable after this call, while onResult
            // uses the one-shot invoke.
            this.callback.invokeAndKeepAlive(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during configuration or registration, including the null unboxing
            // described above, ends here with ok false.
            onResult(false, "register error");
        }
    }

    @UniJSMethod(uiThread = true)
    public void isRunning( final UniJSCallback callback){
        this.callback = callback;
        try {
            boolean running = Cactus.getInstance().isRunning(mUniSDKInstance.getContext());
            JSONObject result = new JSONObject();
            result.put("ok", true);
            result.put("isRunning", running);
            // msg mirrors the boolean, so "running" and "not running" match isRunning.
            if(running){
                result.put("msg", "running");
            }else{
                result.put("msg", "not running");
            }
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
            onResult(false, "isRunning error");
        }
    }

    @UniJSMethod(uiThread = true)
    public void restart( final UniJSCallback callback){
        this.callback = callback;
        try {
            Cactus.getInstance().restart(mUniSDKInstance.getContext());
            // Reports success once Cactus.restart returns without throwing.
            onResult(true, "success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(false, "restart error");
        }
    }

    @UniJSMethod(uiThread = true)
    public void whiteList(JSONObject opt, final UniJSCallback callback){
        this.callback = callback;
        try {
            // These defaults also apply when opt is null: show a dialog, empty reason, whiteType
            // 0.
            boolean isDialog = true;
            String reason = "";
            int whiteType = 0;
            if(opt != null){
                isDialog = opt.containsKey("isDialog") ? opt.getBoolean("isDialog"):true;
                reason = opt.containsKey("reason") ? opt.getString("reason"):"";
                whiteType = opt.containsKey("whiteType") ? opt.getIntValue("whiteType"):0;
            }
            // The cast requires the module to sit in an Activity, and otherwise the
            // ClassCastException is reported as "whiteList error".
            WhiteListManager.getInstance((Activity) mUniSDKInstance.getContext()).whiteListMatters(isDialog, reason, whiteType);
            onResult(true, "success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(false, "whiteList error");
        }
    }

    @UniJSMethod(uiThread = true)
    public void openWhiteList(JSONObject opt, final UniJSCallback callback){
        this.callback = callback;
        try {
            // Unlike whiteList, isDialog defaults to false here, and a null opt or a missing type
            // fails without calling WhiteListManager.
            if(opt != null){
                boolean isDialog = false;
                String reason = "";
                if(opt.containsKey("isDialog")){
                    isDialog = opt.getBoolean("isDialog");
                }
                if(opt.containsKey("reason")){
                    reason = opt.getString("reason");
                }
                if(opt.containsKey("type")){
                    int type = opt.getIntValue("type");
                    WhiteListManager.getInstance((Activity) mUniSDKInstance.getContext()).openWhiteList(type,isDialog,reason);
                    onResult(true, "success");
                }else{
                    onResult(false, "type is null");
                }
            }else{
                onResult(false, "startWhiteList error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onResult(false, "startWhiteList error");
        }
    }

    @UniJSMethod(uiThread = true)
    public void getWhiteList(JSONObject opt, final UniJSCallback callback){
        this.callback = callback;
        try {
            int whiteType = 0;
            if(opt != null){
                whiteType = opt.containsKey("whiteType") ? opt.getIntValue("whiteType"):0;
            }
            // The list is passed through unchanged as the result's data field.
            List list = WhiteListManager.getInstance((Activity) mUniSDKInstance.getContext()).getWhiteList(whiteType);
            onResult(true, "success", list);
        } catch (Exception e) {
            e.printStackTrace();
            onResult(false, "getWhiteList error");
        }
    }

    @UniJSMethod(uiThread = true)
    public void unregister( final UniJSCallback callback){
        this.callback = callback;
        try {
            // Reports success once Cactus.unregister returns without throwing.
            Cactus.getInstance().unregister(mUniSDKInstance.getContext());
            onResult(true, "success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(false, "unregister error");
        }
    }

    /**
     * Shorthand for results that carry no data payload.
     */
    private void onResult(boolean ok, String msg) {
        onResult(ok, msg, null);
    }

    @SuppressWarnings("rawtypes")
    private void onResult(boolean ok, String msg, List list) {
        // With no callback stored there is nothing to report to, so the result is dropped.
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("ok", ok);
        result.put("msg", msg);
        // Only a null list leaves data out, so an empty list is still sent.
        if (list != null) {
            result.put("data", list);
        }
        callback.invoke(result);
    }
}
