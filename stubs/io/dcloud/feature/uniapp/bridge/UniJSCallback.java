// Stand-in for the uni-app host's plug-in API (not served by any registry): a JavaScript callback.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Answers JavaScript once; the callback is released after it. */
    void invoke(Object data);

    /** Answers JavaScript and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
