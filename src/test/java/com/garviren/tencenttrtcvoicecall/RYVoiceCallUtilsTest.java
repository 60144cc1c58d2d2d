/*
 * Checks that checkAuth returns false when sdkAppId or packageName is missing, and also when both
 * are present but the auth server cannot be reached from the test.
 */
package com.garviren.tencenttrtcvoicecall;

import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class RYVoiceCallUtilsTest {

    @Test
    public void checkAuthRefusesWithoutItsKeysOrItsServer() {
        RYVoiceCallUtils utils = RYVoiceCallUtils.getInstance();
        JSONObject noPackage = new JSONObject();
        noPackage.put("sdkAppId", 1400000001);
        JSONObject noAppId = new JSONObject();
        noAppId.put("packageName", "com.example.app");
        JSONObject both = new JSONObject();
        // putAll merges the two one-key objects, so both carries sdkAppId and packageName.
        both.putAll(noPackage);
        both.putAll(noAppId);

        assertFalse(utils.checkAuth("/app/trtcvoicecall/auth", noPackage));
        assertFalse(utils.checkAuth("/app/trtcvoicecall/auth", noAppId));
        // The auth server cannot be reached here: the check stays refused.
        assertFalse(utils.checkAuth("/app/trtcvoicecall/auth", both));
    }
}
