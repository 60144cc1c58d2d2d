/*
 * Declares the calling API and holds a process-wide instance. sharedInstance creates the single
 * implementation on first use. destroy clears it under the same class lock, so the next
 * sharedInstance call builds a fresh one. Callers register delegates to receive events, log in
 * before calling, and then invite, answer or hang up.
 */
package com.garviren.tencenttrtcvoicecall.model;

import android.content.Context;

import com.garviren.tencenttrtcvoicecall.model.impl.TRTCCallingImpl;
import com.tencent.liteav.audio.TXAudioEffectManager;

import java.util.List;

/**
 * 音视频通话：IM 信令发送邀请，TRTC 房间传输音频。
 */
public abstract class TRTCCalling {
    /**
     * These values are carried as call_type inside invitation data.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AUDIO_CALL = 1;
    public static final int TYPE_VIDEO_CALL = 2;

    /**
     * Guarded by the TRTCCalling class lock, both here and in destroy().
     */
    private static TRTCCalling sInstance;

    /**
     * One per process: created on the first call, dropped by destroy().
     */
    public static synchronized TRTCCalling sharedInstance(Context context) {
        // The Context passed on later calls is ignored once the instance exists.
        if (null == sInstance) {
            sInstance = new TRTCCallingImpl(context);
        }
        return sInstance;
    }

    /**
     * Result of login and logout; exactly one of the two methods is called.
     */
    public interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }

    /**
     * Drops the shared instance; the implementation leaves any call and stops listening first.
     */
    public void destroy() {
        // Locks the same monitor as the static synchronized sharedInstance, so creation and
        // clearing cannot interleave.
        synchronized (TRTCCalling.class) {
            // Clears only if this object is still the shared one, so destroying an older instance
            // leaves a newer one in place.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public abstract void addDelegate(TRTCCallingDelegate delegate);

    public abstract void removeDelegate(TRTCCallingDelegate delegate);

    public abstract void login(int sdkAppId, String userId, String userSig, ActionCallBack callback);

    public abstract void logout(ActionCallBack callback);

    /**
     * A one-to-one call.
     */
    public abstract void call(List<String> userIdList, int type);

    public abstract void groupCall(List<String> userIdList, int type, String groupId);

    public abstract void accept();

    public abstract void reject();

    public abstract void hangup();

    public abstract void setMicMute(boolean isMute);

    public abstract void setHandsFree(boolean isHandsFree);

    public abstract TXAudioEffectManager getAudioEffectManager();
}
