/*
 * Singleton that translates plain integers between the JS side and the calling and audio layers.
 * hyCallType and jsCallType both keep 0 and swap 1 with 2. The two effect methods turn an integer
 * into a TXAudioEffectManager voice-changer or reverb enum constant. Every method is a stateless
 * switch, and the only shared state is the lazily created instance. An unmatched input gives -1
 * from the int methods and null from the enum methods, so callers must check the result before
 * handing it to the audio SDK.
 */
package com.garviren.tencenttrtcvoicecall;

import com.tencent.liteav.audio.TXAudioEffectManager;

public class RYTrtcVoiceCallDataModel {
    public static RYTrtcVoiceCallDataModel instance;
    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static RYTrtcVoiceCallDataModel getInstance() {
        if (null == instance){
            instance = new RYTrtcVoiceCallDataModel();
        }
        return instance;
    }

    /**
     * Maps a call type received from JS to the calling layer's code: 0 stays 0, 1 becomes 2 and 2
     * becomes 1. Any other value, e.g. 5, leaves the default -1. jsCallType applies the same swap,
     * so the two are inverses on 0..2: 1 goes to 2 and comes back as 1.
     */
    public int hyCallType(int jsCallType) {
        int hyCallType = -1;
        switch (jsCallType){
            case 0: {
                hyCallType = 0;
            }break;
            case 1: {
                hyCallType = 2;
            }break;
            case 2: {
                hyCallType = 1;
            }break;
        }
        return hyCallType;
    }

    /**
     * 变声类型
     * @param voiceChangeType  {@link com.tencent.liteav.audio.TXAudioEffectManager.TXVoiceChangerType}
     * @return
     */
    public TXAudioEffectManager.TXVoiceChangerType hyVoiceChangeType(int voiceChangeType){
        // Stays null for any input outside 0..11, e.g. -1 or 12, so the caller gets null rather
        // than an exception.
        TXAudioEffectManager.TXVoiceChangerType hyVoiceChangeType = null;
        // Each integer n from 0 to 11 selects TXLiveVoiceChangerType_n, so the JS value must
        // follow the enum's numbering.
        switch (voiceChangeType){
            case 0:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_0;

            }break;
            case 1:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_1;
            }break;
            case 2:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_2;
            }break;
            case 3:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_3;
            }break;
            case 4:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_4;
            }break;
            case 5:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_5;
            }break;
            case 6:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_6;
            }break;
            case 7:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_7;
            }break;
            case 8:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_8;
            }break;
            case 9:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_9;
            }break;
            case 10:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_10;
            }break;
            case 11:{
                hyVoiceChangeType = TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_11;
            }break;

        }
        return hyVoiceChangeType;
    }

    /**
     * 混响类型
     * @param reverbType  {@link com.tencent.liteav.audio.TXAudioEffectManager.TXVoiceReverbType}
     * @return TXAudioEffectManager.TXVoiceReverbType
     */
    public TXAudioEffectManager.TXVoiceReverbType hyVoiceReverbType(int reverbType){
        // Returned as null for 4, for negatives and for anything above 8.
        TXAudioEffectManager.TXVoiceReverbType hyVoiceReverbType = null;
        switch (reverbType){
            case 0:{
                hyVoiceReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_0;

            }break;
            case 1:{
                hyVoiceReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_1;
            }break;
            case 2:{
                hyVoiceReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_2;
            }break;
            case 3:{
                hyVoiceReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_3;
            }break;
            // There is no case 4. Inputs 0 to 3 map to the same-numbered constant, while 5 to 8
            // map one step down to TXLiveVoiceReverbType_4 through _7; for example, 6 gives
            // TXLiveVoiceReverbType_5.
            case 5:{
                hyVoiceReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_4;
            }break;
            case 6:{
                hyVoiceReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_5;
            }break;
            case 7:{
                hyVoiceReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_6;
            }break;
            case 8:{
                hyVoiceReverbType = TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_7;
            }break;

        }
        return hyVoiceReverbType;
    }

    /**
     * Used by the listener in onInvited before a call type is sent to JS. It applies the same 1↔2
     * swap as hyCallType and gives -1 for unknown codes.
     */
    public int jsCallType(int callType) {
        int jsCallType = -1;
        switch (callType){
            case 0: {
                jsCallType = 0;
            }break;
            case 1: {
                jsCallType = 2;
            }break;
            case 2: {
                jsCallType = 1;
            }break;
        }
        return jsCallType;
    }

}
