/*
 * Checks that the data model converts between the JavaScript side's integer codes and the SDK's
 * values consistently in both directions. It covers group member roles, group join options, login
 * statuses and genders. It also checks that sample values outside these mappings give -1.
 */
package com.garviren.tencenttrtcvoicecall;

import static org.junit.Assert.assertEquals;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Collections;

public class RYVoiceCallModuleDataModelTest {
    private final RYVoiceCallModuleDataModel model = RYVoiceCallModuleDataModel.getInstance();

    @Test
    public void groupMemberRolesMapBothWays() throws Exception {
        // jsGroupMemberRole is private, so it is looked up by reflection, and setAccessible lets
        // invoke call it.
        Method jsRole = RYVoiceCallModuleDataModel.class.getDeclaredMethod("jsGroupMemberRole", int.class);
        jsRole.setAccessible(true);
        // The index is the JS code and the entry is the native role. For example, JS 1 maps to 300
        // and 300 maps back to 1, and the last entry, 0, maps to JS 3.
        int[] nativeRoles = {200, 300, 400, 0};
        for (int js = 0; js < nativeRoles.length; js++) {
            assertEquals(nativeRoles[js], model.hyGroupMemberRole(js));
            // invoke returns a boxed Integer, so js is boxed as well and the two are compared with
            // equals.
            assertEquals(js, jsRole.invoke(model, nativeRoles[js]));
        }
        assertEquals(-1, model.hyGroupMemberRole(4));
        assertEquals(-1, jsRole.invoke(model, 100));
    }

    @Test
    public void groupAddOptionsMapBothWays() {
        for (int js = 0; js < 3; js++) {
            V2TIMGroupInfo info = new V2TIMGroupInfo();
            info.setGroupAddOpt(model.hyGroupAddOpt(js));
            // The reverse direction is reached through jsGroupInfoList: the first JSON object it
            // builds must carry the JS code that the loop started from.
            assertEquals(js, model.jsGroupInfoList(Collections.singletonList(info)).getJSONObject(0).getIntValue("groupAddOpt"));
        }
        assertEquals(-1, model.hyGroupAddOpt(3));
    }

    @Test
    public void loginStatusesMapToJsCodes() {
        assertEquals(0, model.jsLoginStatus(V2TIMManager.V2TIM_STATUS_LOGINED));
        assertEquals(1, model.jsLoginStatus(V2TIMManager.V2TIM_STATUS_LOGINING));
        assertEquals(2, model.jsLoginStatus(V2TIMManager.V2TIM_STATUS_LOGOUT));
        // 99 matches none of the three status constants, so it falls through to -1.
        assertEquals(-1, model.jsLoginStatus(99));
    }

    @Test
    public void gendersPassThroughAndOthersBecomeMinusOne() {
        for (int js = 0; js < 3; js++) {
            V2TIMUserFullInfo info = new V2TIMUserFullInfo();
            info.setGender(model.hyGender(js));
            assertEquals(js, model.jsUserFullInfo(info).getIntValue("gender"));
        }
        assertEquals(-1, model.hyGender(3));
        V2TIMUserFullInfo unknown = new V2TIMUserFullInfo();
        // 7 is not one of the values hyGender produced for 0 to 2 above, and the JSON gender for
        // it must be -1.
        unknown.setGender(7);
        assertEquals(-1, model.jsUserFullInfo(unknown).getIntValue("gender"));
    }
}
