/*
 * Bridges a uni-app JavaScript component to the TRTCCalling voice-call engine, to its
 * TXAudioEffectManager, and to a draggable overlay window that shows an image. init must run
 * first: it requests missing permissions, sets isAuth (optionally by asking an application
 * server), and obtains the shared TRTCCalling instance and its audio effect manager, which the
 * other methods then use. Event delivery goes through an RYVoiceCallListener whose delegate is
 * registered on TRTCCalling, reusing one kept-alive JS callback. The audio-effect and
 * floating-window methods refuse to run unless isAuth is true. Each JS method answers through
 * callbackSucc ({status}), callbackParam ({code:110,msg}) or callbackFail ({code,msg}).
 */
package com.garviren.tencenttrtcvoicecall;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garviren.tencenttrtcvoicecall.model.TRTCCalling;
import com.garviren.tencenttrtcvoicecall.model.TRTCCallingDelegate;
import com.tencent.liteav.audio.TXAudioEffectManager;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.ArrayList;
import java.util.List;

public class RYTrtcVoiceCall extends UniComponent {
    private TRTCCalling mVoiceCall;
    private RYTrtcVoiceCallDataModel dataModel;
    private TXAudioEffectManager mAudioEffectManager;
    /**
     * Written only by init: true only when isServerAuth was requested, sdkAppId was given and
     * RYVoiceCallUtils.checkAuth returned true. It gates the audio-effect and floating-window
     * methods, and lets login fetch a userSig from the server.
     */
    private Boolean isAuth;
    /**
     * Copied into each new RYVoiceCallListener by setVoiceCallListener; false unless the caller
     * passes isUserVolume.
     */
    private Boolean isUserVolume;

    // dcloud对应的UI代码容器
    private RelativeLayout mContainer;

    // dcloud对应的UI代码
    private View mMainViewLayout;

    // 一对一回调监听
    private UniJSCallback mVoiceCallListenCallback;
    // 一对一回调实例
    private RYVoiceCallListener mVoiceCallListener;

    // 悬浮窗代码容器
    private RelativeLayout mFloatingContainer;

    // 悬浮窗 view
    private View floatingViewLayout;

    /**
     * Created anew by each showFloatingWindow and set to null when the window is tapped or
     * hideFloatingWindow runs.
     */
    private ImageView imageView;

    private ArrayList<String> remoteUserIdList;

    private WindowManager mWindowManager;

    /**
     * Shared by showFloatingWindow, the touch listener, startScroll and calculateHeight; each of
     * them mutates x or y and pushes it with updateViewLayout.
     */
    private WindowManager.LayoutParams mWindowLayoutParams;

    /**
     * Floating window width in pixels; startScroll uses it so that a right-edge snap leaves the
     * whole window on screen.
     */
    private int mWidth;

    /**
     * Captured once, when the floating window is shown, and compared with the finger position to
     * pick the snap edge.
     */
    private int mScreenWidth;

    /**
     * Last raw finger position. It is refreshed on every move, so each move shifts the window only
     * by the distance since the previous event.
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;

    /**
     * Finger positions at press and release, compared to tell a tap from a drag.
     */
    private int mStartX;
    private int mStartY;
    private int mStopX;
    private int mStopY;
    /**
     * Returned from onTouch; true after a drag so the release is consumed and the click listener
     * does not close the window.
     */
    private boolean mIsMove;

    /**
     * 构造
     * @param instance {@link UniSDKInstance}
     * @param parent {@link AbsVContainer}
     * @param basicComponentData 本身属性
     */
    public RYTrtcVoiceCall(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * The inflated voice_call layout becomes this component's host view; mContainer is kept as a
     * reference into it.
     */
    @Override
    protected View initComponentHostView(Context context) {
        // view
        mMainViewLayout = View.inflate(getContext(), R.layout.voice_call, null);
        // 容器
        mContainer = mMainViewLayout.findViewById(R.id.container);

        return mMainViewLayout;
    }

    /**
     * Runs in order: permission request (not awaited), auth decision, then engine setup. Success
     * is reported whether or not authorization passed; the outcome shows only through later
     * methods returning the "not registered" error.
     */
    @UniJSMethod(uiThread = false)
    public void init(JSONObject data, UniJSCallback callback) {
        // 检测系统权限
        checkPermission();

        // 是否应用服务端
        Boolean isServerAuth = false;
        // Without the key, server authorization is skipped and isAuth becomes false.
        if (data.containsKey("isServerAuth")) {
            isServerAuth = data.getBooleanValue("isServerAuth");
        }

        // 校验是否已在sdktoken平台注册应用授权
        if (isServerAuth && data.containsKey("sdkAppId")) {
            String bundleId = getContext().getPackageName();
            int sdkAppId = data.getIntValue("sdkAppId");

            // The auth request carries the sdkAppId, this app's package name and a fixed module
            // name.
            JSONObject requestParams = new JSONObject();
            requestParams.put("sdkAppId", sdkAppId);
            requestParams.put("packageName", bundleId);
            requestParams.put("module", "trtcvoicecall");
            // 发起请求
            this.isAuth = RYVoiceCallUtils.getInstance().checkAuth("/app/trtcvoicecall/auth", requestParams);
        } else {
            // 默认
            this.isAuth = false;
        }

        this.dataModel = RYTrtcVoiceCallDataModel.getInstance();
        // Must be set before any other JS method, since they all dereference mVoiceCall, dataModel
        // or mAudioEffectManager.
        this.mVoiceCall = TRTCCalling.sharedInstance(getContext());
        this.mAudioEffectManager = mVoiceCall.getAudioEffectManager();

        callbackSucc(callback);
    }

    /**
     * Also sets FLAG_KEEP_SCREEN_ON on the activity window; destroy clears it. The callback passed
     * here becomes the event channel for the listener as well as the status reply.
     */
    @UniJSMethod(uiThread = true)
    public void setVoiceCallListener(JSONObject data, UniJSCallback callback) {
        ((Activity)getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mVoiceCallListenCallback = callback;

        // 是否回调用户音量
        this.isUserVolume = false;
        // A missing key means volume events are not requested.
        if (data.containsKey("isUserVolume")) {
            this.isUserVolume = data.getBooleanValue("isUserVolume");
        }
        // A second call replaces the listener that the first one added.
        if (null != this.mVoiceCallListener) {
            this.mVoiceCall.removeDelegate(this.mVoiceCallListener.getListener());
        }
        //1.获取监听实例
        this.mVoiceCallListener = new RYVoiceCallListener();
        this.mVoiceCallListener.setCallback(this.mVoiceCallListenCallback);
        this.mVoiceCallListener.setIsUserVolume(this.isUserVolume);
        //2. 获取监听器
        TRTCCallingDelegate listener = this.mVoiceCallListener.getListener();
        // 3.添加监听
        this.mVoiceCall.addDelegate(listener);

        // 执行成功回调
        JSONObject obj = new JSONObject();
        obj.put("status", true);
        // Unlike the one-shot invoke used elsewhere, invokeAndKeepAlive keeps the callback usable,
        // so the listener it was handed to can call it again for later events.
        mVoiceCallListenCallback.invokeAndKeepAlive(obj);
    }

    /**
     * Detaches the delegate from TRTCCalling and drops both references; when no listener was set,
     * only the success reply is sent.
     */
    @UniJSMethod(uiThread = false)
    public void removeVoiceCallListener(JSONObject data, UniJSCallback callback) {
        if (null != this.mVoiceCallListenCallback) {
            this.mVoiceCallListenCallback = null;
        }
        if (null != this.mVoiceCallListener) {
            // 获取监听器
            TRTCCallingDelegate listener = this.mVoiceCallListener.getListener();
            // 移除监听
            this.mVoiceCall.removeDelegate(listener);
        }
        this.mVoiceCallListener = null;

        this.callbackSucc(callback);
    }

    /**
     * Also clears FLAG_KEEP_SCREEN_ON. After mVoiceCall and dataModel are nulled, init must run
     * again before any other call.
     */
    @UniJSMethod(uiThread = true)
    public void destroy(JSONObject data, UniJSCallback callback) {
        ((Activity)getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.mVoiceCall.destroy();
        this.dataModel = null;
        this.mVoiceCall = null;

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void login(JSONObject data, UniJSCallback callback) {
        // Missing sdkAppId or userId answers with the 110 parameter error without contacting the
        // engine.
        if (!data.containsKey("sdkAppId") || !data.containsKey("userId")) {
            this.callbackParam(callback, "sdkAppId和userId参数为必填");
            return;
        }

        int sdkAppId = data.getIntValue("sdkAppId");
        String userId = data.getString("userId");

        String userSig = "";
        // userSig resolution: a given userSig is used as is; otherwise it is fetched from the
        // server when isAuth is true, or the call fails with a 110 error.
        if (data.containsKey("userSig")) {
            userSig = data.getString("userSig");
        } else {
            // 判断是否进行远程授权
            if (!this.isAuth) {
                this.callbackParam(callback, "userSig参数为必填");
                return;
            } else {
                // 通过应用服务器请求userSig
                userSig = RYVoiceCallUtils.getInstance().getUserSig("/app/trtcvoicecall/getusersig", userId);
            }
        }

        // The reply is deferred: the JS callback fires from ActionCallBack once the engine reports
        // success or an error.
        this.mVoiceCall.login(sdkAppId, userId, userSig, new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int errorCode, String errMsg) {
                // The engine's own error code and message are forwarded unchanged, not replaced by
                // 911.
                callbackFail(callback, errorCode, errMsg);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void logout(JSONObject data, UniJSCallback callback) {
        // As with login, the reply waits for the engine's asynchronous result.
        this.mVoiceCall.logout(new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int errorCode, String errMsg) {
                callbackFail(callback, errorCode, errMsg);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void call(JSONObject data, UniJSCallback callback) {
        if (!data.containsKey("userId")) {
            this.callbackParam(callback, "userId参数为必填");
            return;
        }

        String userId = data.getString("userId");

        // The call type comes from dataModel.hyCallType(2), the same value groupCall uses.
        int type = dataModel.hyCallType(2);

        List<String> userIds = new ArrayList<>();
        userIds.add(userId);

        // Success is reported as soon as the request is handed to TRTCCalling; this method does
        // not wait for the callee to answer.
        this.mVoiceCall.call(userIds, type);

        callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void groupCall(JSONObject data, UniJSCallback callback) {
        if (!data.containsKey("userIdList")) {
            this.callbackParam(callback, "userIdList参数为必填");
            return;
        }

        JSONArray userIdList = data.getJSONArray("userIdList");

        // groupId is optional and stays null when absent.
        String groupId = null;
        if (data.containsKey("groupId")) {
            groupId = data.getString("groupId");
        }

        List<String> userIds = new ArrayList<>();
        // Each element is read as a string; an empty array yields an empty list that is still
        // passed to groupCall.
        for (int i = 0; i < userIdList.size(); i++) {
            userIds.add(userIdList.getString(i));
        }

        int type = dataModel.hyCallType(2);

        this.mVoiceCall.groupCall(userIds, type, groupId);

        callbackSucc(callback);
    }

    /**
     * accept, reject and hangup only forward to TRTCCalling and reply success at once, without a
     * result from the engine.
     */
    @UniJSMethod(uiThread = false)
    public void accept(JSONObject data, UniJSCallback callback) {
        this.mVoiceCall.accept();

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void reject(JSONObject data, UniJSCallback callback) {
        this.mVoiceCall.reject();

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void hangup(JSONObject data, UniJSCallback callback) {
        this.mVoiceCall.hangup();

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setMicMute(JSONObject data, UniJSCallback callback) {
        // A missing isMute key unmutes the microphone, since the default is false.
        Boolean isMute = false;
        if (data.containsKey("isMute")) {
            isMute = data.getBooleanValue("isMute");
        }

        this.mVoiceCall.setMicMute(isMute);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setHandsFree(JSONObject data, UniJSCallback callback) {
        // Unlike setMicMute, the default here is true, so a missing key turns hands-free on.
        Boolean isHandsFree = true;
        if (data.containsKey("isHandsFree")) {
            isHandsFree = data.getBooleanValue("isHandsFree");
        }
        this.mVoiceCall.setHandsFree(isHandsFree);

        this.callbackSucc(callback);
    }

    /**
     * Like the other audio-effect setters, it refuses with a 110 error before touching
     * mAudioEffectManager when isAuth is false.
     */
    @UniJSMethod(uiThread = false)
    public void enableVoiceEarMonitor(JSONObject data, UniJSCallback callback) {
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        Boolean enable = false;
        if (data.containsKey("enable")) {
            enable = data.getBooleanValue("enable");
        }
        this.mAudioEffectManager.enableVoiceEarMonitor(enable);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setVoiceEarMonitorVolume(JSONObject data, UniJSCallback callback) {
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!data.containsKey("volume")) {
            this.callbackParam(callback, "volume参数为必填");
            return;
        }
        // The volume is passed to the effect manager unchanged; no range is checked here.
        int volume = data.getIntValue("volume");
        this.mAudioEffectManager.setVoiceEarMonitorVolume(volume);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setVoiceReverbType(JSONObject data, UniJSCallback callback) {
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!data.containsKey("mode")) {
            this.callbackParam(callback, "mode参数为必填");
            return;
        }
        int mode = data.getIntValue("mode");
        // The JS integer mode is mapped to the SDK enum by dataModel.hyVoiceReverbType.
        TXAudioEffectManager.TXVoiceReverbType reverbType = dataModel.hyVoiceReverbType(mode);
        this.mAudioEffectManager.setVoiceReverbType(reverbType);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setVoiceChangerType(JSONObject data, UniJSCallback callback) {
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!data.containsKey("mode")) {
            this.callbackParam(callback, "mode参数为必填");
            return;
        }
        int mode = data.getIntValue("mode");
        // Mapping of the integer mode goes through dataModel.hyVoiceChangeType.
        TXAudioEffectManager.TXVoiceChangerType changerType = dataModel.hyVoiceChangeType(mode);
        this.mAudioEffectManager.setVoiceChangerType(changerType);

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = false)
    public void setVoiceCaptureVolume(JSONObject data, UniJSCallback callback) {
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!data.containsKey("volume")) {
            this.callbackParam(callback, "volume参数为必填");
            return;
        }
        int volume = data.getIntValue("volume");
        // Passed through without range checking, like setVoiceEarMonitorVolume.
        this.mAudioEffectManager.setVoiceCaptureVolume(volume);

        this.callbackSucc(callback);
    }

    /**
     * Builds an overlay window of the given rect showing the image at img, adds it to the
     * WindowManager, then installs a touch listener that drags it and snaps it to the nearer side
     * edge, and a click listener that closes it.
     */
    @UniJSMethod(uiThread = true)
    public void showFloatingWindow(JSONObject data, UniJSCallback callback) {
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if (!data.containsKey("rect")) {
            this.callbackParam(callback, "rect参数为必填");
            return;
        }
        // rect holds x, y, w and h in dip; a missing key reads as 0. With 480 dpi, w = 100 becomes
        // 100 * 480 / 160 = 300 px.
        JSONObject rect = data.getJSONObject("rect");
        //悬浮窗左上角 X 轴坐标
        int x = dipToPix(rect.getIntValue("x"));
        //悬浮窗左上角 Y 轴坐标
        int y = dipToPix(rect.getIntValue("y"));
        //悬浮窗宽度
        int width = dipToPix(rect.getIntValue("w"));
        //悬浮窗高度
        int height = dipToPix(rect.getIntValue("h"));

        // A window still shown from an earlier call is taken down first.
        if (this.floatingViewLayout != null && this.floatingViewLayout.getParent() != null) {
            this.mWindowManager.removeView(this.floatingViewLayout);
        }
        // The application context's WindowManager is used, so the overlay is not tied to the
        // activity's window.
        this.mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.mWindowLayoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from API 26 (Android O); older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //兼容Android 版本大于等于 26 的系统
            this.mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //Android 版本低于 26 的系统
            this.mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Left|top gravity makes x and y offsets from the screen's top-left corner, which the drag
        // and snap arithmetic assumes.
        this.mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // A non-focusable window leaves key input to the app behind it, and touches outside it
        // pass through.
        this.mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;

        this.mWindowLayoutParams.x = x;
        this.mWindowLayoutParams.y = y;
        this.mWindowLayoutParams.width = width;
        this.mWindowLayoutParams.height = height;

        this.floatingViewLayout = View.inflate(getContext(), R.layout.floating_window, null);
        this.mFloatingContainer = floatingViewLayout.findViewById(R.id.container);

        if (!data.containsKey("img")) {
            this.callbackParam(callback, "img参数为必填");
            return;
        }
        // decodeFile returns null when the path cannot be decoded, in which case the ImageView
        // shows nothing.
        String imgPath = data.getString("img");
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

        this.imageView = new ImageView(getContext());
        // The image is sized to the window's pixel width and height and fit-centered inside it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        this.imageView.setLayoutParams(layoutParams);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.imageView.setImageBitmap(bitmap);

        this.mFloatingContainer.addView(this.imageView);

        this.mWindowManager.addView(floatingViewLayout, this.mWindowLayoutParams);

        // Read after the window is added; a later rotation does not update it.
        this.mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        this.mWidth = width;

        floatingViewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // The press seeds both the incremental drag origin and the fixed start point
                    // used for the tap threshold.
                    case MotionEvent.ACTION_DOWN:
                        mIsMove = false;
                        mTouchStartX = (int) event.getRawX();
                        mTouchStartY = (int) event.getRawY();
                        mStartX = (int) event.getRawX();
                        mStartY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mTouchCurrentX = (int) event.getRawX();
                        mTouchCurrentY = (int) event.getRawY();
                        if (mWindowManager != null && mFloatingContainer != null) {
                            // Incremental move: last x 300 and current x 312 shift the window
                            // right by 12 px.
                            mWindowLayoutParams.x += (mTouchCurrentX - mTouchStartX);
                            mWindowLayoutParams.y += (mTouchCurrentY - mTouchStartY);
                            mWindowManager.updateViewLayout(floatingViewLayout, mWindowLayoutParams);
                        }
                        mTouchStartX = mTouchCurrentX;
                        mTouchStartY = mTouchCurrentY;
                        break;

                    case MotionEvent.ACTION_UP:
                        mStopX = (int) event.getRawX();
                        mStopY = (int) event.getRawY();
                        // Movement of 5 px or more on either axis counts as a drag: press
                        // (100,100), release (103,104) is a tap; release (100,108) is a drag.
                        if (Math.abs(mStartX - mStopX) >= 5 || Math.abs(mStartY - mStopY) >= 5) {
                            mIsMove = true;
                            if (mFloatingContainer != null) {
                                mWidth = width;
                                // The last move position picks the edge: past half the screen
                                // width the window snaps right to mScreenWidth - mWidth, otherwise
                                // left to 0.
                                if (mTouchCurrentX > mScreenWidth / 2) {
                                    startScroll(mWindowLayoutParams.x, mScreenWidth - mWidth, false);

                                } else {
                                    startScroll(mWindowLayoutParams.x, 0, true);
                                }
                            }
                        }
                }
                // Returning false for a tap lets the view's own touch handling run and fire the
                // click listener; true after a drag consumes the release.
                return mIsMove;
            }
        });

        // Closes the window on a tap. With its parent gone, the next hideFloatingWindow or
        // showFloatingWindow skips removal.
        floatingViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingContainer.removeView(imageView);
                imageView = null;
                mWindowManager.removeView(floatingViewLayout);
            }
        });

        this.callbackSucc(callback);
    }

    @UniJSMethod(uiThread = true)
    public void hideFloatingWindow(JSONObject data, UniJSCallback callback) {
        if (!this.isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Takes down the window of the last showFloatingWindow call, unless a tap has closed it.
        if (floatingViewLayout != null && floatingViewLayout.getParent() != null) {
            // mWindowManager is the one saved when this window was added, so removal goes to the
            // same manager.
            mWindowManager.removeView(floatingViewLayout);
        }
        imageView = null;

        this.callbackSucc(callback);
    }

    /**
     * Animates x over 300 ms. Each frame computes x from the animated fraction and start (the
     * float values themselves are not read), clamps y, and pushes the layout.
     */
    private void startScroll(int start, int end, boolean isLeft) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame returns early while the window manager or view is null.
                if (mWindowManager == null || floatingViewLayout == null) {
                    return;
                }
                if (isLeft) {
                    // Moving left, x is eased from the window's position to 0. With start = 600 at
                    // fraction 0.5, x = 300.
                    mWindowLayoutParams.x = (int) (start * (1 - valueAnimator.getAnimatedFraction()));
                } else {
                    // Moving right, x is eased from the window's position to mScreenWidth - mWidth.
                    // With start = 600, a screen width of 1080, a width of 200 and fraction 0.5, x
                    // = 600 + 280 * 0.5 = 740.
                    mWindowLayoutParams.x = (int) (start + (mScreenWidth - start - mWidth) * valueAnimator.getAnimatedFraction());
                }
                // y is clamped every frame, so a window dragged above or below the visible area
                // slides back while snapping.
                calculateHeight();
                mWindowManager.updateViewLayout(floatingViewLayout, mWindowLayoutParams);
            }
        });
        animator.start();
    }

    /**
     * Clamps y to [0, screenHeight - windowHeight - statusBarHeight]. With a 2000 px screen, a 300
     * px window and a 60 px status bar, y = 1800 becomes 1640 and y = -20 becomes 0.
     */
    private void calculateHeight() {
        if (mWindowManager == null) {
            return;
        }
        //移动弹窗高度只在可视区域
        int floatWindowHeight = floatingViewLayout.getHeight();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // Status bar height is read from the platform's "status_bar_height" dimen resource.
        int statusBarId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getContext().getResources().getDimensionPixelSize(statusBarId); //取得状态栏高度

        if (mWindowLayoutParams.y < 0) {
            mWindowLayoutParams.y = 0;
        } else if (mWindowLayoutParams.y > screenHeight - floatWindowHeight - statusBarHeight) {
            mWindowLayoutParams.y = screenHeight - floatWindowHeight - statusBarHeight;
        }
    }

    /**
     * Only from API 23 (M): collects the ungranted ones among record-audio and external-storage
     * read/write, requests them together, and returns false if a request was made. The request is
     * asynchronous; init continues without waiting for the answer.
     */
    private Boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionArr = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionArr.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionArr.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionArr.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // 申请权限
            if (0 != permissionArr.size()) {
                // The context must be an Activity for this cast; 0x1000 is the request code passed
                // with the request.
                ActivityCompat.requestPermissions((Activity)getContext(), permissionArr.toArray(new String[0]), 0x1000);
                return false;
            }
        }

        return true;
    }

    /**
     * px = dip * densityDpi / 160, truncated toward zero: 15 dip at 420 dpi gives 39.375, returned
     * as 39.
     */
    public int dipToPix(int dip) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int dpi = dm.densityDpi;
        return (int) (dip * ((float) dpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Shape of parameter and precondition errors: {code, msg}, sent with a one-shot invoke.
     */
    private void callbackParam(UniJSCallback callback, int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        callback.invoke(json);
    }

    private void callbackParam(UniJSCallback callback, String msg) {
        // Every parameter error in this class uses code 110.
        this.callbackParam(callback, 110, msg);
    }

    /**
     * Shape of success replies: {status}, with no code field.
     */
    private void callbackSucc(UniJSCallback callback, Boolean status) {
        JSONObject json = new JSONObject();
        json.put("status", status);
        callback.invoke(json);
    }

    private void callbackSucc(UniJSCallback callback) {
        this.callbackSucc(callback, true);
    }

    /**
     * 执行失败回调
     *
     * @param callback 回调callback
     * @param code   code
     * @param msg  消息
     */
    private void callbackFail(UniJSCallback callback, int code, String msg) {
        // Same {code, msg} shape as callbackParam; only the code values tell them apart, with
        // login and logout forwarding the engine's codes.
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        callback.invoke(result);
    }

    /**
     * 执行失败回调
     *
     * @param callback 回调callback
     * @param msg  消息
     */
    private void callbackFail(UniJSCallback callback, String msg) {
        // Fills in 911 as the code when none is given.
        this.callbackFail(callback, 911, msg);
    }
}
