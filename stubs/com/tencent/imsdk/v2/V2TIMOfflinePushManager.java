// Stand-in for the Tencent IM SDK, served only as an Android AAR whose work is done in native code and on
// Tencent's cloud: an in-memory replacement with the members that this project calls.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;
    private boolean background;
    private int unreadCount;

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        if (config == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "businessID and token are required");
            return;
        }
        this.config = config;
        callback.onSuccess();
    }

    /** The app went to the background; unreadCount is the badge that offline pushes show. */
    public void doBackground(int unreadCount, V2TIMCallback callback) {
        // Only kept here; the SDK reports it to the cloud.
        this.background = true;
        this.unreadCount = unreadCount;
        callback.onSuccess();
    }

    public void doForeground(V2TIMCallback callback) {
        this.background = false;
        callback.onSuccess();
    }
}
