// Stand-in for the Tencent IM SDK, served only as an Android AAR whose work is done in native code and on
// Tencent's cloud: an in-memory replacement with the members that this project calls.
// This user's invitations are kept until they are cancelled or time out; a timeout reaches the listeners on
// the main looper. What other users do reaches the public listeners from the cloud's side.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMSignalingManager {
    public final List<V2TIMSignalingListener> listeners = new CopyOnWriteArrayList<>();
    /** This user's open invitations: id to invitees, as the cloud holds them. */
    public final Map<String, List<String>> openInvites = new LinkedHashMap<>();
    /** This user's answers to invitations that the cloud delivered: id to the answer's data. */
    public final Map<String, String> answers = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastInviteID;

    public void addSignalingListener(V2TIMSignalingListener listener) {
        listeners.add(listener);
    }

    public void removeSignalingListener(V2TIMSignalingListener listener) {
        listeners.remove(listener);
    }

    public String invite(String invitee, String data, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, int timeout, V2TIMCallback callback) {
        // The SDK uses onlineUserOnly and offlinePushInfo to decide on offline pushes to invitees;
        // this stub ignores both.
        return inviteInGroup(null, Collections.singletonList(invitee), data, onlineUserOnly, timeout, callback);
    }

    /** timeout is in seconds; 0 or less keeps the invitation open until it is answered or cancelled. */
    public String inviteInGroup(String groupID, List<String> inviteeList, String data, boolean onlineUserOnly, int timeout, V2TIMCallback callback) {
        String inviteID = "invite-" + (++lastInviteID);
        openInvites.put(inviteID, inviteeList);
        if (timeout > 0) {
            handler.postDelayed(() -> {
                List<String> invitees = openInvites.remove(inviteID);
                if (invitees != null) {
                    for (V2TIMSignalingListener listener : listeners) {
                        listener.onInvitationTimeout(inviteID, invitees);
                    }
                }
            }, timeout * 1000L);
        }
        callback.onSuccess();
        return inviteID;
    }

    /** Only an open invitation of this user's can be cancelled. */
    public void cancel(String inviteID, String data, V2TIMCallback callback) {
        if (openInvites.remove(inviteID) == null) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "no open invitation " + inviteID);
            return;
        }
        callback.onSuccess();
    }

    public void accept(String inviteID, String data, V2TIMCallback callback) {
        answers.put(inviteID, data);
        callback.onSuccess();
    }

    public void reject(String inviteID, String data, V2TIMCallback callback) {
        answers.put(inviteID, data);
        callback.onSuccess();
    }
}
