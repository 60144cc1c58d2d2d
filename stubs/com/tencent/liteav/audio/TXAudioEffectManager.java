// Stand-in for the Tencent TRTC SDK, served only as an Android AAR whose audio and rooms run in native code and on
// Tencent's cloud: a replacement with the members that this project calls, keeping their state in this process.
package com.tencent.liteav.audio;

/**
 * These setters only store values here; the SDK applies them to the audio.
 */
public class TXAudioEffectManager {
    public enum TXVoiceChangerType {
        TXLiveVoiceChangerType_0, TXLiveVoiceChangerType_1, TXLiveVoiceChangerType_2, TXLiveVoiceChangerType_3,
        TXLiveVoiceChangerType_4, TXLiveVoiceChangerType_5, TXLiveVoiceChangerType_6, TXLiveVoiceChangerType_7,
        TXLiveVoiceChangerType_8, TXLiveVoiceChangerType_9, TXLiveVoiceChangerType_10, TXLiveVoiceChangerType_11
    }

    public enum TXVoiceReverbType {
        TXLiveVoiceReverbType_0, TXLiveVoiceReverbType_1, TXLiveVoiceReverbType_2, TXLiveVoiceReverbType_3,
        TXLiveVoiceReverbType_4, TXLiveVoiceReverbType_5, TXLiveVoiceReverbType_6, TXLiveVoiceReverbType_7
    }

    private boolean voiceEarMonitor;
    private int voiceEarMonitorVolume = 100;
    private int voiceCaptureVolume = 100;
    private TXVoiceReverbType voiceReverbType = TXVoiceReverbType.TXLiveVoiceReverbType_0;
    private TXVoiceChangerType voiceChangerType = TXVoiceChangerType.TXLiveVoiceChangerType_0;

    public void enableVoiceEarMonitor(boolean enable) {
        this.voiceEarMonitor = enable;
    }

    public void setVoiceEarMonitorVolume(int volume) {
        this.voiceEarMonitorVolume = volume;
    }

    public void setVoiceReverbType(TXVoiceReverbType type) {
        this.voiceReverbType = type;
    }

    public void setVoiceChangerType(TXVoiceChangerType type) {
        this.voiceChangerType = type;
    }

    public void setVoiceCaptureVolume(int volume) {
        this.voiceCaptureVolume = volume;
    }
}
