// Stand-in for the Tencent IM SDK, served only as an Android AAR whose work is done in native code and on
// Tencent's cloud: an in-memory replacement with the members that this project calls.
// Login, messages, groups and user info are kept in this process; what other users do reaches the
// listeners, which stay public so that the cloud's side (an example or a test) can deliver it.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_NOT_INITIALIZED = 1001;
    static final int ERR_INVALID_PARAMETERS = 1002;
    static final int ERR_NOT_LOGGED_IN = 1003;
    static final int ERR_NOT_FOUND = 1004;
    static final int ERR_ALREADY_EXISTS = 1005;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMSignalingManager signalingManager = new V2TIMSignalingManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();

    public final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    public final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    public final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();

    private int sdkAppID;
    private String loginUser;
    private int loginStatus = V2TIM_STATUS_LOGOUT;
    private int lastMsgID;
    private int lastGroupID;
    private final Map<String, V2TIMGroupInfo> groups = new LinkedHashMap<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final Map<String, V2TIMUserFullInfo> users = new HashMap<>();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return signalingManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    /** The app's sdkAppID, which login needs. */
    public boolean initSDK(Context context, int sdkAppID) {
        this.sdkAppID = sdkAppID;
        return sdkAppID > 0;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (sdkAppID <= 0) {
            callback.onError(ERR_NOT_INITIALIZED, "initSDK with a sdkAppID first");
        } else if (isEmpty(userID) || isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID and userSig are required");
        } else {
            // Any non-empty userSig is accepted here, whereas the SDK has the cloud verify it.
            loginUser = userID;
            loginStatus = V2TIM_STATUS_LOGINED;
            callback.onSuccess();
        }
    }

    public void logout(V2TIMCallback callback) {
        if (loginStatus == V2TIM_STATUS_LOGOUT) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(callback);
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(callback);
    }

    private String send(V2TIMValueCallback<V2TIMMessage> callback) {
        // The text, custom data, receiver and priority are ignored and nothing reaches anyone.
        // onSuccess gets an empty V2TIMMessage before send returns, while the SDK sends through
        // the cloud and answers with the message it sent.
        String msgID = "msg-" + (++lastMsgID);
        callback.onSuccess(new V2TIMMessage());
        return msgID;
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupType(groupType);
        info.setGroupID(groupID);
        info.setGroupName(groupName);
        createGroup(info, null, callback);
    }

    /** The logged-in user owns the new group; a missing groupID gets one of the cloud's. */
    void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        // Unlike the SDK, which refuses to create a group before login, this stub has no login
        // check. A null loginUser therefore becomes owner and member here.
        String groupID = isEmpty(info.getGroupID()) ? "group-" + (++lastGroupID) : info.getGroupID();
        if (groups.containsKey(groupID)) {
            callback.onError(ERR_ALREADY_EXISTS, "group " + groupID + " already exists");
            return;
        }
        info.setGroupID(groupID);
        info.owner = loginUser;
        info.createTime = System.currentTimeMillis() / 1000;
        Set<String> members = new LinkedHashSet<>();
        members.add(loginUser);
        if (memberList != null) {
            for (V2TIMCreateGroupMemberInfo member : memberList) {
                members.add(member.userID);
            }
        }
        groups.put(groupID, info);
        groupMembers.put(groupID, members);
        callback.onSuccess(groupID);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (!groups.containsKey(groupID)) {
            callback.onError(ERR_NOT_FOUND, "no group " + groupID);
            return;
        }
        // The group's groupAddOpt and the message are ignored, so joining always succeeds. In the
        // SDK, a group that forbids joining or needs approval does not admit the user this way.
        groupMembers.get(groupID).add(loginUser);
        callback.onSuccess();
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (!groups.containsKey(groupID) || !groupMembers.get(groupID).remove(loginUser)) {
            callback.onError(ERR_NOT_FOUND, loginUser + " is not in group " + groupID);
            return;
        }
        callback.onSuccess();
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        if (groups.remove(groupID) == null) {
            callback.onError(ERR_NOT_FOUND, "no group " + groupID);
            return;
        }
        groupMembers.remove(groupID);
        callback.onSuccess();
    }

    /** The groups that the logged-in user is a member of. */
    void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        List<V2TIMGroupInfo> joined = new ArrayList<>();
        for (V2TIMGroupInfo info : groups.values()) {
            Set<String> members = groupMembers.get(info.getGroupID());
            if (members.contains(loginUser)) {
                info.memberCount = members.size();
                joined.add(info);
            }
        }
        callback.onSuccess(joined);
    }

    /** Answers with the users whose info has been set. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> infos = new ArrayList<>();
        for (String userID : userIDList) {
            if (users.containsKey(userID)) {
                infos.add(users.get(userID));
            }
        }
        callback.onSuccess(infos);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        info.userID = loginUser;
        users.put(loginUser, info);
        callback.onSuccess();
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
