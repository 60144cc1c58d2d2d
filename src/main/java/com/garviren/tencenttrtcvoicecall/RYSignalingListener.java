/*
 * Forwards signaling invitation events to one uni-app JS callback. A single lazily created
 * V2TIMSignalingListener puts eventType and inviteId into each object. Answers and cancels add the
 * acting user and data through answerEvent, and list-bearing events copy the user ids into a
 * JSONArray. Objects are sent with invokeAndKeepAlive and dropped while no callback is set.
 */
package com.garviren.tencenttrtcvoicecall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMSignalingListener;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;

/**
 * Turns signaling invitation events into JSON events for one JS callback. The inviteId in each
 * event is the one that cancel, accept and reject take.
 */
public class RYSignalingListener {
    private UniJSCallback mCallback;
    private V2TIMSignalingListener mListener = null;

    /**
     * While the callback is null, every event is dropped.
     */
    public void setCallback(UniJSCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Builds the SDK listener once and returns the same instance after that.
     */
    public V2TIMSignalingListener getListener() {
        // Built on the first call; later calls return this same object.
        if (null == mListener) {
            mListener = new V2TIMSignalingListener() {
                @Override
                public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
                    // The invitation's data string is passed through as received, without parsing.
                    JSONObject params = event("onReceiveNewInvitation", inviteID);
                    params.put("inviter", inviter);
                    params.put("groupId", groupID);
                    params.put("inviteeList", jsUserIdList(inviteeList));
                    params.put("data", data);
                    send(params);
                }

                @Override
                public void onInviteeAccepted(String inviteID, String invitee, String data) {
                    // Accept and reject name the answering user under "invitee".
                    send(answerEvent("onInviteeAccepted", inviteID, "invitee", invitee, data));
                }

                @Override
                public void onInviteeRejected(String inviteID, String invitee, String data) {
                    send(answerEvent("onInviteeRejected", inviteID, "invitee", invitee, data));
                }

                @Override
                public void onInvitationCancelled(String inviteID, String inviter, String data) {
                    // A cancel names the user under "inviter", because the inviter is the one
                    // acting.
                    send(answerEvent("onInvitationCancelled", inviteID, "inviter", inviter, data));
                }

                @Override
                public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
                    // Carries the invitees of the timed-out invitation.
                    JSONObject params = event("onInvitationTimeout", inviteID);
                    params.put("inviteeList", jsUserIdList(inviteeList));
                    send(params);
                }
            };
        }
        return mListener;
    }

    private JSONObject event(String eventType, String inviteID) {
        JSONObject params = new JSONObject();
        params.put("eventType", eventType);
        params.put("inviteId", inviteID);
        return params;
    }

    /**
     * An invitee's answer, or the inviter's cancel: who did it, under userKey, and the data sent.
     */
    private JSONObject answerEvent(String eventType, String inviteID, String userKey, String userId, String data) {
        JSONObject params = event(eventType, inviteID);
        params.put(userKey, userId);
        params.put("data", data);
        return params;
    }

    private JSONArray jsUserIdList(List<String> userIdList) {
        JSONArray jsUserIdList = new JSONArray();
        // Copies the ids into a new JSON array, for example ["u1","u2"].
        jsUserIdList.addAll(userIdList);
        return jsUserIdList;
    }

    private void send(JSONObject params) {
        if (null == mCallback) {
            return;
        }
        // Keep-alive lets the one callback receive every event.
        mCallback.invokeAndKeepAlive(params);
    }
}
