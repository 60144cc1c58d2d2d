/*
 * Builds the uni-app module under Robolectric and drives init first. With no sdkAppId, init must
 * answer with a code-110 message. With an sdkAppId it must answer NOT_REGISTERED. After that,
 * every other public method marked @UniJSMethod must answer NOT_REGISTERED too, through one shared
 * recording callback.
 */
package com.garviren.tencenttrtcvoicecall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.RecordingJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class RYVoiceCallModuleTest {
    private static final JSONObject NOT_REGISTERED = JSON.parseObject("{\"code\":110,\"msg\":\"您未注册sdktoken平台应用, 请先开通\"}");

    @Test
    public void everyMethodStaysBehindTheLicenceCheck() throws Exception {
        RYVoiceCallModule module = new RYVoiceCallModule();
        // The module is given a UniSDKInstance around an activity that Robolectric has created and
        // taken through setup.
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        RecordingJSCallback callback = new RecordingJSCallback();

        module.init(new JSONObject(), callback);
        assertEquals(JSON.parseObject("{\"code\":110,\"msg\":\"sdkAppId参数为必填\"}"), callback.last());
        JSONObject options = new JSONObject();
        // With sdkAppId present, init passes the required-parameter check, and from here on every
        // answer is expected to be NOT_REGISTERED.
        options.put("sdkAppId", 1400000001);
        module.init(options, callback);
        assertEquals(NOT_REGISTERED, callback.last());

        int checked = 0;
        // getMethods also returns inherited public methods. Each annotated method must take a
        // JSONObject and a callback, or invoke throws.
        for (Method method : RYVoiceCallModule.class.getMethods()) {
            if (method.isAnnotationPresent(UniJSMethod.class) && !method.getName().equals("init")) {
                method.invoke(module, new JSONObject(), callback);
                assertEquals(method.getName(), NOT_REGISTERED, callback.last());
                checked++;
            }
        }
        // The two init calls left two answers, so the remaining answers must equal the methods
        // checked. A method that answered twice, or not at all, breaks this count.
        assertEquals(callback.answers.size() - 2, checked);
    }
}
