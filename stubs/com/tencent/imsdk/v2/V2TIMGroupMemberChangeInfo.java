// Stand-in for the Tencent IM SDK, served only as an Android AAR whose work is done in native code and on
// Tencent's cloud: an in-memory replacement with the members that this project calls.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    private final String userID;
    private final long muteTime;

    /** A member's change as the cloud describes it: how long the member is muted, in seconds. */
    public V2TIMGroupMemberChangeInfo(String userID, long muteTime) {
        this.userID = userID;
        this.muteTime = muteTime;
    }

    public String getUserID() {
        return userID;
    }

    public long getMuteTime() {
        return muteTime;
    }
}
