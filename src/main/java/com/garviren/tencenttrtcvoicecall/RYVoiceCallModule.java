/*
 * Exposes Tencent IM and TRTC calling features to uni-app JavaScript as a module whose exported
 * methods run off the UI thread, each taking a JSON options object and a JS callback. init must
 * succeed first: it asks RYVoiceCallUtils to check the sdkAppId and app package name, stores the
 * answer in isAuth, and fetches the calling object and IM managers that the other methods use.
 * Every other exported method answers with the registration error while isAuth is false. Listeners
 * come in two kinds: one replaceable slot per event source, handled by set* and by remove* without
 * an id, and any number of extra ones from add*, kept in maps under a random UUID that JS passes
 * back to remove*. Results go out through the private helpers at the end: one-shot answers use
 * invoke, while listener and send callbacks use invokeAndKeepAlive so the same JS function can
 * fire again.
 */
package com.garviren.tencenttrtcvoicecall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garviren.tencenttrtcvoicecall.model.TRTCCalling;
import com.garviren.tencenttrtcvoicecall.model.TRTCCallingDelegate;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The manager fields stay null until init succeeds. Because isAuth starts false, no exported
 * method other than init gets past its first check before that happens.
 */
public class RYVoiceCallModule extends UniModule {
    /**
     * Singleton fetched in init. Its js* methods turn SDK values into JS values and its hy*
     * methods turn JS numbers into SDK constants, for example login status, message priority,
     * group roles and gender.
     */
    private RYVoiceCallModuleDataModel moduleDataModel;
    /**
     * Result of the most recent init check. Every exported method except init reads it first. It
     * is a boxed Boolean, so each !isAuth test unboxes it.
     */
    private Boolean isAuth = false;
    /**
     * Once this is true it stays true. setVoiceCallListener only reads the option while the flag
     * is still false, so a later call that passes false cannot turn it off.
     */
    private Boolean isUserVolume = false;
    private TRTCCalling mVoiceCall;
    private V2TIMManager mManager;
    private V2TIMSignalingManager mSignalingManager;
    private V2TIMGroupManager mTIMGroupManager;
    private V2TIMOfflinePushManager mTIMOfflinePushManager;
    /**
     * JS callbacks for the single-slot listeners. A set* method stores one here, and remove*
     * without listenerId sets it back to null.
     */
    private UniJSCallback mVoiceCallListenCallback;
    private UniJSCallback mSdkListenCallback;
    private UniJSCallback mSimpleMsgListenCallback;
    private UniJSCallback mSignalingListenCallback;
    private UniJSCallback mGroupListenCallback;
    /**
     * Wrappers installed by the set* methods. They are kept so the next set* or remove* call can
     * hand the wrapper's getListener() result to the matching SDK remove method.
     */
    private RYVoiceCallListener mVoiceCallListener;
    private RYSDKListener mSDKListener;
    private RYSimpleMsgListener mSimpleMsgListener;
    private RYSignalingListener mSignalingListener;
    private RYGroupListener mGroupListener;
    /**
     * Listeners created by add*, keyed by the UUID string returned to JS. remove* with that id
     * detaches the listener and deletes the entry. An id that is not in the map is ignored, but
     * the call still reports success.
     */
    private HashMap<String, RYSDKListener> mSDKListenerList;
    private HashMap<String, RYSimpleMsgListener> mSimpleMsgListenerList;
    private HashMap<String, RYSignalingListener> mSignalingListenerList;
    private HashMap<String, RYGroupListener> mGroupListenerList;


    @UniJSMethod(uiThread = false)
    public void init(JSONObject options, UniJSCallback callback) {
        // A missing sdkAppId ends init here, before the check runs, so isAuth keeps whatever value
        // it already had.
        if (!options.containsKey("sdkAppId")) {
            callbackParam(callback, "sdkAppId参数为必填");
            return;
        }
        // fastjson's getIntValue converts the stored value to an int. A key that is present but
        // holds null gives 0.
        int sdkAppId = options.getIntValue("sdkAppId");
        // The host app's package name goes into the check request together with the sdkAppId and a
        // fixed module tag.
        String appBundle = mUniSDKInstance.getContext().getPackageName();
        // 使用 fastjson 创建请求体 JSON
        JSONObject request = new JSONObject();
        request.put("sdkAppId", sdkAppId);
        request.put("packageName", appBundle);
        request.put("module", "trtcvoicecall");
        // 使用内置检测方案
        String url = "/app/trtcvoicecall/auth";
        // isAuth is overwritten on every init. A failed re-init therefore blocks every other
        // exported method, even after an earlier success.
        isAuth = RYVoiceCallUtils.getInstance().checkAuth(url, request);

        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        // The maps are created by the first successful init, and again after destroy, so a later
        // init keeps the ids handed out before.
        moduleDataModel = RYVoiceCallModuleDataModel.getInstance();
        if (mSDKListenerList == null) {
            mSDKListenerList = new HashMap<String, RYSDKListener>();
            mSimpleMsgListenerList = new HashMap<String, RYSimpleMsgListener>();
            mSignalingListenerList = new HashMap<String, RYSignalingListener>();
            mGroupListenerList = new HashMap<String, RYGroupListener>();
        }
        // These are fetched again on each successful init. The calling object is obtained with the
        // app context from the uni-app instance.
        mVoiceCall = TRTCCalling.sharedInstance(mUniSDKInstance.getContext());
        mManager = V2TIMManager.getInstance();
        mSignalingManager = V2TIMManager.getSignalingManager();
        mTIMGroupManager = V2TIMManager.getGroupManager();
        mTIMOfflinePushManager = V2TIMManager.getOfflinePushManager();
        callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setVoiceCallListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // 语音通话回调
        mVoiceCallListenCallback = callback;
        // data may be null here and the flag is then left alone. Example: a first call with
        // isUserVolume true sets the flag, and a later call with false leaves it true.
        if( isUserVolume == false && data != null){
            isUserVolume = data.getBooleanValue("isUserVolume");
        }
        // A second call replaces the listener that the first one added.
        if (mVoiceCallListener != null) {
            mVoiceCall.removeDelegate(mVoiceCallListener.getListener());
        }
        mVoiceCallListener = new RYVoiceCallListener();
        mVoiceCallListener.setCallback(mVoiceCallListenCallback);
        // The wrapper gets the flag when it is created. A change therefore only takes effect after
        // another setVoiceCallListener call.
        mVoiceCallListener.setIsUserVolume(isUserVolume);
        TRTCCallingDelegate listener = mVoiceCallListener.getListener();
        mVoiceCall.addDelegate(listener);
        // 添加监听完成回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        // invokeAndKeepAlive keeps the JS function usable, so it receives this ready status now
        // and the delegate's call events later.
        mVoiceCallListenCallback.invokeAndKeepAlive(successResult);
    }

    @UniJSMethod(uiThread = false)
    public void removeVoiceCallListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //移除回调
        if (mVoiceCallListenCallback != null) {
            mVoiceCallListenCallback = null;
        }
        if (mVoiceCallListener != null) {
            TRTCCallingDelegate listener = mVoiceCallListener.getListener();
            mVoiceCall.removeDelegate(listener);
        }
        mVoiceCallListener = null;
        callbackSucc(callback);

    }

    @UniJSMethod(uiThread = false)
    public void addSDKListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // A random UUID string is the only handle JS gets for this listener. JS must keep it to
        // remove the listener later, and it also lets JS tell several listeners apart.
        String listenerId = UUID.randomUUID().toString();
        RYSDKListener sdkListener = new RYSDKListener();
        sdkListener.setCallback(callback);
        V2TIMSDKListener listener = sdkListener.getListener();
        // The listener is registered with the SDK before it is stored, so events may arrive at
        // once. The map entry is what removeSDKListener needs to undo the registration.
        mManager.addIMSDKListener(listener);
        mSDKListenerList.put(listenerId, sdkListener);
        //添加监听完成回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("listenerId",listenerId);
        // The ready result carries listenerId. The callback is kept alive so later SDK events
        // reach the same function.
        callback.invokeAndKeepAlive(successResult);

    }

    @UniJSMethod(uiThread = false)
    public void setSDKListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // SDK 回调
        mSdkListenCallback = callback;
        // A second call replaces the listener that the first one added.
        if (mSDKListener != null) {
            mManager.removeIMSDKListener(mSDKListener.getListener());
        }
        // Listeners created by addSDKListener live in the map and are not touched here. Only the
        // single slot is replaced.
        mSDKListener = new RYSDKListener();
        mSDKListener.setCallback(mSdkListenCallback);
        V2TIMSDKListener listener = mSDKListener.getListener();
        mManager.addIMSDKListener(listener);
        // 添加监听完成回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        mSdkListenCallback.invokeAndKeepAlive(successResult);

    }

    @UniJSMethod(uiThread = false)
    public void removeSDKListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //移除回调
        if (data.containsKey("listenerId")) {
            String listenerId = data.getString("listenerId");
            if (mSDKListenerList.containsKey(listenerId)) {
                V2TIMSDKListener listener = mSDKListenerList.get(listenerId).getListener();
                mManager.removeIMSDKListener(listener);
                mSDKListenerList.remove(listenerId);
            }
            callbackSucc(callback);
        } else {
            if (mSdkListenCallback != null) {
                mSdkListenCallback = null;
            }
            if (mSDKListener != null) {
                V2TIMSDKListener listener = mSDKListener.getListener();
                mManager.removeIMSDKListener(listener);
            }
            mSDKListener = null;
            callbackSucc(callback);
        }

    }


    @UniJSMethod(uiThread = false)
    public void destroy(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //销毁
        mSDKListenerList = null;
        mSimpleMsgListenerList = null;
        mSignalingListenerList = null;
        mGroupListenerList = null;
        // mManager and isAuth are left set, so methods that use only mManager still reach the SDK
        // after destroy. Signaling, group-manager and offline push calls need a new init.
        mVoiceCall.destroy();
        mSignalingManager = null;
        mTIMGroupManager = null;
        mTIMOfflinePushManager = null;
        callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void login(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //登录
        if (!data.containsKey("sdkAppId")) {
            callbackParam(callback, "sdkAppId和userId参数为必填");
            return;
        } else if (!data.containsKey("userId")) {
            callbackParam(callback, "sdkAppId和userId参数为必填");
            return;
        }
        // This sdkAppId goes to login as given. It is not compared with the one that init checked.
        int sdkAppId = data.getIntValue("sdkAppId");
        String userId = data.getString("userId");
        // A userSig from the caller is used as is. Without one, the signature is fetched through
        // RYVoiceCallUtils from a fixed path, using only userId.
        String userSig = "";
        if (data.containsKey("userSig")) {
            userSig = data.getString("userSig");
        } else {
            if(!isAuth){
                callbackParam(callback, "userSig参数为必填");
                return;
            }
            String url = "/app/trtcvoicecall/getusersig";
            userSig = RYVoiceCallUtils.getInstance().getUserSig(url,userId);
        }

        // The JS callback fires once, from whichever ActionCallBack method TRTCCalling calls.
        // invoke releases it afterwards.
        mVoiceCall.login(sdkAppId, userId, userSig, new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int errCode, String errInfo) {
                // 登录失败回调
                callbackFail(callback, errCode, errInfo);
            }

            @Override
            public void onSuccess() {
                // 登录成功回调
                callbackSucc(callback);
            }
        });

    }

    @UniJSMethod(uiThread = false)
    public void logout(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //登出
        mVoiceCall.logout(new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int errCode, String errInfo) {
                // 登出失败回调
                callbackFail(callback, errCode, errInfo);
            }

            @Override
            public void onSuccess() {
                // 登出成功回调
                callbackSucc(callback);
            }
        });

    }

    @UniJSMethod(uiThread = false)
    public void getLoginUser(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // 获取登录用户
        String loginUser = mManager.getLoginUser();
        // 成功回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("userId",loginUser);
        callback.invoke(successResult);
    }

    @UniJSMethod(uiThread = false)
    public void getLoginStatus(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //获取登录状态
        int loginStatus = mManager.getLoginStatus();
        // The SDK's status constant is mapped to its JS-side number by the data model before it is
        // sent.
        int status = moduleDataModel.jsLoginStatus(loginStatus);
        // 成功回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("loginStatus",status);
        callback.invoke(successResult);

    }


    @UniJSMethod(uiThread = false)
    public void addSimpleMsgListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Same pattern as addSDKListener: a UUID handle, the listener registered with the IM
        // manager, then stored in its own map.
        String listenerId = UUID.randomUUID().toString();
        RYSimpleMsgListener simpleMsgListener = new RYSimpleMsgListener();
        simpleMsgListener.setCallback(callback);
        V2TIMSimpleMsgListener listener = simpleMsgListener.getListener();
        mManager.addSimpleMsgListener(listener);
        // Each map holds only its own listener kind, so JS must call the matching remove method
        // with the id.
        mSimpleMsgListenerList.put(listenerId, simpleMsgListener);
        //添加监听完成回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("listenerId",listenerId);
        callback.invokeAndKeepAlive(successResult);


    }

    @UniJSMethod(uiThread = false)
    public void setSimpleMsgListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // SDK 回调
        mSimpleMsgListenCallback = callback;
        // A second call replaces the listener that the first one added.
        if (mSimpleMsgListener != null) {
            mManager.removeSimpleMsgListener(mSimpleMsgListener.getListener());
        }
        // Message listeners from addSimpleMsgListener stay registered. Only the single slot is
        // swapped.
        mSimpleMsgListener = new RYSimpleMsgListener();
        mSimpleMsgListener.setCallback(mSimpleMsgListenCallback);
        V2TIMSimpleMsgListener listener = mSimpleMsgListener.getListener();
        mManager.addSimpleMsgListener(listener);
        // 添加监听完成回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        mSimpleMsgListenCallback.invokeAndKeepAlive(successResult);

    }

    @UniJSMethod(uiThread = false)
    public void removeSimpleMsgListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //移除回调
        if (data.containsKey("listenerId")) {
            String listenerId = data.getString("listenerId");
            if (mSimpleMsgListenerList.containsKey(listenerId)) {
                V2TIMSimpleMsgListener listener = mSimpleMsgListenerList.get(listenerId).getListener();
                mManager.removeSimpleMsgListener(listener);
                mSimpleMsgListenerList.remove(listenerId);
            }
            callbackSucc(callback);
        } else {
            if (mSimpleMsgListenCallback != null) {
                mSimpleMsgListenCallback = null;
            }
            if (mSimpleMsgListener != null) {
                V2TIMSimpleMsgListener listener = mSimpleMsgListener.getListener();
                mManager.removeSimpleMsgListener(listener);
            }
            mSimpleMsgListener = null;
            callbackSucc(callback);
        }
    }

    @UniJSMethod(uiThread = false)
    public void sendC2CTextMessage(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Both text and userId must be present. A missing one stops the call before the SDK is
        // reached.
        if (!data.containsKey("text")) {
            callbackParam(callback, "text和userId为必填参数");
            return;
        } else if (!data.containsKey("userId")) {
            callbackParam(callback, "text和userId为必填参数");
            return;
        }
        //发送文本消息
        String text = data.getString("text");
        String userId = data.getString("userId");
        // The SDK returns the message id at once. The success result below means the send was
        // started, not that it was delivered, and keeps the callback alive for a later failure.
        String msgID = mManager.sendC2CTextMessage(text, userId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
            }

            @Override
            public void onError(int code, String desc) {
                // Because the callback is kept alive, the same JS function may receive this
                // code-and-msg failure as well as the status-and-msgId result, so JS has to tell
                // them apart by their keys.
                callbackFail(callback, code, desc);
            }
        });
        // 成功回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("msgId",msgID);
        callback.invokeAndKeepAlive(successResult);
    }

    @UniJSMethod(uiThread = false)
    public void sendC2CCustomMessage(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("customMsg")) {
            callbackParam(callback, "customMsg和userId参数为必填");
            return;
        } else if (!data.containsKey("userId")) {
            callbackParam(callback, "customMsg和userId参数为必填");
            return;
        }
        //发送自定义消息
        String msg = data.getString("customMsg");
        byte[] msgBuf = null;
        try {
            // The payload is sent as the UTF-8 bytes of the string. For example, "ab" becomes two
            // bytes and each Chinese character three.
            msgBuf = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        String userId = data.getString("userId");
        // Same flow as the text variant: the SDK returns the message id at once, and failures
        // reach the kept callback afterwards.
        String msgID = mManager.sendC2CCustomMessage(msgBuf, userId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {

            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

        // 成功回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("msgId",msgID);
        callback.invokeAndKeepAlive(successResult);

    }

    @UniJSMethod(uiThread = false)
    public void sendGroupTextMessage(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("text")) {
            callbackParam(callback, "text和groupId参数为必填");
            return;
        } else if (!data.containsKey("groupId")) {
            callbackParam(callback, "text和groupId参数为必填");
            return;
        }
        String text = data.getString("text");
        String groupId = data.getString("groupId");
        // Priority defaults to 0 when absent. The data model maps the JS number to the SDK's
        // priority constant.
        int priority = 0;
        if (data.containsKey("priority")) {
            priority = data.getIntValue("priority");
        }
        int hyPriority = moduleDataModel.hyMessagePriority(priority);
        //发送群文本消息
        String msgID = mManager.sendGroupTextMessage(text, groupId, hyPriority, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {

            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
        // 成功回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("msgId",msgID);
        callback.invokeAndKeepAlive(successResult);

    }

    /**
     * Same as sendC2CCustomMessage, but targets a group with a priority.
     */
    @UniJSMethod(uiThread = false)
    public void sendGroupCustomMessage(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("customMsg")) {
            callbackParam(callback, "customMsg和groupId参数为必填");
            return;
        } else if (!data.containsKey("groupId")) {
            callbackParam(callback, "customMsg和groupId参数为必填");
            return;
        }
        // The payload is encoded as UTF-8 bytes, as in the C2C custom variant.
        String msg = data.getString("customMsg");
        byte[] msgBuf = null;
        try {
            msgBuf = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(callback, e.getLocalizedMessage());
        }
        String groupId = data.getString("groupId");
        // Same priority default and mapping as sendGroupTextMessage.
        int priority = 0;
        if (data.containsKey("priority")) {
            priority = data.getIntValue("priority");
        }
        // The mapped value is passed straight to the SDK together with groupId and the bytes.
        int hyPriority = moduleDataModel.hyMessagePriority(priority);
        //发送自定义消息
        String msgID = mManager.sendGroupCustomMessage(msgBuf, groupId, hyPriority, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {

            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
        // 成功回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("msgId",msgID);
        callback.invokeAndKeepAlive(successResult);
    }


    @UniJSMethod(uiThread = false)
    public void addSignalingListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Same add pattern as the other add* methods, but the listener is registered on the
        // signaling manager, not on mManager.
        String listenerId = UUID.randomUUID().toString();
        RYSignalingListener signalingListener = new RYSignalingListener();
        signalingListener.setCallback(callback);
        V2TIMSignalingListener listener = signalingListener.getListener();
        mSignalingManager.addSignalingListener(listener);
        mSignalingListenerList.put(listenerId, signalingListener);
        //添加监听完成回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("listenerId",listenerId);
        callback.invokeAndKeepAlive(successResult);
    }


    @UniJSMethod(uiThread = false)
    public void setSignalingListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // SDK 回调
        mSignalingListenCallback = callback;
        // A second call replaces the listener that the first one added.
        if (mSignalingListener != null) {
            mSignalingManager.removeSignalingListener(mSignalingListener.getListener());
        }
        // Signaling listeners from addSignalingListener stay registered. Only the single slot is
        // replaced.
        mSignalingListener = new RYSignalingListener();
        mSignalingListener.setCallback(mSignalingListenCallback);
        V2TIMSignalingListener listener = mSignalingListener.getListener();
        mSignalingManager.addSignalingListener(listener);
        // 添加监听完成回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        mSignalingListenCallback.invokeAndKeepAlive(successResult);
    }

    @UniJSMethod(uiThread = false)
    public void removeSignalingListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //移除回调
        if (data.containsKey("listenerId")) {
            String listenerId = data.getString("listenerId");
            if (mSignalingListenerList.containsKey(listenerId)) {
                V2TIMSignalingListener listener = mSignalingListenerList.get(listenerId).getListener();
                mSignalingManager.removeSignalingListener(listener);
                mSignalingListenerList.remove(listenerId);
            }
            callbackSucc(callback);
            return;
        }
        if (mSignalingListenCallback != null) {
            mSignalingListenCallback = null;
        }
        if (mSignalingListener != null) {
            V2TIMSignalingListener listener = mSignalingListener.getListener();
            mSignalingManager.removeSignalingListener(listener);
        }
        mSignalingListener = null;
        callbackSucc(callback);
    }


    @UniJSMethod(uiThread = false)
    public void invite(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("invitee")) {
            callbackParam(callback, "invitee和data为必填参数");
            return;
        } else if (!data.containsKey("data")) {
            callbackParam(callback, "invitee和data为必填参数");
            return;
        }
        String invitee = data.getString("invitee");
        String inviteMsgData = data.getString("data");
        // onlineUserOnly defaults to false and timeout to 0 when absent. Both are passed to the
        // SDK unchanged.
        Boolean onlineUserOnly = false;
        if (data.containsKey("onlineUserOnly")) {
            onlineUserOnly = data.getBooleanValue("onlineUserOnly");
        }
        V2TIMOfflinePushInfo offlinePushInfo = null;
        // offlinePushInfo stays null unless the caller supplies it. When it is supplied, title and
        // desc are required, and missing either ends the call through callbackFail with code 911
        // instead of the usual parameter error.
        if (data.containsKey("offlinePushInfo")) {
            offlinePushInfo = new V2TIMOfflinePushInfo();
            JSONObject offlinePushInfoData = data.getJSONObject("offlinePushInfo");
            if (!offlinePushInfoData.containsKey("title")) {
                callbackFail(callback, "offlinePushInfo的title和desc参数为必填");
                return;
            } else if (!offlinePushInfoData.containsKey("desc")) {
                callbackFail(callback, "offlinePushInfo的title和desc参数为必填");
                return;
            }
            String title = offlinePushInfoData.getString("title");
            String desc = offlinePushInfoData.getString("desc");
            offlinePushInfo.setTitle(title);
            offlinePushInfo.setDesc(desc);
            if (offlinePushInfoData.containsKey("ext")) {
                // ext is turned into bytes with getBytes() and the platform default charset, while
                // the custom message methods name UTF-8 explicitly.
                offlinePushInfo.setExt(offlinePushInfoData.getString("ext").getBytes());
            }
            if (offlinePushInfoData.containsKey("disablePush")) {
                offlinePushInfo.disablePush(offlinePushInfoData.getBoolean("disablePush"));
            }
            if (offlinePushInfoData.containsKey("androidOppoChannelId")) {
                offlinePushInfo.setAndroidOPPOChannelID(offlinePushInfoData.getString("androidOppoChannelId"));
            }
            if (offlinePushInfoData.containsKey("androidVivoClassification")) {
                // The vendor-specific fields are copied only when present. The integer
                // classification is read with getIntValue.
                offlinePushInfo.setAndroidVIVOClassification(offlinePushInfoData.getIntValue("androidVivoClassification"));
            }
        }

        int timeout = 0;
        if (data.containsKey("timeout")) {
            timeout = data.getIntValue("timeout");
        }

        // The SDK returns the invite id at once, and JS passes it to cancel later. The kept
        // callback gets the id now and any failure afterwards.
        String inviteId = mSignalingManager.invite(invitee, inviteMsgData, onlineUserOnly, offlinePushInfo, timeout, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
        // 成功回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("inviteId",inviteId);
        callback.invokeAndKeepAlive(successResult);
    }


    @UniJSMethod(uiThread = false)
    public void inviteInGroup(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("groupId")) {
            callbackParam(callback, "groupId、inviteeList和data为必填参数");
            return;
        } else if (!data.containsKey("inviteeList")) {
            callbackParam(callback, "groupId、inviteeList和data为必填参数");
            return;
        } else if (!data.containsKey("data")) {
            callbackParam(callback, "groupId、inviteeList和data为必填参数");
            return;
        }
        String groupId = data.getString("groupId");
        JSONArray inviteeList = data.getJSONArray("inviteeList");
        String inviteMsgData = data.getString("data");
        List<String> invitees = new ArrayList<String>();
        // Array elements are copied into a Java list as strings. For example, ["a","b"] gives two
        // invitees, and an empty array gives an empty list.
        for (int i = 0; i < inviteeList.size(); i++) {
            invitees.add(inviteeList.getString(i));
        }
        Boolean onlineUserOnly = false;
        if (data.containsKey("onlineUserOnly")) {
            onlineUserOnly = data.getBooleanValue("onlineUserOnly");
        }
        int timeout = 0;
        if(data.containsKey("timeout")){
            timeout = data.getIntValue("timeout");
        }

        // Unlike invite, this call takes no offline push info. The returned id is reported in the
        // same way.
        String inviteId = mSignalingManager.inviteInGroup(groupId, invitees, inviteMsgData, onlineUserOnly,timeout, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

        // 成功回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("inviteId",inviteId);
        callback.invokeAndKeepAlive(successResult);

    }

    @UniJSMethod(uiThread = false)
    public void cancel(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // cancel, accept and reject report missing fields through callbackFail with code 911, not
        // through the parameter error with code 110 used by most other methods.
        if (!data.containsKey("inviteId")) {
            callbackFail(callback, "inviteId和data为必填参数");
            return;
        } else if (!data.containsKey("data")) {
            callbackFail(callback, "inviteId和data为必填参数");
            return;
        }
        String inviteID = data.getString("inviteId");
        String inviteData = data.getString("data");
        //取消邀请
        mSignalingManager.cancel(inviteID, inviteData, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void accept(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("inviteId")) {
            callbackFail(callback, "inviteId和data为必填参数");
            return;
        } else if (!data.containsKey("data")) {
            callbackFail(callback, "inviteId和data为必填参数");
            return;
        }
        String inviteID = data.getString("inviteId");
        String inviteData = data.getString("data");
        //接受邀请
        mSignalingManager.accept(inviteID, inviteData, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void reject(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("inviteId")) {
            callbackFail(callback, "inviteId和data为必填参数");
            return;
        } else if (!data.containsKey("data")) {
            callbackFail(callback, "inviteId和data为必填参数");
            return;
        }
        String inviteID = data.getString("inviteId");
        String inviteData = data.getString("data");
        //拒绝邀请
        mSignalingManager.reject(inviteID, inviteData, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }


    @UniJSMethod(uiThread = false)
    public void addGroupListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Same add pattern. Group listeners are registered on mManager and stored in their own
        // map.
        String listenerId = UUID.randomUUID().toString();
        RYGroupListener groupListener = new RYGroupListener();
        groupListener.setCallback(callback);
        V2TIMGroupListener listener = groupListener.getListener();
        mManager.addGroupListener(listener);
        mGroupListenerList.put(listenerId, groupListener);

        //添加监听完成回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        successResult.put("listenerId",listenerId);
        callback.invokeAndKeepAlive(successResult);
    }

    @UniJSMethod(uiThread = false)
    public void setGroupListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // SDK 回调
        mGroupListenCallback = callback;
        // A second call replaces the listener that the first one added.
        if (mGroupListener != null) {
            mManager.removeGroupListener(mGroupListener.getListener());
        }
        // Group listeners from addGroupListener stay registered. Only the single slot is replaced.
        mGroupListener = new RYGroupListener();
        mGroupListener.setCallback(mGroupListenCallback);
        V2TIMGroupListener listener = mGroupListener.getListener();
        mManager.addGroupListener(listener);
        // 添加监听完成回调
        JSONObject successResult = new JSONObject();
        successResult.put("status",true);
        mGroupListenCallback.invokeAndKeepAlive(successResult);
    }

    @UniJSMethod(uiThread = false)
    public void removeGroupListener(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // The id branch removes one added listener and the else branch clears the single slot, and
        // both report success.
        if (data.containsKey("listenerId")) {
            String listenerId = data.getString("listenerId");
            if (mGroupListenerList.containsKey(listenerId)) {
                V2TIMGroupListener listener = mGroupListenerList.get(listenerId).getListener();
                mManager.removeGroupListener(listener);
                mGroupListenerList.remove(listenerId);
            }
            callbackSucc(callback);
        } else {
            if (mGroupListenCallback != null) {
                mGroupListenCallback = null;
            }
            if (mGroupListener != null) {
                V2TIMGroupListener listener = mGroupListener.getListener();
                mManager.removeGroupListener(listener);
            }
            mGroupListener = null;
            callbackSucc(callback);
        }

    }


    @UniJSMethod(uiThread = false)
    public void createGroup(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("groupType")) {
            callbackParam(callback, "groupType和groupName参数为必填");
            return;
        } else if (!data.containsKey("groupName")) {
            callbackParam(callback, "groupType和groupName参数为必填");
            return;
        }
        String groupType = data.getString("groupType");
        // groupId is optional and null is passed when it is absent. The groupId sent back on
        // success is the string the SDK returns.
        String groupId = null;
        if (data.containsKey("groupId")) {
            groupId = data.getString("groupId");
        }
        String groupName = data.getString("groupName");
        //创建群
        mManager.createGroup(groupType, groupId, groupName, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject successResult = new JSONObject();
                successResult.put("status",true);
                successResult.put("groupId",s);
                callback.invoke(successResult);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }


    @UniJSMethod(uiThread = false)
    public void createGroupWithMemberList(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //创建群和添加群成员
        if (!data.containsKey("groupInfo")) {
            callbackParam(callback, "groupInfo参数为必填");
            return;
        }
        JSONObject groupInfoObject = data.getJSONObject("groupInfo");
        // These three keys are read without checks. fastjson's getString gives null for a missing
        // key, and that null is set on the info object.
        String groupId = groupInfoObject.getString("groupId");
        String groupType = groupInfoObject.getString("groupType");
        String groupName = groupInfoObject.getString("groupName");

        V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
        groupInfo.setGroupID(groupId);
        groupInfo.setGroupType(groupType);
        groupInfo.setGroupName(groupName);
        if (groupInfoObject.containsKey("notification")) {
            groupInfo.setNotification(groupInfoObject.getString("notification"));
        }
        if (groupInfoObject.containsKey("introduction")) {
            groupInfo.setIntroduction(groupInfoObject.getString("introduction"));
        }
        if (groupInfoObject.containsKey("faceUrl")) {
            groupInfo.setFaceUrl(groupInfoObject.getString("faceUrl"));
        }
        if (groupInfoObject.containsKey("isAllMuted")) {
            groupInfo.setAllMuted(groupInfoObject.getBooleanValue("isAllMuted"));
        }
        // groupAddOpt arrives as a JS number and is mapped to the SDK constant by the data model.
        if (groupInfoObject.containsKey("groupAddOpt")) {
            int group_add_opt = groupInfoObject.getIntValue("groupAddOpt");
            groupInfo.setGroupAddOpt(moduleDataModel.hyGroupAddOpt(group_add_opt));
        }
        if (groupInfoObject.containsKey("customInfo")) {
            JSONObject customInfo = groupInfoObject.getJSONObject("customInfo");
            // customInfo is a JSON object that the data model converts into the SDK's custom info
            // form.
            groupInfo.setCustomInfo(moduleDataModel.hyCustomInfo(customInfo));
        }
        // memberList stays null when not supplied. Each entry needs userId and role, and a missing
        // role is read as 0 before it is mapped.
        List<V2TIMCreateGroupMemberInfo> memberList = null;
        if (data.containsKey("memberList")) {
            JSONArray memberListArray = data.getJSONArray("memberList");
            memberList = new ArrayList<V2TIMCreateGroupMemberInfo>();
            for (int i = 0; i < memberListArray.size(); i++) {
                JSONObject memberObj = memberListArray.getJSONObject(i);
                String userId = memberObj.getString("userId");
                int group_member_role = memberObj.getIntValue("role");
                int role = moduleDataModel.hyGroupMemberRole(group_member_role);
                V2TIMCreateGroupMemberInfo member = new V2TIMCreateGroupMemberInfo();
                member.setUserID(userId);
                member.setRole(role);
                memberList.add(member);
            }
        }
        // On success only the new group id goes back to JS, under groupId.
        mTIMGroupManager.createGroup(groupInfo, memberList, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject successResult = new JSONObject();
                successResult.put("status",true);
                successResult.put("groupId",s);
                callback.invoke(successResult);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

    }


    @UniJSMethod(uiThread = false)
    public void joinGroup(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // groupId and msg are both required. msg is passed to the SDK as the join request text.
        if (!data.containsKey("groupId")) {
            callbackParam(callback, "groupId和msg参数为必填");
            return;
        } else if (!data.containsKey("msg")) {
            callbackParam(callback, "groupId和msg参数为必填");
            return;
        }
        //申请加群
        String groupId = data.getString("groupId");
        String message = data.getString("msg");
        mManager.joinGroup(groupId, message, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

    }


    @UniJSMethod(uiThread = false)
    public void quitGroup(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        //退出群聊
        String groupId = data.getString("groupId");
        // The callback fires once, on the SDK's answer.
        mManager.quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }


    @UniJSMethod(uiThread = false)
    public void getJoinedGroupList(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // The call takes no input from data. It goes through the group manager, which destroy sets
        // to null.
        mTIMGroupManager.getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                // The data model converts the SDK list into a JSON array, which is sent under
                // groupList.
                JSONArray groupList = moduleDataModel.jsGroupInfoList(v2TIMGroupInfos);
                JSONObject successResult = new JSONObject();
                successResult.put("status",true);
                successResult.put("groupList",groupList);
                callback.invoke(successResult);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });

    }


    @UniJSMethod(uiThread = false)
    public void dismissGroup(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        //解散群聊
        String groupId = data.getString("groupId");
        // Same flow as quitGroup, using mManager's dismissGroup.
        mManager.dismissGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }


    @UniJSMethod(uiThread = false)
    public void getUsersInfo(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("userIdList")) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }
        // The JSON id array is copied element by element into a string list. An empty array sends
        // an empty list.
        List<String> userList = new ArrayList<String>();
        JSONArray userIdList = data.getJSONArray("userIdList");
        for (int i = 0; i < userIdList.size(); i++) {
            userList.add(userIdList.getString(i));
        }
        //获取用户信息
        mManager.getUsersInfo(userList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                // Results are converted by the data model and sent under infoList.
                JSONArray infoList = moduleDataModel.jsUserFullInfoList(v2TIMUserFullInfos);
                JSONObject successResult = new JSONObject();
                successResult.put("status",true);
                successResult.put("infoList",infoList);
                callback.invoke(successResult);

            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });

    }


    @UniJSMethod(uiThread = false)
    public void setSelfInfo(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // 设置当前用户信息
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        if (data.containsKey("selfSignature")) {
            v2TIMUserFullInfo.setSelfSignature(data.getString("selfSignature"));
        }
        if (data.containsKey("gender")) {
            int gender = data.getIntValue("gender");
            v2TIMUserFullInfo.setGender(moduleDataModel.hyGender(gender));
        }
        if (data.containsKey("allowType")) {
            int allowType = data.getIntValue("allowType");
            v2TIMUserFullInfo.setAllowType(moduleDataModel.hyFriendAllowType(allowType));
        }
        if (data.containsKey("nickName")) {
            v2TIMUserFullInfo.setNickname(data.getString("nickName"));
        }
        if (data.containsKey("faceUrl")) {
            v2TIMUserFullInfo.setFaceUrl(data.getString("faceUrl"));
        }
        if (data.containsKey("birthday")) {
            v2TIMUserFullInfo.setBirthday(data.getLongValue("birthday"));
        }
        if (data.containsKey("level")) {
            v2TIMUserFullInfo.setLevel(data.getIntValue("level"));
        }
        if (data.containsKey("role")) {
            v2TIMUserFullInfo.setRole(data.getIntValue("role"));
        }
        if (data.containsKey("customInfo")) {
            JSONObject customInfo = data.getJSONObject("customInfo");
            // customInfo uses the same data-model conversion as the group custom info.
            v2TIMUserFullInfo.setCustomInfo(moduleDataModel.hyCustomInfo(customInfo));
        }
        //设置自己的资料
        mManager.setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

    }


    @UniJSMethod(uiThread = false)
    public void setOfflinePushConfig(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // A config is built only when both businessId and deviceToken are present. If either is
        // missing, null is passed to the SDK.
        V2TIMOfflinePushConfig config = null;
        if (data.containsKey("businessId") && data.containsKey("deviceToken")) {
            long businessID = data.getLongValue("businessId");
            String token = data.getString("deviceToken");
            config = new V2TIMOfflinePushConfig(businessID, token);
        }
        //设置离线推送
        mTIMOfflinePushManager.setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

    }


    @UniJSMethod(uiThread = false)
    public void doBackground(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // unreadCount is required and is passed to the SDK as an int.
        if (!data.containsKey("unreadCount")) {
            callbackParam(callback, "unreadCount参数为必填");
            return;
        }
        // App 切换后台
        int unreadCount = data.getIntValue("unreadCount");
        mTIMOfflinePushManager.doBackground(unreadCount, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

    }


    @UniJSMethod(uiThread = false)
    public void doForeground(JSONObject data, UniJSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // App 切换到前台
        mTIMOfflinePushManager.doForeground(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

    }

    /**
     * 语音通话参数返回
     *
     * @param callback 返回的回调
     * @param code     返回code
     * @param msg      返回提示信息
     */
    private void callbackParam(UniJSCallback callback, int code, String msg) {
        // The result holds code and msg but no status key, which is how JS can tell it from a
        // callbackSucc result.
        JSONObject param = new JSONObject();
        param.put("code", code);
        param.put("msg", msg);
        callback.invoke(param);
    }

    /**
     * 语音通话参数返回
     *
     * @param callback 返回的回调
     * @param msg      返回提示信息
     */
    private void callbackParam(UniJSCallback callback, String msg) {
        // Every auth error and most missing-parameter errors come through here, all with code 110.
        callbackParam(callback, 110, msg);
    }

    /**
     * Success objects carry only status. Methods that return data build their own object with
     * status true and extra fields.
     */
    private void callbackSucc(UniJSCallback callback, Boolean isSucc) {
        JSONObject param = new JSONObject();
        param.put("status", isSucc);
        callback.invoke(param);
    }

    /**
     * 语音通话接口返回成功
     *
     * @param callback 返回的回调
     */
    private void callbackSucc(UniJSCallback callback) {
        callbackSucc(callback, true);
    }


    /**
     * 语音通话返回失败信息
     *
     * @param callback 返回的回调
     * @param code     错误码
     * @param msg      错误信息
     */
    private void callbackFail(UniJSCallback callback, int code, String msg) {
        // Same shape as callbackParam. SDK failures pass their own code and description through
        // unchanged.
        JSONObject param = new JSONObject();
        param.put("code", code);
        param.put("msg", msg);
        callback.invoke(param);
    }

    /**
     * 语音通话返回失败信息
     *
     * @param msg 错误信息
     */
    private void callbackFail(UniJSCallback callback, String msg) {
        // Code 911 is used for failures that have no SDK code, such as missing offlinePushInfo
        // fields or a missing inviteId.
        callbackFail(callback, 911, msg);
    }
}
