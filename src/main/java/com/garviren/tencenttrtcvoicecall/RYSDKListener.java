/*
 * Forwards IM connection and self-profile events to one uni-app JS callback. A single lazily
 * created V2TIMSDKListener builds a JSON object whose eventType matches each method's name. The
 * object is passed to send, which drops it while no callback is set and otherwise delivers it with
 * invokeAndKeepAlive. Only the failure event and the profile event carry extra fields.
 */
package com.garviren.tencenttrtcvoicecall;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Turns IM SDK connection and profile events into JSON events for one JS callback, the same way
 * RYVoiceCallListener does for calls.
 */
public class RYSDKListener {
    private UniJSCallback mCallback;
    private V2TIMSDKListener mListener = null;
    private RYVoiceCallModuleDataModel dataModel = null;

    public RYSDKListener() {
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
    public V2TIMSDKListener getListener() {
        // Built on the first call; later calls return this same object.
        if (null == mListener) {
            mListener = new V2TIMSDKListener() {
                @Override
                public void onConnecting() {
                    send(event("onConnecting"));
                }

                @Override
                public void onConnectSuccess() {
                    send(event("onConnectSuccess"));
                }

                @Override
                public void onConnectFailed(int code, String error) {
                    // The SDK's error text is sent under "msg", next to the numeric "code".
                    JSONObject params = event("onConnectFailed");
                    params.put("code", code);
                    params.put("msg", error);
                    send(params);
                }

                @Override
                public void onKickedOffline() {
                    send(event("onKickedOffline"));
                }

                @Override
                public void onUserSigExpired() {
                    send(event("onUserSigExpired"));
                }

                @Override
                public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                    // The full profile is converted by the shared data model before sending.
                    JSONObject params = event("onSelfInfoUpdated");
                    params.put("info", dataModel.jsUserFullInfo(info));
                    send(params);
                }
            };
        }
        return mListener;
    }

    /**
     * Connection events carry no groupId or other id, only the eventType.
     */
    private JSONObject event(String eventType) {
        JSONObject params = new JSONObject();
        params.put("eventType", eventType);
        return params;
    }

    private void send(JSONObject params) {
        if (null == mCallback) {
            return;
        }
        // Keep-alive lets the one callback receive every event.
        mCallback.invokeAndKeepAlive(params);
    }
}
