/*
 * Records each answer a module sends, whether through invoke or invokeAndKeepAlive, in arrival
 * order. Each answer must be a JSONObject, and last reads the newest one, throwing if none has
 * arrived.
 */
package io.dcloud.feature.uniapp.bridge;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A JavaScript callback that keeps each answer it gets. */
public class RecordingJSCallback implements UniJSCallback {
    public final List<JSONObject> answers = new ArrayList<>();

    @Override
    public void invoke(Object data) {
        answers.add((JSONObject) data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        answers.add((JSONObject) data);
    }

    public JSONObject last() {
        return answers.get(answers.size() - 1);
    }
}
