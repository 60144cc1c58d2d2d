/*
 * Implements calls by combining IM signaling with a TRTC room. The caller picks a random room id,
 * enters that room, and sends invitations whose JSON data holds call_type and room_id. Callees
 * read that data and enter the same room when they accept. Signaling and room events update two
 * sets of state: the pending invitations, mapped per invitee, and the set of remote users in the
 * room. When both are empty during a call, endCallIfAlone leaves the room and reports onCallEnd.
 * stopCall resets all call state, and every delegate receives each event.
 */
package com.garviren.tencenttrtcvoicecall.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garviren.tencenttrtcvoicecall.model.TRTCCalling;
import com.garviren.tencenttrtcvoicecall.model.TRTCCallingDelegate;
import com.garviren.tencenttrtcvoicecall.model.impl.base.TRTCLogger;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通话实现：邀请通过 IM 信令收发，接通后双方进入同一个 TRTC 房间。
 */
public class TRTCCallingImpl extends TRTCCalling {
    /**
     * Tag for every log line written here.
     */
    private static final String TAG = "TRTCCallingImpl";
    // 邀请超时（秒）
    private static final int TIME_OUT_COUNT = 30;
    // 音量回调间隔（毫秒）
    private static final int VOLUME_EVALUATION_INTERVAL = 300;
    // 邀请数据的字段
    private static final String KEY_CALL_TYPE = "call_type";
    /**
     * An incoming invitation whose data lacks this key is ignored, not reported.
     */
    private static final String KEY_ROOM_ID = "room_id";
    /**
     * Sent as {"line_busy":true} when rejecting because this side is busy; the caller reads it to
     * choose onLineBusy.
     */
    private static final String KEY_LINE_BUSY = "line_busy";

    private final Context mContext;
    private final TRTCCloud mTRTCCloud;
    private final V2TIMSignalingManager mSignalingManager;
    /**
     * Copy-on-write lets a delegate add or remove delegates while an event is being delivered.
     */
    private final List<TRTCCallingDelegate> mDelegates = new CopyOnWriteArrayList<>();
    private final Random mRandom = new Random();

    /**
     * These three are set only after a successful login, and enterRoom reads them.
     */
    private int mSdkAppId;
    private String mUserId;
    private String mUserSig;

    // 是否在通话中（主叫发起后或被叫接听后）
    private boolean mIsOnCalling;
    /**
     * In the range 1 to Integer.MAX_VALUE-1 while in a call; stopCall resets it to 0.
     */
    private int mCurRoomId;
    private int mCurCallType;
    /**
     * Null or empty means invitations go out one per user instead of as a single group invitation.
     */
    private String mCurGroupId;
    // 主叫：尚未应答的被叫 userId 到邀请 id
    private final Map<String, String> mInvitations = new LinkedHashMap<>();
    // 房间内的远端用户
    private final Set<String> mRoomUsers = new HashSet<>();
    // 被叫：收到且尚未应答的邀请
    private String mCurInviteId;

    /**
     * Used for fire-and-forget signaling calls; success is ignored and errors are only logged.
     */
    private final V2TIMCallback mLogCallback = new V2TIMCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String desc) {
            TRTCLogger.e(TAG, "signaling error " + code + ": " + desc);
        }
    };

    /**
     * Registered with the signaling manager only after login succeeds.
     */
    private final V2TIMSignalingListener mSignalingListener = new V2TIMSignalingListener() {
        @Override
        public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
            // Unparsable data gives null, so the invitation is dropped.
            JSONObject callData = parseCallData(data);
            if (null == callData || !callData.containsKey(KEY_ROOM_ID)) {
                return;
            }
            // Busy when already in a call or still holding an unanswered invitation, so a second
            // invitation is rejected immediately.
            if (mIsOnCalling || null != mCurInviteId) {
                TRTCLogger.i(TAG, "busy, reject " + inviteID + " from " + inviter);
                JSONObject busy = new JSONObject();
                busy.put(KEY_LINE_BUSY, true);
                mSignalingManager.reject(inviteID, busy.toJSONString(), mLogCallback);
                return;
            }
            // Records the invitation so that accept, reject, cancel and timeout can match it.
            mCurInviteId = inviteID;
            mCurRoomId = callData.getIntValue(KEY_ROOM_ID);
            mCurCallType = callData.getIntValue(KEY_CALL_TYPE);
            mCurGroupId = groupID;
            // Copies the list before removing this user, so delegates receive only the other
            // invitees.
            List<String> others = new ArrayList<>(inviteeList);
            others.remove(mUserId);
            for (TRTCCallingDelegate delegate : mDelegates) {
                // Counts as a group invitation whenever groupID is non-empty.
                delegate.onInvited(inviter, others, !TextUtils.isEmpty(groupID), mCurCallType);
            }
        }

        @Override
        public void onInviteeAccepted(String inviteID, String invitee, String data) {
            // Only an answer carrying the id recorded for that invitee counts.
            if (inviteID.equals(mInvitations.get(invitee))) {
                mInvitations.remove(invitee);
                // Counting the user as present straight away keeps endCallIfAlone from ending the
                // call before their room entry is reported.
                mRoomUsers.add(invitee);
            }
        }

        @Override
        public void onInviteeRejected(String inviteID, String invitee, String data) {
            // remove returns the recorded id, and the method continues only if it matches this
            // invitation.
            if (!inviteID.equals(mInvitations.remove(invitee))) {
                return;
            }
            JSONObject rejectData = parseCallData(data);
            // For example, data of {"line_busy":true} leads to onLineBusy; any other data, or data
            // that cannot be parsed, leads to onReject.
            boolean isBusy = null != rejectData && rejectData.getBooleanValue(KEY_LINE_BUSY);
            for (TRTCCallingDelegate delegate : mDelegates) {
                if (isBusy) {
                    delegate.onLineBusy(invitee);
                } else {
                    delegate.onReject(invitee);
                }
            }
            // Ends the call if this was the last pending invitee and nobody is in the room.
            endCallIfAlone();
        }

        @Override
        public void onInvitationCancelled(String inviteID, String inviter, String data) {
            // Callee side: only a cancel of the invitation currently held counts.
            if (!inviteID.equals(mCurInviteId)) {
                return;
            }
            mCurInviteId = null;
            for (TRTCCallingDelegate delegate : mDelegates) {
                delegate.onCallingCancel();
            }
        }

        @Override
        public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
            // Callee side: our own pending invitation expired.
            if (inviteID.equals(mCurInviteId)) {
                mCurInviteId = null;
                for (TRTCCallingDelegate delegate : mDelegates) {
                    delegate.onCallingTimeout();
                }
                return;
            }
            // Caller side: each invitee still waiting on this id is dropped and reported as having
            // not responded.
            for (String invitee : inviteeList) {
                if (inviteID.equals(mInvitations.get(invitee))) {
                    mInvitations.remove(invitee);
                    for (TRTCCallingDelegate delegate : mDelegates) {
                        delegate.onNoResp(invitee);
                    }
                }
            }
            // For example, when the only invitee times out, both sets are empty and the call ends.
            endCallIfAlone();
        }
    };

    private final TRTCCloudListener mTRTCCloudListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            TRTCLogger.i(TAG, "onEnterRoom " + result);
            // A negative result means entry failed; the call state is reset before delegates see
            // the error code.
            if (result < 0) {
                stopCall();
                for (TRTCCallingDelegate delegate : mDelegates) {
                    delegate.onError((int) result, "enter room failed");
                }
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // A user who appears in the room is no longer pending, even if their accept signal has
            // not arrived.
            mInvitations.remove(userId);
            mRoomUsers.add(userId);
            for (TRTCCallingDelegate delegate : mDelegates) {
                delegate.onUserEnter(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // Dropping the last remote user while nothing is pending ends the call.
            mRoomUsers.remove(userId);
            for (TRTCCallingDelegate delegate : mDelegates) {
                delegate.onUserLeave(userId);
            }
            endCallIfAlone();
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            for (TRTCCallingDelegate delegate : mDelegates) {
                delegate.onUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            for (TRTCCallingDelegate delegate : mDelegates) {
                delegate.onUserVideoAvailable(userId, available);
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // Rebuilt on each callback, so delegates receive only this round's volumes.
            Map<String, Integer> volumeMap = new HashMap<>();
            for (TRTCCloudDef.TRTCVolumeInfo info : userVolumes) {
                // 本地用户的 userId 为空
                volumeMap.put(TextUtils.isEmpty(info.userId) ? mUserId : info.userId, info.volume);
            }
            for (TRTCCallingDelegate delegate : mDelegates) {
                delegate.onUserVoiceVolume(volumeMap);
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            for (TRTCCallingDelegate delegate : mDelegates) {
                delegate.onNetworkQuality(localQuality, remoteQuality);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            for (TRTCCallingDelegate delegate : mDelegates) {
                delegate.onError(errCode, errMsg);
            }
        }
    };

    /**
     * The TRTC listener is attached here; the signaling listener waits for login.
     */
    public TRTCCallingImpl(Context context) {
        mContext = context;
        mTRTCCloud = TRTCCloud.sharedInstance(context);
        mTRTCCloud.setListener(mTRTCCloudListener);
        mSignalingManager = V2TIMManager.getSignalingManager();
    }

    @Override
    public void destroy() {
        // Leaves the room and clears call state before detaching the listeners, then releases the
        // shared instance.
        stopCall();
        mSignalingManager.removeSignalingListener(mSignalingListener);
        mTRTCCloud.setListener(null);
        super.destroy();
    }

    @Override
    public void addDelegate(TRTCCallingDelegate delegate) {
        mDelegates.add(delegate);
    }

    @Override
    public void removeDelegate(TRTCCallingDelegate delegate) {
        mDelegates.remove(delegate);
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig, ActionCallBack callback) {
        // The SDK is initialized with the app id on every login attempt.
        V2TIMManager.getInstance().initSDK(mContext, sdkAppId);
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The credentials are stored only on success, so enterRoom never uses ones from a
                // failed login.
                mSdkAppId = sdkAppId;
                mUserId = userId;
                mUserSig = userSig;
                // Removing before adding keeps repeated logins from registering the listener
                // twice.
                mSignalingManager.removeSignalingListener(mSignalingListener);
                mSignalingManager.addSignalingListener(mSignalingListener);
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                TRTCLogger.e(TAG, "login error " + code + ": " + desc);
                callback.onError(code, desc);
            }
        });
    }

    @Override
    public void logout(ActionCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Stops incoming invitations; the app id and any call state are left as they are.
                mSignalingManager.removeSignalingListener(mSignalingListener);
                mUserId = null;
                mUserSig = null;
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    @Override
    public void call(List<String> userIdList, int type) {
        groupCall(userIdList, type, null);
    }

    /**
     * While idle, enters a new room and invites the users; during a call, invites the ones not yet
     * in it.
     */
    @Override
    public void groupCall(List<String> userIdList, int type, String groupId) {
        // Recorded first, because mIsOnCalling is set below and the update event depends on the
        // earlier value.
        boolean wasOnCalling = mIsOnCalling;
        if (!wasOnCalling) {
            mIsOnCalling = true;
            // nextInt(Integer.MAX_VALUE - 1) gives 0 to MAX-2, so adding 1 keeps the id off 0; a
            // draw of 0 becomes room 1.
            mCurRoomId = mRandom.nextInt(Integer.MAX_VALUE - 1) + 1;
            mCurCallType = type;
            mCurGroupId = groupId;
            // The room is entered before any invitation goes out.
            enterRoom();
        }
        List<String> newUsers = new ArrayList<>();
        for (String userId : userIdList) {
            // Skips empty ids, this user, users already invited or in the room, and repeats;
            // ["b","b","me",""] from user "me" becomes ["b"].
            if (!TextUtils.isEmpty(userId) && !userId.equals(mUserId) && !mInvitations.containsKey(userId)
                    && !mRoomUsers.contains(userId) && !newUsers.contains(userId)) {
                newUsers.add(userId);
            }
        }
        // With nobody new to invite, a fresh call still stays in the room it just entered.
        if (newUsers.isEmpty()) {
            return;
        }
        JSONObject callData = new JSONObject();
        // Uses the current call's type, so during a running call the type argument has no effect.
        callData.put(KEY_CALL_TYPE, mCurCallType);
        callData.put(KEY_ROOM_ID, mCurRoomId);
        String data = callData.toJSONString();
        // One-to-one invitations each get their own id; a group invitation gives every user the
        // same id.
        if (TextUtils.isEmpty(mCurGroupId)) {
            for (String userId : newUsers) {
                mInvitations.put(userId, mSignalingManager.invite(userId, data, false, null, TIME_OUT_COUNT, mLogCallback));
            }
        } else {
            String inviteId = mSignalingManager.inviteInGroup(mCurGroupId, newUsers, data, false, TIME_OUT_COUNT, mLogCallback);
            for (String userId : newUsers) {
                mInvitations.put(userId, inviteId);
            }
        }
        // Only an already running call reports the added invitees.
        if (wasOnCalling) {
            for (TRTCCallingDelegate delegate : mDelegates) {
                delegate.onGroupCallInviteeListUpdate(newUsers);
            }
        }
    }

    @Override
    public void accept() {
        if (null == mCurInviteId) {
            TRTCLogger.w(TAG, "accept: no invitation");
            return;
        }
        // The acceptance is sent before the room is entered, with empty data.
        mSignalingManager.accept(mCurInviteId, "", mLogCallback);
        // Cleared so that a later invitation is not treated as busy.
        mCurInviteId = null;
        mIsOnCalling = true;
        enterRoom();
    }

    @Override
    public void reject() {
        if (null == mCurInviteId) {
            TRTCLogger.w(TAG, "reject: no invitation");
            return;
        }
        // Rejects with empty data, so the caller reports onReject rather than onLineBusy.
        mSignalingManager.reject(mCurInviteId, "", mLogCallback);
        mCurInviteId = null;
    }

    /**
     * Before anyone has joined, the open invitations are cancelled; then the room is left.
     */
    @Override
    public void hangup() {
        // Once someone has joined, open invitations are not cancelled; stopCall just forgets them.
        if (mRoomUsers.isEmpty()) {
            // The set removes duplicates, so a group invitation shared by several users is
            // cancelled once.
            for (String inviteId : new HashSet<>(mInvitations.values())) {
                mSignalingManager.cancel(inviteId, "", mLogCallback);
            }
        }
        // Hanging up does not send onCallEnd to the delegates.
        stopCall();
    }

    @Override
    public void setMicMute(boolean isMute) {
        mTRTCCloud.muteLocalAudio(isMute);
    }

    @Override
    public void setHandsFree(boolean isHandsFree) {
        // true routes audio to the speaker and false to the earpiece.
        mTRTCCloud.setAudioRoute(isHandsFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    @Override
    public TXAudioEffectManager getAudioEffectManager() {
        return mTRTCCloud.getAudioEffectManager();
    }

    private void enterRoom() {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = mSdkAppId;
        params.userId = mUserId;
        params.userSig = mUserSig;
        params.roomId = mCurRoomId;
        // Volume reports arrive about every 300 ms and feed onUserVoiceVolume.
        mTRTCCloud.enableAudioVolumeEvaluation(VOLUME_EVALUATION_INTERVAL);
        mTRTCCloud.startLocalAudio();
        // Joins the room by its numeric id, using the stored login credentials and the audio-call
        // scene.
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
    }

    /**
     * Ends the call once nobody is left to wait for and nobody is in the room.
     */
    private void endCallIfAlone() {
        // Does nothing outside a call or while anyone is pending or present.
        if (!mIsOnCalling || !mInvitations.isEmpty() || !mRoomUsers.isEmpty()) {
            return;
        }
        stopCall();
        for (TRTCCallingDelegate delegate : mDelegates) {
            delegate.onCallEnd();
        }
    }

    /**
     * Resets all call state except mCurCallType, which the next call overwrites.
     */
    private void stopCall() {
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.exitRoom();
        mIsOnCalling = false;
        mCurRoomId = 0;
        mCurGroupId = null;
        // Also drops an unanswered incoming invitation, without replying to it.
        mCurInviteId = null;
        mInvitations.clear();
        mRoomUsers.clear();
    }

    /**
     * Returns null for data that cannot be parsed, and callers treat null as absent.
     */
    private static JSONObject parseCallData(String data) {
        try {
            return JSON.parseObject(data);
        } catch (Exception e) {
            return null;
        }
    }
}
