/*
 * Checks an app against a remote HTTP endpoint and then fetches a user signature from it.
 * checkAuth stores the appid returned by the server in appId, and getUserSig sends whatever value
 * the last checkAuth left there. Both calls block on a synchronous OkHttp request and parse the
 * response body with fastjson.
 */
package com.garviren.tencenttrtcvoicecall;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 认证
 */
public class RYVoiceCallUtils {

    public static RYVoiceCallUtils instance;
    private String authUrl="https://voicecall-auth.example";
    private String appId="";

    public static RYVoiceCallUtils getInstance() {
        // Creates the shared instance on the first call and returns that same object on later
        // calls.
        return instance != null ? instance : (instance = new RYVoiceCallUtils());
    }

    /**
     * 认证uniapp的appid
     */
    public Boolean checkAuth(String uniapp_id, JSONObject info) {
        // Returns false without any network call when either key is missing; an absent module is
        // still appended, as the text null.
        if (!info.containsKey("sdkAppId") || !info.containsKey("packageName")) {
            return false;
        }else {
            int sdkAppId=info.getIntValue("sdkAppId");
            String packageName=info.getString("packageName");
            String url = authUrl+uniapp_id+"?sdkAppId="+sdkAppId+"&packageName="+packageName+"&module="+info.getString("module");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                JSONObject json = JSON.parseObject(client.newCall(request).execute().body().string());
                Boolean status=json.getBoolean("status");
                // appId is overwritten even when status is false, and getUserSig reads it later.
                appId=json.getString("appid");
                return status;
            } catch (Exception e) {
                // Network errors, an empty body and unparsable JSON are all logged here and
                // reported as false.
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 获取签名用户
     */
    public String getUserSig(String uniappid,String userid) {
        String url = authUrl+uniappid+"?info="+appId+"&userId="+userid;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            JSONObject json = JSON.parseObject(client.newCall(request).execute().body().string());
            return json.getString("userSig");
        } catch (Exception e) {
            e.printStackTrace();
            // Failures give an empty string, while a response without a userSig key gives null.
            return "";
        }
    }
}
