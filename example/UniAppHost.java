/*
 * Hosts uni-app plug-ins inside a Robolectric test so their JavaScript-facing methods can be run
 * without a device. The test builds one Activity and one UniSDKInstance, then creates every
 * plug-in listed under nativePlugins[].plugins in the asset registry, keyed by its "name". A
 * "component" entry is constructed, asked for its host view, and that view is attached to the
 * page. Any other entry is treated as a module and given the shared instance. A JSON array of
 * calls is then replayed in order, and the main looper is drained after each call so that posted
 * results print before the next entry runs.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Does the uni-app host's part, under Robolectric: opens a page, creates the plug-ins that
 * dcloud_uniplugins.json registers, and runs the JavaScript calls of a file, printing each answer.
 *
 *     mvn -q test -Dtest=UniAppHost -Dcalls=example/calls.json
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {

    @Test
    public void run() throws Exception {
        // setup() takes the Activity through its lifecycle to the resumed state, so
        // android.R.id.content exists when component views are added to it.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The same instance is handed to every component and module, so all plug-ins share one
        // host context.
        UniSDKInstance instance = new UniSDKInstance(page);
        // Keyed by the registry's "name"; if two entries share a name, the later one replaces the
        // earlier one.
        Map<String, Object> plugins = new HashMap<>();
        try (InputStream registry = page.getAssets().open("dcloud_uniplugins.json")) {
            // The expected shape is
            // {"nativePlugins":[{"plugins":[{"type":..,"name":..,"class":..}]}]}, read as UTF-8.
            for (Object group : JSON.parseObject(new String(registry.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("nativePlugins")) {
                for (Object entry : ((JSONObject) group).getJSONArray("plugins")) {
                    JSONObject plugin = (JSONObject) entry;
                    // The class must be on the test classpath, otherwise Class.forName throws and
                    // the test fails.
                    Class<?> type = Class.forName(plugin.getString("class"));
                    // Any other type, including a missing one, takes the module branch.
                    if ("component".equals(plugin.getString("type"))) {
                        // The class needs a public (UniSDKInstance, AbsVContainer,
                        // AbsComponentData) constructor; the parent and the component data are
                        // passed as null.
                        UniComponent component = (UniComponent) type.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                                .newInstance(instance, null, null);
                        // The method is looked up on UniComponent itself, and invoke dispatches to
                        // the subclass override; setAccessible lets the reflective call through
                        // regardless of the method's access.
                        Method hostView = UniComponent.class.getDeclaredMethod("initComponentHostView", Context.class);
                        hostView.setAccessible(true);
                        ((ViewGroup) page.findViewById(android.R.id.content)).addView((View) hostView.invoke(component, page));
                        plugins.put(plugin.getString("name"), component);
                    } else {
                        // Modules need a public no-argument constructor.
                        UniModule module = (UniModule) type.getConstructor().newInstance();
                        // Assigning the field directly is what ties the module to the shared
                        // instance here.
                        module.mUniSDKInstance = instance;
                        plugins.put(plugin.getString("name"), module);
                    }
                }
            }
        }

        // The path comes from -Dcalls and is resolved against the working directory when relative.
        JSONArray calls = JSON.parseArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls", "example/calls.json"))), StandardCharsets.UTF_8));
        for (Object entry : calls) {
            JSONObject call = (JSONObject) entry;
            // An entry such as {"wait":30} advances the paused main looper's clock by 30 s, which
            // runs any delayed messages that fall due in that window.
            if (call.containsKey("wait")) {
                System.out.println("wait " + call.getIntValue("wait") + " s");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(call.getIntValue("wait")));
                continue;
            }
            // Used only as the prefix of printed results, for example "Voice.login -> {...}".
            String name = call.getString("plugin") + "." + call.getString("method");
            // A plug-in name missing from the registry yields null here, and getClass() below then
            // throws.
            Object plugin = plugins.get(call.getString("plugin"));
            // Single-shot and keep-alive results print identically, so a listener-style method can
            // print many lines for one call.
            UniJSCallback callback = new UniJSCallback() {
                @Override
                public void invoke(Object data) {
                    System.out.println(name + " -> " + JSON.toJSONString(data));
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    invoke(data);
                }
            };
            // getMethods covers public inherited methods too, and every annotated overload with
            // the matching name is invoked.
            for (Method method : plugin.getClass().getMethods()) {
                if (method.getName().equals(call.getString("method")) && method.isAnnotationPresent(UniJSMethod.class)) {
                    // One-parameter methods receive only the callback; all others receive (args,
                    // callback), with args null when the entry has no "args".
                    if (method.getParameterCount() == 1) {
                        method.invoke(plugin, callback);
                    } else {
                        method.invoke(plugin, call.getJSONObject("args"), callback);
                    }
                }
            }
            // Runs everything already posted to the main looper, so callbacks posted by the method
            // print before the next entry.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
