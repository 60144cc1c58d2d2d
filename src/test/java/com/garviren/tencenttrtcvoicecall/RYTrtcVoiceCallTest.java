/*
 * Robolectric tests of RYTrtcVoiceCall's JS methods, checked through the state that the TRTCCloud
 * and signaling manager instances expose (room, localAudio, openInvites, answers, listeners,
 * listener). setUp runs init, setVoiceCallListener and login in that order on a fresh activity.
 * Every test therefore starts logged in as "me", with events flowing to the events recorder, whose
 * first entry is the listener's own answer. For that reason eventTypes slices start at index 1.
 * Remote actions are simulated by calling the registered signaling listeners or cloud.listener
 * directly, and the main looper is idled to run posted and delayed work. tearDown destroys the
 * shared TRTCCalling so no call state reaches the next test.
 */
package com.garviren.tencenttrtcvoicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garviren.tencenttrtcvoicecall.model.TRTCCalling;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.RecordingJSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RYTrtcVoiceCallTest {
    /**
     * Payload for received invitations. accept is expected to enter room 4321 from it, and
     * onInvited to report callType 2 for it.
     */
    private static final String CALL_DATA = "{\"call_type\":1,\"room_id\":4321}";
    /**
     * Method results go to answers and listener events go to events, so the two sequences can be
     * checked separately.
     */
    private final RecordingJSCallback answers = new RecordingJSCallback();
    private final RecordingJSCallback events = new RecordingJSCallback();
    private Activity activity;
    private RYTrtcVoiceCall voiceCall;
    private TRTCCloud cloud;
    private V2TIMSignalingManager signaling;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        voiceCall = new RYTrtcVoiceCall(new UniSDKInstance(activity), null, null);
        voiceCall.init(new JSONObject(), answers);
        voiceCall.setVoiceCallListener(json("isUserVolume", true), events);
        voiceCall.login(json("sdkAppId", 1400000001, "userId", "me", "userSig", "sig-me"), answers);
        cloud = TRTCCloud.sharedInstance(activity);
        signaling = V2TIMManager.getSignalingManager();
        // getSignalingManager() hands back the same manager across tests, so invitations left by
        // an earlier test are cleared here.
        signaling.openInvites.clear();
    }

    @After
    public void tearDown() {
        TRTCCalling.sharedInstance(activity).destroy();
    }

    /**
     * Pairs alternating arguments into keys and values. Every even position must hold a String, or
     * the cast throws, and an odd count runs past the end of the array at i + 1.
     */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    /**
     * Entry 0 is the listener's {"status":true} answer, which has no eventType and yields null
     * here.
     */
    private List<String> eventTypes() {
        List<String> types = new ArrayList<>();
        for (JSONObject event : events.answers) {
            types.add(event.getString("eventType"));
        }
        return types;
    }

    private void assertLastAnswerSucceeded() {
        assertEquals("{\"status\":true}", answers.last().toJSONString());
    }

    /**
     * A group call can send one invitation to all users, so several users may map to the same id.
     * Returns null when no open invitation names the user.
     */
    private String inviteIdOf(String userId) {
        for (String inviteId : signaling.openInvites.keySet()) {
            if (signaling.openInvites.get(inviteId).contains(userId)) {
                return inviteId;
            }
        }
        return null;
    }

    /** A remote user invites this one, as the cloud delivers it. */
    private void receiveInvitation(String inviteId, String groupId, List<String> invitees) {
        // Delivered to every registered listener from a fixed inviter with CALL_DATA, as if it
        // came over signaling.
        for (V2TIMSignalingListener listener : signaling.listeners) {
            listener.onReceiveNewInvitation(inviteId, "alice", groupId, invitees, CALL_DATA);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initAnswersAndAsksForTheAudioPermissions() {
        // init answers first, then requests RECORD_AUDIO with request code 0x1000.
        assertEquals("{\"status\":true}", answers.answers.get(0).toJSONString());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0x1000, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void listenerPassesCallEventsToJsUntilRemoved() {
        assertEquals("{\"status\":true}", events.answers.get(0).toJSONString());
        cloud.listener.onUserAudioAvailable("bob", true);
        assertEquals(JSON.parseObject("{\"eventType\":\"onUserAudioAvailable\",\"userId\":\"bob\",\"available\":true}"), events.last());
        cloud.listener.onError(-1, "room lost");
        assertEquals(JSON.parseObject("{\"eventType\":\"onError\",\"code\":-1,\"msg\":\"room lost\"}"), events.last());

        // After removal, the third event below is not recorded, and the count stays at 3: the
        // first answer plus two events.
        voiceCall.removeVoiceCallListener(new JSONObject(), answers);
        assertLastAnswerSucceeded();
        cloud.listener.onUserAudioAvailable("bob", false);
        assertEquals(3, events.answers.size());
        // Removing a second time still succeeds.
        voiceCall.removeVoiceCallListener(new JSONObject(), answers);
        assertLastAnswerSucceeded();
    }

    @Test
    public void loginSignsInAndNeedsAUserSigWithoutServerAuth() {
        assertLastAnswerSucceeded();
        assertEquals("me", V2TIMManager.getInstance().getLoginUser());

        // Without userSig, login fails with code 110 and does not sign in.
        voiceCall.login(json("sdkAppId", 1400000001, "userId", "me"), answers);
        assertEquals(JSON.parseObject("{\"code\":110,\"msg\":\"userSig参数为必填\"}"), answers.last());
    }

    @Test
    public void logoutSignsOutAndStopsListening() {
        voiceCall.logout(new JSONObject(), answers);
        assertLastAnswerSucceeded();
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
        assertTrue(signaling.listeners.isEmpty());
    }

    @Test
    public void callEntersARoomWithLocalAudioAndInvitesTheUser() {
        voiceCall.call(json("userId", "bob"), answers);
        assertLastAnswerSucceeded();
        // The caller enters a generated positive room as "me", with local audio and volume
        // evaluation on, and sends one invitation holding only the callee.
        assertEquals("me", cloud.room.userId);
        assertTrue(cloud.room.roomId > 0);
        assertTrue(cloud.localAudio);
        assertTrue(cloud.volumeEvaluationInterval > 0);
        assertEquals(Collections.singletonList(Collections.singletonList("bob")), new ArrayList<>(signaling.openInvites.values()));
    }

    @Test
    public void groupCallInvitesTheUsersInOneInvitationThenAddsMore() {
        voiceCall.groupCall(json("userIdList", Arrays.asList("bob", "carol"), "groupId", "g1"), answers);
        assertLastAnswerSucceeded();
        assertEquals(Collections.singletonList(Arrays.asList("bob", "carol")), new ArrayList<>(signaling.openInvites.values()));

        // Only the user not yet invited gets a second invitation, and JS hears
        // onGroupCallInviteeListUpdate listing just that user.
        voiceCall.groupCall(json("userIdList", Arrays.asList("bob", "dave"), "groupId", "g1"), answers);
        assertEquals(JSON.parseObject("{\"eventType\":\"onGroupCallInviteeListUpdate\",\"userIdList\":[\"dave\"]}"), events.last());
        assertEquals(2, signaling.openInvites.size());
    }

    @Test
    public void acceptEntersTheInvitersRoom() {
        receiveInvitation("remote-1", "g1", Arrays.asList("me", "carol"));
        // The listed invitees exclude the local user, and isFromGroup is true because a groupId
        // was given.
        assertEquals(JSON.parseObject("{\"eventType\":\"onInvited\",\"sponsor\":\"alice\",\"userIdList\":[\"carol\"],"
                + "\"isFromGroup\":true,\"callType\":2}"), events.last());

        voiceCall.accept(new JSONObject(), answers);
        assertLastAnswerSucceeded();
        // accept answers the stored invitation and joins the room number carried in CALL_DATA.
        assertTrue(signaling.answers.containsKey("remote-1"));
        assertEquals(4321, cloud.room.roomId);
        assertTrue(cloud.localAudio);
    }

    @Test
    public void rejectAnswersTheInvitationAndStaysFree() {
        receiveInvitation("remote-1", null, Collections.singletonList("me"));
        voiceCall.reject(new JSONObject(), answers);
        assertLastAnswerSucceeded();
        // reject answers with empty data and enters no room.
        assertEquals("", signaling.answers.get("remote-1"));
        assertNull(cloud.room);

        receiveInvitation("remote-2", null, Collections.singletonList("me"));
        // The second invitation still produces onInvited, so rejecting left the line free.
        assertEquals(Arrays.asList("onInvited", "onInvited"), eventTypes().subList(1, 3));
    }

    @Test
    public void hangupBeforeAnyoneJoinedCancelsTheInvitationAndLeaves() {
        voiceCall.call(json("userId", "bob"), answers);
        voiceCall.hangup(new JSONObject(), answers);
        assertLastAnswerSucceeded();
        // Hanging up before anyone joined cancels the open invitation, leaves the room and stops
        // local audio.
        assertTrue(signaling.openInvites.isEmpty());
        assertNull(cloud.room);
        assertFalse(cloud.localAudio);
    }

    @Test
    public void setMicMuteMutesLocalAudio() {
        voiceCall.setMicMute(json("isMute", true), answers);
        assertLastAnswerSucceeded();
        assertTrue(cloud.localAudioMuted);
    }

    @Test
    public void setHandsFreeRoutesAudioToSpeakerOrEarpiece() {
        voiceCall.setHandsFree(json("isHandsFree", false), answers);
        assertLastAnswerSucceeded();
        // false routes audio to the earpiece; a missing key falls back to the speaker.
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, cloud.audioRoute);
        voiceCall.setHandsFree(new JSONObject(), answers);
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, cloud.audioRoute);
    }

    @Test
    public void destroyLeavesTheCallAndDropsTheSharedInstance() {
        TRTCCalling calling = TRTCCalling.sharedInstance(activity);
        voiceCall.call(json("userId", "bob"), answers);
        voiceCall.destroy(new JSONObject(), answers);
        assertLastAnswerSucceeded();
        assertNull(cloud.room);
        assertTrue(signaling.listeners.isEmpty());
        // After destroy, sharedInstance builds a new object instead of returning the old one.
        assertNotSame(calling, TRTCCalling.sharedInstance(activity));
    }

    @Test
    public void audioEffectsAndFloatingWindowNeedTheLicence() throws Exception {
        String[] methods = {"enableVoiceEarMonitor", "setVoiceEarMonitorVolume", "setVoiceReverbType", "setVoiceChangerType",
                "setVoiceCaptureVolume", "showFloatingWindow", "hideFloatingWindow"};
        for (String method : methods) {
            // Each method is found by reflection with the (JSONObject, UniJSCallback) signature
            // and must answer code 110 with the licence message. The method name is the assertion
            // message, so a failure names the method.
            RYTrtcVoiceCall.class.getMethod(method, JSONObject.class, io.dcloud.feature.uniapp.bridge.UniJSCallback.class)
                    .invoke(voiceCall, json("volume", 50, "mode", 1), answers);
            assertEquals(method, JSON.parseObject("{\"code\":110,\"msg\":\"您未注册sdktoken平台应用, 请先开通\"}"), answers.last());
        }
    }

    @Test
    public void rejectionAndBusyLineReachTheCallerThenTheCallEnds() {
        // No groupId is given. One invitee rejects with empty data (onReject) and the other with
        // line_busy (onLineBusy); with nobody left, the call ends and the room is left.
        voiceCall.groupCall(json("userIdList", Arrays.asList("bob", "carol")), answers);
        for (V2TIMSignalingListener listener : signaling.listeners) {
            listener.onInviteeRejected(inviteIdOf("bob"), "bob", "");
            listener.onInviteeRejected(inviteIdOf("carol"), "carol", "{\"line_busy\":true}");
        }
        assertEquals(Arrays.asList("onReject", "onLineBusy", "onCallEnd"), eventTypes().subList(1, 4));
        assertNull(cloud.room);
    }

    @Test
    public void unansweredInvitationTimesOutAndEndsTheCall() {
        voiceCall.call(json("userId", "bob"), answers);
        // At 29 seconds nothing beyond the first answer has arrived. One more second reaches 30,
        // which gives onNoResp for the callee and then onCallEnd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, events.answers.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(JSON.parseObject("{\"eventType\":\"onNoResp\",\"userId\":\"bob\"}"), events.answers.get(1));
        assertEquals("onCallEnd", events.last().getString("eventType"));
    }

    @Test
    public void lastRemoteUserLeavingEndsTheCall() {
        voiceCall.call(json("userId", "bob"), answers);
        // Runs the main-looper work posted by call before the remote user's room events arrive.
        idle();
        cloud.listener.onRemoteUserEnterRoom("bob");
        // The only remote user leaving ends the call and leaves the room.
        cloud.listener.onRemoteUserLeaveRoom("bob", 0);
        assertEquals(Arrays.asList("onUserEnter", "onUserLeave", "onCallEnd"), eventTypes().subList(1, 4));
        assertNull(cloud.room);
    }

    @Test
    public void anInvitationWhileInACallIsRejectedAsBusy() {
        voiceCall.call(json("userId", "bob"), answers);
        receiveInvitation("remote-2", null, Collections.singletonList("me"));
        // While a call is active, the new invitation never reaches JS and is answered with
        // line_busy true.
        assertEquals(1, events.answers.size());
        assertTrue(JSON.parseObject(signaling.answers.get("remote-2")).getBooleanValue("line_busy"));
    }

    @Test
    public void theInviteeHearsOfCancelAndTimeout() {
        receiveInvitation("remote-1", null, Collections.singletonList("me"));
        // This invitation arrives while remote-1 is still pending, so it is answered busy (checked
        // below).
        receiveInvitation("remote-2", null, Collections.singletonList("me"));
        for (V2TIMSignalingListener listener : signaling.listeners) {
            listener.onInvitationCancelled("remote-1", "alice", "");
        }
        receiveInvitation("remote-3", null, Collections.singletonList("me"));
        for (V2TIMSignalingListener listener : signaling.listeners) {
            listener.onInvitationTimeout("remote-3", Collections.singletonList("me"));
        }
        // Cancelling remote-1 frees the line, so remote-3 is offered again and then times out.
        assertEquals(Arrays.asList("onInvited", "onCallingCancel", "onInvited", "onCallingTimeout"), eventTypes().subList(1, 5));
        assertTrue(JSON.parseObject(signaling.answers.get("remote-2")).getBooleanValue("line_busy"));
    }

    @Test
    public void voiceVolumesNameTheLocalUserByItsId() {
        TRTCCloudDef.TRTCVolumeInfo local = new TRTCCloudDef.TRTCVolumeInfo();
        // An entry with an empty userId is expected to be reported as the logged-in user "me".
        local.userId = "";
        local.volume = 40;
        TRTCCloudDef.TRTCVolumeInfo bob = new TRTCCloudDef.TRTCVolumeInfo();
        bob.userId = "bob";
        bob.volume = 70;
        // The callback takes an ArrayList, hence the copy. Entry order is not checked, only
        // membership.
        cloud.listener.onUserVoiceVolume(new ArrayList<>(Arrays.asList(local, bob)), 70);
        JSONObject event = events.last();
        assertEquals("onUserVoiceVolume", event.getString("eventType"));
        assertEquals(2, event.getJSONArray("volumeList").size());
        assertTrue(event.getJSONArray("volumeList").contains(JSON.parseObject("{\"userId\":\"me\",\"volume\":40}")));
        assertTrue(event.getJSONArray("volumeList").contains(JSON.parseObject("{\"userId\":\"bob\",\"volume\":70}")));
    }
}
