/*
 * Forwards received text and custom messages to one uni-app JS callback. A single lazily created
 * V2TIMSimpleMsgListener turns each message into a JSON object with eventType, msgId and a
 * converted sender. Group messages also carry groupId, and their sender goes through the
 * group-member converter instead of the user converter. Custom payload bytes are decoded to text
 * before sending, and every object goes through send, which drops it while no callback is set.
 */
package com.garviren.tencenttrtcvoicecall;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.nio.charset.StandardCharsets;

/**
 * Turns received text and custom messages into JSON events for one JS callback. Custom data is
 * sent to JS as UTF-8 text, the encoding that the module's send methods use.
 */
public class RYSimpleMsgListener {
    private UniJSCallback mCallback;
    private V2TIMSimpleMsgListener mListener = null;
    private RYVoiceCallModuleDataModel dataModel = null;

    public RYSimpleMsgListener() {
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
    public V2TIMSimpleMsgListener getListener() {
        // Built on the first call; later calls return this same object.
        if (null == mListener) {
            mListener = new V2TIMSimpleMsgListener() {
                @Override
                public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                    // One-to-one messages have no groupId, only the sender's user info.
                    JSONObject params = c2cEvent("onRecvC2CTextMessage", msgID, sender);
                    params.put("text", text);
                    send(params);
                }

                @Override
                public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                    JSONObject params = c2cEvent("onRecvC2CCustomMessage", msgID, sender);
                    // Decoded as UTF-8; bytes that are not valid UTF-8 become replacement
                    // characters.
                    params.put("customData", new String(customData, StandardCharsets.UTF_8));
                    send(params);
                }

                @Override
                public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                    // The group sender is a member object, so it is converted with
                    // jsGroupMemberInfo.
                    JSONObject params = groupEvent("onRecvGroupTextMessage", msgID, groupID, sender);
                    params.put("text", text);
                    send(params);
                }

                @Override
                public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                    JSONObject params = groupEvent("onRecvGroupCustomMessage", msgID, groupID, sender);
                    params.put("customData", new String(customData, StandardCharsets.UTF_8));
                    send(params);
                }
            };
        }
        return mListener;
    }

    /**
     * Shared by both one-to-one handlers; the caller then adds "text" or "customData".
     */
    private JSONObject c2cEvent(String eventType, String msgID, V2TIMUserInfo sender) {
        JSONObject params = new JSONObject();
        params.put("eventType", eventType);
        params.put("msgId", msgID);
        params.put("sender", dataModel.jsUserInfo(sender));
        return params;
    }

    /**
     * Shared by both group handlers; it adds groupId to the fields c2cEvent would set.
     */
    private JSONObject groupEvent(String eventType, String msgID, String groupID, V2TIMGroupMemberInfo sender) {
        JSONObject params = new JSONObject();
        params.put("eventType", eventType);
        params.put("msgId", msgID);
        params.put("groupId", groupID);
        params.put("sender", dataModel.jsGroupMemberInfo(sender));
        return params;
    }

    private void send(JSONObject params) {
        if (null == mCallback) {
            return;
        }
        // Keep-alive lets the one callback receive every message.
        mCallback.invokeAndKeepAlive(params);
    }
}
