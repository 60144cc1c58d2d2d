/*
 * Receives call events; the implementation calls every registered delegate for each event, in
 * registration order.
 */
package com.garviren.tencenttrtcvoicecall.model;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通话事件回调
 */
public interface TRTCCallingDelegate {
    /**
     * Also receives a failed room entry, with the negative result as its code.
     */
    void onError(int code, String msg);

    void onSwitchToAudio(boolean success, String message);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    /**
     * 被邀请通话
     * @param sponsor 邀请者
     * @param userIdList 同时被邀请的其他用户
     * @param isFromGroup 是否来自群邀请
     * @param callType {@link TRTCCalling#TYPE_AUDIO_CALL} 或 {@link TRTCCalling#TYPE_VIDEO_CALL}
     */
    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);

    /**
     * Receives only the users newly invited during a call that is already running.
     */
    void onGroupCallInviteeListUpdate(List<String> userIdList);

    void onUserEnter(String userId);

    void onUserLeave(String userId);

    void onReject(String userId);

    /**
     * The invitation to this user timed out without an answer.
     */
    void onNoResp(String userId);

    /**
     * This user rejected the invitation with line_busy set, meaning they were already busy.
     */
    void onLineBusy(String userId);

    void onCallingCancel();

    void onCallingTimeout();

    /**
     * Sent once no invitee is still pending and no remote user is left in the room.
     */
    void onCallEnd();

    /**
     * @param volumeMap userId 到音量（0～100）的映射，本地用户使用自己的 userId
     */
    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    /**
     * Receives the TRTC quality values as they are, without conversion.
     */
    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);
}
