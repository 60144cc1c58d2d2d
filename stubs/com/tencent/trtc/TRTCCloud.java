// Stand-in for the Tencent TRTC SDK, served only as an Android AAR whose audio and rooms run in native code and on
// Tencent's cloud: a replacement with the members that this project calls, keeping their state in this process.
// Room events are posted on the main looper; remote users' events reach the public listener from the cloud's side.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.audio.TXAudioEffectManager;

public class TRTCCloud {
    private static TRTCCloud instance;

    public TRTCCloudListener listener;
    /** The device's state, as the code left it. */
    public TRTCCloudDef.TRTCParams room;
    public boolean localAudio;
    public boolean localAudioMuted;
    public int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    public int volumeEvaluationInterval;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** The room refuses parameters without an app, a user, a signature or a room id. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        boolean valid = params.sdkAppId > 0 && params.roomId > 0 && !isEmpty(params.userId) && !isEmpty(params.userSig);
        room = valid ? params : null;
        handler.post(() -> {
            if (listener != null) {
                listener.onEnterRoom(valid ? SystemClock.elapsedRealtime() - start : -1);
            }
        });
    }

    public void exitRoom() {
        if (room == null) {
            return;
        }
        room = null;
        localAudio = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }

    public void startLocalAudio() {
        // Only a flag here; the SDK starts capturing from the microphone.
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    /** intervalMs: how often onUserVoiceVolume comes; 0 turns it off. */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        // This stub only stores the interval and never calls onUserVoiceVolume, which the SDK
        // calls at it.
        volumeEvaluationInterval = intervalMs;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
