/*
 * Forwards IM group events to one uni-app JS callback as JSON objects. getListener lazily creates
 * a single V2TIMGroupListener. Each of its overrides builds an object whose eventType equals the
 * overridden method's name, adds event-specific fields, and hands it to send. The helpers nest:
 * event sets eventType and groupId, opUserEvent adds opUser, and memberListEvent adds memberList.
 * SDK member and change objects go through the shared RYVoiceCallModuleDataModel singleton. The
 * callback can be set before or after the listener is registered, and events that arrive while it
 * is null are discarded rather than queued.
 */
package com.garviren.tencenttrtcvoicecall;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Turns group events into JSON events for one JS callback. Every event carries the groupId;
 * members and operators are converted with RYVoiceCallModuleDataModel.
 */
public class RYGroupListener {
    /**
     * Replacing this redirects every later event, because send reads it at delivery time.
     */
    private UniJSCallback mCallback;
    /**
     * Cached so that every caller gets the same listener object, for example when registering it
     * and later removing it.
     */
    private V2TIMGroupListener mListener = null;
    /**
     * Fetched once in the constructor and shared by all converters below.
     */
    private RYVoiceCallModuleDataModel dataModel = null;

    public RYGroupListener() {
        dataModel = RYVoiceCallModuleDataModel.getInstance();
    }

    /**
     * While the callback is null, every event is dropped.
     */
    public void setCallback(UniJSCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Builds the SDK listener once and returns the same instance after that.
     */
    public V2TIMGroupListener getListener() {
        // Lazy creation without synchronization; the first caller builds the listener.
        if (null == mListener) {
            mListener = new V2TIMGroupListener() {
                @Override
                public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                    // For example {"eventType":"onMemberEnter","groupId":"g1","memberList":[...]}.
                    JSONObject params = event("onMemberEnter", groupID);
                    params.put("memberList", dataModel.jsGroupMemberInfoList(memberList));
                    send(params);
                }

                @Override
                public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                    // One member per event, sent under "member" rather than inside a list.
                    JSONObject params = event("onMemberLeave", groupID);
                    params.put("member", dataModel.jsGroupMemberInfo(member));
                    send(params);
                }

                @Override
                public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    // Invited, kicked, grant and revoke events all share the
                    // opUser-plus-memberList shape.
                    send(memberListEvent("onMemberInvited", groupID, opUser, memberList));
                }

                @Override
                public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    send(memberListEvent("onMemberKicked", groupID, opUser, memberList));
                }

                @Override
                public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> changeInfoList) {
                    JSONObject params = event("onMemberInfoChanged", groupID);
                    // Member change entries go through the data model's change-info converter, not
                    // the member converter.
                    params.put("changeInfoList", dataModel.jsGroupMemberChangeInfoList(changeInfoList));
                    send(params);
                }

                @Override
                public void onGroupCreated(String groupID) {
                    // Group creation and quit carry only eventType and groupId.
                    send(event("onGroupCreated", groupID));
                }

                @Override
                public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                    // Dismiss and recycle carry only the operator.
                    send(opUserEvent("onGroupDismissed", groupID, opUser));
                }

                @Override
                public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
                    send(opUserEvent("onGroupRecycled", groupID, opUser));
                }

                @Override
                public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfoList) {
                    JSONObject params = event("onGroupInfoChanged", groupID);
                    params.put("changeInfoList", dataModel.jsGroupChangeInfoList(changeInfoList));
                    send(params);
                }

                @Override
                public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
                    // The applicant goes under "member" and their text under "opReason",
                    // unchanged.
                    JSONObject params = event("onReceiveJoinApplication", groupID);
                    params.put("member", dataModel.jsGroupMemberInfo(member));
                    params.put("opReason", opReason);
                    send(params);
                }

                @Override
                public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
                    // Adds the decision flag and reason on top of the operator fields.
                    JSONObject params = opUserEvent("onApplicationProcessed", groupID, opUser);
                    params.put("isAgreeJoin", isAgreeJoin);
                    params.put("opReason", opReason);
                    send(params);
                }

                @Override
                public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    send(memberListEvent("onGrantAdministrator", groupID, opUser, memberList));
                }

                @Override
                public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    send(memberListEvent("onRevokeAdministrator", groupID, opUser, memberList));
                }

                @Override
                public void onQuitFromGroup(String groupID) {
                    send(event("onQuitFromGroup", groupID));
                }

                @Override
                public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                    JSONObject params = event("onReceiveRESTCustomData", groupID);
                    // The raw bytes are decoded as UTF-8; any invalid sequence becomes the Unicode
                    // replacement character.
                    params.put("customData", new String(customData, StandardCharsets.UTF_8));
                    send(params);
                }
            };
        }
        return mListener;
    }

    /**
     * The SDK's groupID is sent under the key "groupId".
     */
    private JSONObject event(String eventType, String groupID) {
        JSONObject params = new JSONObject();
        params.put("eventType", eventType);
        params.put("groupId", groupID);
        return params;
    }

    /**
     * Builds on event() so that groupId is always present alongside opUser.
     */
    private JSONObject opUserEvent(String eventType, String groupID, V2TIMGroupMemberInfo opUser) {
        JSONObject params = event(eventType, groupID);
        params.put("opUser", dataModel.jsGroupMemberInfo(opUser));
        return params;
    }

    private JSONObject memberListEvent(String eventType, String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
        JSONObject params = opUserEvent(eventType, groupID, opUser);
        params.put("memberList", dataModel.jsGroupMemberInfoList(memberList));
        return params;
    }

    private void send(JSONObject params) {
        if (null == mCallback) {
            return;
        }
        // Keep-alive keeps the JS callback registered, so it receives every later event rather
        // than only the first.
        mCallback.invokeAndKeepAlive(params);
    }
}
