/*
 * Forwards call events from a TRTCCallingDelegate to a uni-app JS callback as fastjson objects.
 * The caller stores a UniJSCallback with setCallback and hands the delegate from getListener to
 * the calling layer. Each forwarded event builds a JSONObject whose eventType field names the
 * event and passes it to invokeAndKeepAlive, so one callback receives the whole stream of events.
 * Until a callback is set, every event is dropped. Call types are translated through the shared
 * RYTrtcVoiceCallDataModel, and volume events pass only after setIsUserVolume(true).
 */
package com.garviren.tencenttrtcvoicecall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garviren.tencenttrtcvoicecall.model.TRTCCallingDelegate;
import com.tencent.trtc.TRTCCloudDef;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RYVoiceCallListener {
    /**
     * Receives every forwarded event. invokeAndKeepAlive leaves it usable for repeated calls
     * rather than a single reply. Each handler reads this field at call time, so replacing it
     * redirects later events from the same delegate.
     */
    private UniJSCallback mVoiceCallListenCallback;
    private TRTCCallingDelegate mListener = null;
    private RYTrtcVoiceCallDataModel dataModel = null;
    /**
     * Boxed Boolean that gates onUserVoiceVolume. After setIsUserVolume(null), the !isUserVolume
     * check throws NullPointerException when the next volume event arrives.
     */
    private Boolean isUserVolume = false;
    public RYVoiceCallListener() {
        // The data model's methods hold no state, so keeping this one reference behaves the same
        // as calling getInstance for each event.
        dataModel = RYTrtcVoiceCallDataModel.getInstance();
    }

    /**
     * May be called before or after getListener, because the delegate reads the field on every
     * event rather than capturing it once.
     */
    public void setCallback(UniJSCallback callback){
        this.mVoiceCallListenCallback = callback;
    }

    public void setIsUserVolume(Boolean isUserVolume){
        this.isUserVolume = isUserVolume;
    }

    /**
     * Builds the anonymous delegate on the first call and returns the same object afterwards. The
     * delegate closes over this RYVoiceCallListener, so it sees later setCallback and
     * setIsUserVolume changes without being rebuilt.
     */
    public TRTCCallingDelegate getListener() {
        if (null == mListener) {
            mListener = new TRTCCallingDelegate() {
                /**
                 * 触发错误时回调此接口
                 * @param code：错误码
                 * @param msg：错误信息
                 */
                @Override
                public void onError(int code, String msg) {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    // Sends {eventType: "onError", code, msg}. The other forwarding handlers
                    // follow this same shape, each with its own fields.
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onError");
                    params.put("code", code);
                    params.put("msg", msg);
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                @Override
                public void onSwitchToAudio(boolean success, String message){
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    // 不向js端转发
                }

                @Override
                public void onUserVideoAvailable(final String userId, boolean available) {
                    // Video availability is never forwarded, with or without a callback.
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                }

                @Override
                public void onUserAudioAvailable(final String userId, boolean available) {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onUserAudioAvailable");
                    params.put("userId", userId);
                    params.put("available", available);
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                @Override
                public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    // Copies the ids into a JSONArray in list order. An empty list gives an empty
                    // array, while a null list throws in the for-each loop.
                    JSONArray userIdListParams = new JSONArray();

                    for (String userId: userIdList) {
                        userIdListParams.add(userId);
                    }
                    // Translates the calling layer's code so JS sees 1 and 2 swapped; e.g.
                    // callType 1 arrives as 2, and an unknown code arrives as -1.
                    int jsCallType = dataModel.jsCallType(callType);
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onInvited");
                    params.put("sponsor", sponsor);
                    params.put("userIdList", userIdListParams);
                    params.put("isFromGroup", isFromGroup);
                    params.put("callType", jsCallType);
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                /**
                 * 通话过程中有新的用户邀请加入
                 * @param userIdList
                 */
                @Override
                public void onGroupCallInviteeListUpdate(List<String> userIdList) {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    // Same copy as in onInvited. The payload holds only the updated id list, with
                    // no call type or sponsor.
                    JSONArray userIdListParams = new JSONArray();

                    for (String userId: userIdList) {
                        userIdListParams.add(userId);
                    }
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onGroupCallInviteeListUpdate");
                    params.put("userIdList", userIdListParams);
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }
                @Override
                public void onUserEnter(String userId) {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onUserEnter");
                    params.put("userId", userId);
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                @Override
                public void onUserLeave(String userId) {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onUserLeave");
                    params.put("userId", userId);
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                /**
                 * 被叫方拒绝接听时回调此接口
                 * @param userId：被叫方 userId
                 */
                @Override
                public void onReject(String userId) {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onReject");
                    params.put("userId", userId);
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                /**
                 * 被叫方无应答时回调此接口
                 * @param userId：被叫方 userId
                 */
                @Override
                public void onNoResp(String userId) {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onNoResp");
                    params.put("userId", userId);
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                /**
                 * 被叫方接通时正在通话中回调此接口
                 * @param userId：被叫方 userId
                 */
                @Override
                public void onLineBusy(String userId) {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onLineBusy");
                    params.put("userId", userId);
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                /**
                 * 通话被取消时回调此接口
                 */
                @Override
                public void onCallingCancel() {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    // Events without a user, such as this one, carry only the eventType field.
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onCallingCancel");
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                /**
                 * 超时未接听时回调此接口
                 */
                @Override
                public void onCallingTimeout() {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onCallingTimeout");
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                /**
                 * 通话结束时回调此接口
                 */
                @Override
                public void onCallEnd() {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onCallEnd");
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                @Override
                public void onUserVoiceVolume(final Map<String, Integer> volumeMap) {
                    if (null == mVoiceCallListenCallback){
                        return;
                    }
                    if (!isUserVolume){ // 未启用音量回调
                        return;
                    }
                    // Each map entry becomes {userId, volume}, in the map's iteration order. An
                    // empty map still sends an event, with an empty volumeList.
                    JSONArray volumeList = new JSONArray();
                    for (final Map.Entry<String, Integer> entry : volumeMap.entrySet()) {
                        JSONObject volumeParams = new JSONObject();

                        volumeParams.put("userId", entry.getKey());
                        volumeParams.put("volume", entry.getValue());
                        volumeList.add(volumeParams);
                    }
                    JSONObject params = new JSONObject();
                    params.put("eventType", "onUserVoiceVolume");
                    params.put("volumeList", volumeList);
                    mVoiceCallListenCallback.invokeAndKeepAlive(params);
                }

                @Override
                public void onNetworkQuality(final TRTCCloudDef.TRTCQuality trtcQuality, final ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                    // Network quality is not forwarded to JS in either branch.
                    if (null == mVoiceCallListenCallback){

                    }
                }
            };
        }
        return mListener;
    }
}
