/*
 * Plain JUnit tests for four adapters, one each for the SDK, simple-message, signaling and group
 * listeners. Each adapter wraps an IM SDK listener and turns its callbacks into JSON events for
 * JS. Every test takes the listener from getListener(), fires one callback before any JS callback
 * is set and checks that nothing was recorded. It then sets the recording callback and checks the
 * events that follow. Each event carries an eventType naming the callback, plus its arguments;
 * users are flattened to fields such as userId and nickName, and byte payloads arrive as UTF-8
 * text.
 */
package com.garviren.tencenttrtcvoicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import io.dcloud.feature.uniapp.bridge.RecordingJSCallback;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RYIMListenersTest {
    private final RecordingJSCallback callback = new RecordingJSCallback();
    /**
     * Constructor order matters here: the tests expect the third argument back as nameCard and the
     * fourth as friendRemark.
     */
    private final V2TIMGroupMemberInfo alice = new V2TIMGroupMemberInfo("alice", "Alice", "A", "Al", "https://a/face.png");
    private final V2TIMGroupMemberInfo bob = new V2TIMGroupMemberInfo("bob", "Bob", "B", "Bo", "https://b/face.png");

    private static void assertJson(String expected, Object actual) {
        // Serializes the actual value to text and parses both sides. Objects and arrays then
        // compare by JSON content, whatever their Java type or key order.
        assertEquals(JSON.parse(expected), JSON.parse(JSON.toJSONString(actual)));
    }

    @Test
    public void sdkListenerSendsEventsOnlyWithACallback() {
        RYSDKListener ryListener = new RYSDKListener();
        V2TIMSDKListener listener = ryListener.getListener();
        // With no callback set, the event is dropped instead of failing.
        listener.onConnecting();
        assertTrue(callback.answers.isEmpty());

        ryListener.setCallback(callback);
        // code and msg are passed through unchanged.
        listener.onConnectFailed(6014, "offline");
        assertJson("{\"eventType\":\"onConnectFailed\",\"code\":6014,\"msg\":\"offline\"}", callback.last());
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname("Me");
        info.setGender(2);
        // nickname is sent as "nickName" and gender as its int value.
        listener.onSelfInfoUpdated(info);
        JSONObject self = callback.last().getJSONObject("info");
        assertEquals("onSelfInfoUpdated", callback.last().getString("eventType"));
        assertEquals("Me", self.getString("nickName"));
        assertEquals(2, self.getIntValue("gender"));
        // getListener() keeps returning the same instance, so a listener registered before
        // setCallback still reaches JS.
        assertEquals(ryListener.getListener(), listener);
    }

    @Test
    public void simpleMsgListenerSendsSendersAndCustomDataAsText() {
        RYSimpleMsgListener ryListener = new RYSimpleMsgListener();
        V2TIMSimpleMsgListener listener = ryListener.getListener();
        listener.onRecvC2CTextMessage("m0", new V2TIMUserInfo("carol", "Carol", "f"), "dropped");
        assertTrue(callback.answers.isEmpty());

        ryListener.setCallback(callback);
        listener.onRecvC2CTextMessage("m1", new V2TIMUserInfo("carol", "Carol", "f"), "hi");
        assertJson("{\"eventType\":\"onRecvC2CTextMessage\",\"msgId\":\"m1\",\"sender\":{\"userId\":\"carol\",\"nickName\":\"Carol\",\"faceUrl\":\"f\"},\"text\":\"hi\"}", callback.last());
        // The payload is decoded as UTF-8, non-ASCII character included. The sender is a group
        // member, so it also carries friendRemark.
        listener.onRecvGroupCustomMessage("m2", "g1", alice, "{\"k\":\"值\"}".getBytes(StandardCharsets.UTF_8));
        JSONObject event = callback.last();
        assertEquals("g1", event.getString("groupId"));
        assertEquals("Al", event.getJSONObject("sender").getString("friendRemark"));
        assertEquals("{\"k\":\"值\"}", event.getString("customData"));
    }

    @Test
    public void signalingListenerSendsInvitations() {
        RYSignalingListener ryListener = new RYSignalingListener();
        V2TIMSignalingListener listener = ryListener.getListener();
        listener.onInvitationCancelled("i0", "alice", "{}");
        assertTrue(callback.answers.isEmpty());

        ryListener.setCallback(callback);
        // The invitation data is sent as a string, not as parsed JSON, hence the escaped quotes in
        // the expected text.
        listener.onReceiveNewInvitation("i1", "alice", "g1", Arrays.asList("bob", "carol"), "{\"call_type\":1}");
        assertJson("{\"eventType\":\"onReceiveNewInvitation\",\"inviteId\":\"i1\",\"inviter\":\"alice\",\"groupId\":\"g1\","
                + "\"inviteeList\":[\"bob\",\"carol\"],\"data\":\"{\\\"call_type\\\":1}\"}", callback.last());
        listener.onInviteeRejected("i1", "bob", "busy");
        assertJson("{\"eventType\":\"onInviteeRejected\",\"inviteId\":\"i1\",\"invitee\":\"bob\",\"data\":\"busy\"}", callback.last());
        // The timeout event lists only the invitees still unanswered.
        listener.onInvitationTimeout("i1", Arrays.asList("carol"));
        assertJson("[\"carol\"]", callback.last().getJSONArray("inviteeList"));
    }

    @Test
    public void groupListenerSendsMembersOperatorsAndChanges() {
        RYGroupListener ryListener = new RYGroupListener();
        V2TIMGroupListener listener = ryListener.getListener();
        listener.onGroupCreated("g0");
        assertTrue(callback.answers.isEmpty());

        ryListener.setCallback(callback);
        // The operator goes into opUser, and memberList keeps the given order, even though the
        // operator also appears in it.
        listener.onMemberKicked("g1", alice, Arrays.asList(bob, alice));
        JSONObject kicked = callback.last();
        assertEquals("onMemberKicked", kicked.getString("eventType"));
        assertEquals("g1", kicked.getString("groupId"));
        assertEquals("alice", kicked.getJSONObject("opUser").getString("userId"));
        assertEquals("bob", kicked.getJSONArray("memberList").getJSONObject(0).getString("userId"));
        assertEquals("A", kicked.getJSONArray("memberList").getJSONObject(1).getString("nameCard"));

        // Each change keeps its user and mute time, including a mute time of 0.
        listener.onMemberInfoChanged("g1", Arrays.asList(new V2TIMGroupMemberChangeInfo("bob", 60L), new V2TIMGroupMemberChangeInfo("alice", 0L)));
        assertJson("[{\"userId\":\"bob\",\"muteTime\":60},{\"userId\":\"alice\",\"muteTime\":0}]", callback.last().getJSONArray("changeInfoList"));
        // A key is written only when it is set. The name change has a null key and no key field in
        // the output, while the custom change keeps "level". Types appear as the constants' int
        // values.
        listener.onGroupInfoChanged("g1", Arrays.asList(
                new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, null, "New name"),
                new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_CUSTOM, "level", "3")));
        assertJson("[{\"type\":0,\"value\":\"New name\"},{\"type\":5,\"value\":\"3\",\"key\":\"level\"}]", callback.last().getJSONArray("changeInfoList"));
        listener.onApplicationProcessed("g1", alice, false, "full");
        assertEquals(false, callback.last().getBoolean("isAgreeJoin"));
        assertEquals("full", callback.last().getString("opReason"));
        // REST custom data bytes arrive as UTF-8 text.
        listener.onReceiveRESTCustomData("g1", "通知".getBytes(StandardCharsets.UTF_8));
        assertEquals("通知", callback.last().getString("customData"));
    }
}
