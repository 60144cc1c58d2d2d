// Stand-in for the Tencent TRTC SDK, served only as an Android AAR whose audio and rooms run in native code and on
// Tencent's cloud: a replacement with the members that this project calls, keeping their state in this process.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    /** What enterRoom needs: the app, the user, the user's signature and the room. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
    }

    /** A user's network quality; an empty userId is the local user. */
    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    /** A user's voice volume, 0 to 100; an empty userId is the local user. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
