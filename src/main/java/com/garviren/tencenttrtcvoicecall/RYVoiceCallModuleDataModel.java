/*
 * Singleton of converters between fastjson objects from the JS side and IM SDK V2TIM types and
 * codes. The js* methods turn V2TIM user, group, member and change-info objects into JSONObject or
 * JSONArray payloads, nesting one another: jsGroupInfoList calls jsGroupInfo, which calls the
 * add-option, role, receive-option and custom-info converters. The hy* methods map JS integers
 * back to SDK codes. Null or empty inputs to the js* methods give empty JSON rather than null, and
 * an unrecognised code becomes -1, so callers must treat -1 as unknown. No method keeps state
 * between calls.
 */
package com.garviren.tencenttrtcvoicecall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public  class RYVoiceCallModuleDataModel {
    public static RYVoiceCallModuleDataModel instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static RYVoiceCallModuleDataModel getInstance() {
        if (null == instance){
            instance = new RYVoiceCallModuleDataModel();
        }
        return instance;
    }

    /**
     * js自定义数据转IMSDK自定义数据
     * @param jsCustomInfo
     * @return HashMap<String, byte[]>
     */
    public HashMap<String, byte[]> hyCustomInfo(JSONObject jsCustomInfo){
        // Each value is read as a string with getString and then encoded as UTF-8 bytes; e.g.
        // {"level": 3} stores key "level" with the bytes of "3". A null jsCustomInfo throws at
        // keySet, and a key whose value is null makes getBytes throw NullPointerException, which
        // the catch does not handle.
        HashMap<String, byte[]> customInfo = new HashMap<>();
        Iterator<String> iter = jsCustomInfo.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = jsCustomInfo.getString(key);
            // Starts empty so the key is still stored, with no bytes, if encoding raises the
            // checked exception. UTF-8 is a charset every JVM must support, so that catch does not
            // run in practice.
            byte[] byteArray = {};
            try {
                byteArray=value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            customInfo.put(key,byteArray);
        }
        return customInfo;
    }


    /**
     * Maps V2TIM_STATUS_LOGINED, _LOGINING and _LOGOUT to 0, 1 and 2 in that order; any other
     * status gives -1.
     */
    int jsLoginStatus(int hyLoginStatus) {
        int jsLoginStatus = -1;
        switch (hyLoginStatus){
            case V2TIMManager.V2TIM_STATUS_LOGINED:{
                jsLoginStatus = 0;
            }break;
            case V2TIMManager.V2TIM_STATUS_LOGINING:{
                jsLoginStatus = 1;
            }break;
            case V2TIMManager.V2TIM_STATUS_LOGOUT:{
                jsLoginStatus = 2;
            }break;
        }
        return jsLoginStatus;
    }

    /**
     * IMSDK自定义数据转js自定义数据
     * @param hyCustomInfo
     * @return JSONObject
     */
    JSONObject jsCustomInfo(Map<String, byte[]> hyCustomInfo ){
        JSONObject jsCustomInfo = new JSONObject();
        // A null map gives an empty object rather than null, so jsUserFullInfo and jsGroupInfo can
        // embed the result directly under customInfo.
        if (null == hyCustomInfo){
            return jsCustomInfo;
        }
        {
            String key="";
            Iterator<String> entries = hyCustomInfo.keySet().iterator();
            while (entries.hasNext()) {
                key = entries.next();
                // Decodes each value as UTF-8, the inverse of hyCustomInfo. The String constructor
                // replaces malformed byte sequences instead of throwing, and a null byte array
                // throws NullPointerException.
                byte[] value = hyCustomInfo.get(key);
                // Stays empty if decoding raises the checked exception, so the key is kept with an
                // empty string.
                String customInfo = "";
                try {
                    customInfo = new String(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                jsCustomInfo.put(key, customInfo);
            }

        }
        return jsCustomInfo;
    }


    JSONObject jsUserFullInfo(V2TIMUserFullInfo hyUserFullInfo){
        JSONObject jsUserFullInfo = new JSONObject();
        if (null == hyUserFullInfo){
            return jsUserFullInfo;
        }
        // Gender and allow type go through helpers that keep 0..2 unchanged and turn any other
        // value into -1.
        int jsGender = jsGender(hyUserFullInfo.getGender());
        int jsFriendAllowType = jsFriendAllowType(hyUserFullInfo.getAllowType());

        JSONObject jsCustomInfo = jsCustomInfo(hyUserFullInfo.getCustomInfo());

        jsUserFullInfo.put("selfSignature", hyUserFullInfo.getSelfSignature());
        jsUserFullInfo.put("gender"   , jsGender);
        jsUserFullInfo.put("allowType"     , jsFriendAllowType);
        jsUserFullInfo.put("userId", hyUserFullInfo.getUserID());
        jsUserFullInfo.put("nickName", hyUserFullInfo.getNickName());
        // The same face URL is written under both faceURL and faceUrl, so JS code reading either
        // spelling gets the value.
        jsUserFullInfo.put("faceURL", hyUserFullInfo.getFaceUrl());
        jsUserFullInfo.put("faceUrl", hyUserFullInfo.getFaceUrl());
        jsUserFullInfo.put("role", hyUserFullInfo.getRole());
        jsUserFullInfo.put("level", hyUserFullInfo.getLevel());
        jsUserFullInfo.put("birthday", hyUserFullInfo.getBirthday());
        jsUserFullInfo.put("customInfo", jsCustomInfo);

        return jsUserFullInfo;
    }
    JSONArray jsUserFullInfoList(List<V2TIMUserFullInfo> hyUserFullInfoList){
        JSONArray bridgeUserFullInfoList = new JSONArray();
        // Null and empty lists both give an empty array. A null element inside the list becomes an
        // empty object via jsUserFullInfo.
        if (null == hyUserFullInfoList || hyUserFullInfoList.size()==0){
            return bridgeUserFullInfoList;
        }
        for (V2TIMUserFullInfo userFullInfo :
                hyUserFullInfoList) {
            bridgeUserFullInfoList.add(jsUserFullInfo(userFullInfo));
        }

        return bridgeUserFullInfoList;
    }


    /**
     * Copies only id, nick name and face URL, with none of the gender, role, level or custom
     * fields that jsUserFullInfo adds.
     */
    JSONObject jsUserInfo(V2TIMUserInfo hyUserInfo){
        JSONObject jsUserInfo = new JSONObject();
        if (null == hyUserInfo){
            return jsUserInfo;
        }
        jsUserInfo.put("userId", hyUserInfo.getUserID());
        jsUserInfo.put("nickName", hyUserInfo.getNickName());
        jsUserInfo.put("faceUrl", hyUserInfo.getFaceUrl());
        return jsUserInfo;
    }

    JSONObject jsGroupMemberInfo(V2TIMGroupMemberInfo hyGroupMemberInfo){
        JSONObject jsGroupMemberInfo = new JSONObject();
        if (null == hyGroupMemberInfo){
            return jsGroupMemberInfo;
        }

        String userId     = hyGroupMemberInfo.getUserID();
        String nickName   = hyGroupMemberInfo.getNickName();
        String nameCard   = hyGroupMemberInfo.getNameCard();
        String remark     = hyGroupMemberInfo.getFriendRemark();
        String faceUrl    = hyGroupMemberInfo.getFaceUrl();
        jsGroupMemberInfo.put("userId", userId);
        jsGroupMemberInfo.put("nickName", nickName);
        // The SDK's friend remark is sent under the key friendRemark, not remark.
        jsGroupMemberInfo.put("friendRemark", remark);
        jsGroupMemberInfo.put("nameCard", nameCard);
        jsGroupMemberInfo.put("faceUrl", faceUrl);
        return jsGroupMemberInfo;
    }

    JSONArray jsGroupMemberInfoList(List<V2TIMGroupMemberInfo> hyGroupMemberInfoList){
        JSONArray jsGroupMemberInfoList = new JSONArray();
        if (null == hyGroupMemberInfoList || hyGroupMemberInfoList.size()==0){
            return jsGroupMemberInfoList;
        }
        for (V2TIMGroupMemberInfo groupMemberInfo :
                hyGroupMemberInfoList) {
            jsGroupMemberInfoList.add(jsGroupMemberInfo(groupMemberInfo));
        }

        return jsGroupMemberInfoList;
    }

    private JSONObject jsGroupMemberChangeInfo(V2TIMGroupMemberChangeInfo hyGroupMemberChangeInfo){
        JSONObject jsGroupMemberChangeInfo = new JSONObject();
        if (null == hyGroupMemberChangeInfo){
            return jsGroupMemberChangeInfo;
        }

        String userId    = hyGroupMemberChangeInfo.getUserID();
        // Mute time is copied as the long from getMuteTime with no unit conversion.
        long muteTime = hyGroupMemberChangeInfo.getMuteTime();
        jsGroupMemberChangeInfo.put("userId", userId);
        jsGroupMemberChangeInfo.put("muteTime", muteTime);
        return jsGroupMemberChangeInfo;
    }

    JSONArray jsGroupMemberChangeInfoList(List<V2TIMGroupMemberChangeInfo> hyGroupMemberChangeInfoList){
        JSONArray jsGroupMemberChangeInfoList = new JSONArray();
        if (null == hyGroupMemberChangeInfoList || hyGroupMemberChangeInfoList.size()==0){
            return jsGroupMemberChangeInfoList;
        }
        for (V2TIMGroupMemberChangeInfo groupMemberChangeInfo :
                hyGroupMemberChangeInfoList) {
            jsGroupMemberChangeInfoList.add(jsGroupMemberChangeInfo(groupMemberChangeInfo));
        }

        return jsGroupMemberChangeInfoList;
    }



    private JSONObject jsGroupChangeInfo(V2TIMGroupChangeInfo hyGroupChangeInfo){
        JSONObject jsGroupChangeInfo = new JSONObject();
        if (null == hyGroupChangeInfo){
            return jsGroupChangeInfo;
        }

         // The SDK change type becomes 0..5 in the order name, introduction, notification, face
         // URL, owner, custom. Any other type gives -1, while value and key are still copied.
         int jsType = jsGroupInfoChangeType(hyGroupChangeInfo.getType());
        String value   = hyGroupChangeInfo.getValue();
        String key     = hyGroupChangeInfo.getKey();
        jsGroupChangeInfo.put("type", jsType);
        jsGroupChangeInfo.put("value", value);
        jsGroupChangeInfo.put("key", key);
        return jsGroupChangeInfo;
    }

    JSONArray jsGroupChangeInfoList(List<V2TIMGroupChangeInfo> hyGroupChangeInfoList){
        JSONArray jsGroupChangeInfoList = new JSONArray();
        if (null == hyGroupChangeInfoList || hyGroupChangeInfoList.size()==0){
            return jsGroupChangeInfoList;
        }
        for (V2TIMGroupChangeInfo groupChangeInfo :
                hyGroupChangeInfoList) {
            jsGroupChangeInfoList.add(jsGroupChangeInfo(groupChangeInfo));
        }

        return jsGroupChangeInfoList;
    }


    /**
     * Group add option, member role and receive option are converted to JS codes, and custom info
     * is decoded to strings. Names, counts and times are copied exactly as the getters return
     * them.
     */
    private JSONObject jsGroupInfo(V2TIMGroupInfo hyGroupInfo){
        JSONObject jsGroupInfo = new JSONObject();
        if (null == hyGroupInfo){
            return jsGroupInfo;
        }

        int jsGroupAddOpt = jsGroupAddOpt(hyGroupInfo.getGroupAddOpt());
        int jsGroupMemberRole = jsGroupMemberRole(hyGroupInfo.getRole());
        int jsReceiveMessageOpt = jsReceiveMessageOpt(hyGroupInfo.getRecvOpt());
        JSONObject jsCustomInfo = jsCustomInfo(hyGroupInfo.getCustomInfo());
        jsGroupInfo.put("groupId", hyGroupInfo.getGroupID());
        jsGroupInfo.put("groupType", hyGroupInfo.getGroupType());
        jsGroupInfo.put("groupName", hyGroupInfo.getGroupName());
        jsGroupInfo.put("notification", hyGroupInfo.getNotification());
        jsGroupInfo.put("introduction", hyGroupInfo.getIntroduction());
        jsGroupInfo.put("faceUrl", hyGroupInfo.getFaceUrl());
        jsGroupInfo.put("allMuted", hyGroupInfo.isAllMuted());
        jsGroupInfo.put("owner", hyGroupInfo.getOwner());
        // The key is spelled createtime in lower case, unlike the camel-case keys around it, and
        // JS readers must use that spelling.
        jsGroupInfo.put("createtime", hyGroupInfo.getCreateTime());
        jsGroupInfo.put("groupAddOpt", jsGroupAddOpt);
        jsGroupInfo.put("lastInfoTime", hyGroupInfo.getLastInfoTime());
        jsGroupInfo.put("lastMessageTime", hyGroupInfo.getLastMessageTime());
        jsGroupInfo.put("memberCount", hyGroupInfo.getMemberCount());
        jsGroupInfo.put("onlineCount", hyGroupInfo.getOnlineCount());
        jsGroupInfo.put("memberMaxCount", (long) hyGroupInfo.getMemberMaxCount());
        jsGroupInfo.put("role", jsGroupMemberRole);
        jsGroupInfo.put("recvOpt", jsReceiveMessageOpt);
        jsGroupInfo.put("joinTime", hyGroupInfo.getJoinTime());
        jsGroupInfo.put("customInfo", jsCustomInfo);
        return jsGroupInfo;
    }


    JSONArray jsGroupInfoList(List<V2TIMGroupInfo> hyGroupInfoList){
        JSONArray jsGroupInfoList = new JSONArray();
        if (null == hyGroupInfoList || hyGroupInfoList.size()==0){
            return jsGroupInfoList;
        }
        for (V2TIMGroupInfo groupInfo :
                hyGroupInfoList) {
            jsGroupInfoList.add(jsGroupInfo(groupInfo));
        }

        return jsGroupInfoList;
    }

    /**
     * Maps V2TIM_GROUP_ADD_FORBID, _AUTH and _ANY to 0, 1 and 2, or -1 otherwise. hyGroupAddOpt is
     * its inverse, so JS 1 becomes _AUTH and comes back as 1.
     */
    private int jsGroupAddOpt(int hyGroupAddOpt) {
        int jsGroupAddOpt = -1;
        if (V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID == hyGroupAddOpt) {
            jsGroupAddOpt = 0;
        }else if (V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH == hyGroupAddOpt) {
            jsGroupAddOpt = 1;
        }else if (V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY == hyGroupAddOpt) {
            jsGroupAddOpt = 2;
        }
        return jsGroupAddOpt;
    }

    /**
     * Compared in an if-else chain against the SDK constants, so the result does not depend on
     * those constants' numeric values.
     */
    private int jsGroupInfoChangeType(int hyGroupInfoChangeType) {
        int jsGroupInfoChangeType = -1;
        if (V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME == hyGroupInfoChangeType) {
            jsGroupInfoChangeType = 0;
        }else if (V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION == hyGroupInfoChangeType) {
            jsGroupInfoChangeType = 1;
        }else if (V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION == hyGroupInfoChangeType) {
            jsGroupInfoChangeType = 2;
        }else if (V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL == hyGroupInfoChangeType) {
            jsGroupInfoChangeType = 3;
        }else if (V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER == hyGroupInfoChangeType) {
            jsGroupInfoChangeType = 4;
        }else if (V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_CUSTOM == hyGroupInfoChangeType) {
            jsGroupInfoChangeType = 5;
        }
        return jsGroupInfoChangeType;
    }

    /**
     * Maps V2TIM_RECEIVE_MESSAGE, _NOT_RECEIVE_MESSAGE and _RECEIVE_NOT_NOTIFY_MESSAGE to 0, 1 and
     * 2; any other option gives -1.
     */
    int jsReceiveMessageOpt(int hyReceiveMessageOpt) {
        int jsReceiveMessageOpt = -1;
        if (V2TIMMessage.V2TIM_RECEIVE_MESSAGE == hyReceiveMessageOpt) {
            jsReceiveMessageOpt = 0;
        }else if (V2TIMMessage.V2TIM_NOT_RECEIVE_MESSAGE == hyReceiveMessageOpt) {
            jsReceiveMessageOpt = 1;
        }else if (V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE == hyReceiveMessageOpt) {
            jsReceiveMessageOpt = 2;
        }
        return jsReceiveMessageOpt;
    }

    /**
     * Role codes 200, 300, 400 and 0 become 0, 1, 2 and 3 in that order. hyGroupMemberRole
     * reverses this table, e.g. JS 2 gives 400 and 400 gives back 2.
     */
    private int jsGroupMemberRole(int hyGroupMemberRole) {
        int jsGroupMemberRole = -1;
        if (200 == hyGroupMemberRole) {
            jsGroupMemberRole = 0;
        }else if (300 == hyGroupMemberRole) {
            jsGroupMemberRole = 1;
        }else if (400 == hyGroupMemberRole) {
            jsGroupMemberRole = 2;
        }else if (0 == hyGroupMemberRole) {
            jsGroupMemberRole = 3;
        }
        return jsGroupMemberRole;
    }

    /**
     * Identity on 0..2, with -1 for anything else, so an out-of-range gender from the SDK never
     * reaches JS as a raw value.
     */
    private int jsGender(int hyGender) {
        int jsGender = -1;
        if (0 == hyGender) {
            jsGender = 0;
        }else if (1 == hyGender) {
            jsGender = 1;
        }else if (2 == hyGender) {
            jsGender = 2;
        }
        return jsGender;
    }

    /**
     * Same rule as jsGender: 0..2 pass through unchanged and other values become -1.
     */
    private int jsFriendAllowType(int hyFriendAllowType) {
        int jsFriendAllowType = -1;
        if (0 == hyFriendAllowType) {
            jsFriendAllowType = 0;
        }else if (1 == hyFriendAllowType) {
            jsFriendAllowType = 1;
        }else if (2 == hyFriendAllowType) {
            jsFriendAllowType = 2;
        }
        return jsFriendAllowType;
    }

    /**
     * Inverse of jsGender. 0..2 pass through, and anything else, e.g. 7, becomes -1.
     */
    int hyGender(int jsGender) {
        int hyGender = -1;
        switch (jsGender){
            case 0:{
                hyGender = 0;
            }break;
            case 1:{
                hyGender = 1;
            }break;
            case 2:{
                hyGender = 2;
            }break;
        }
        return hyGender;
    }

    /**
     * Inverse of jsFriendAllowType with the same 0..2 identity and -1 for other values.
     */
    int hyFriendAllowType(int jsFriendAllowType) {
        int hyFriendAllowType = -1;
        switch (jsFriendAllowType){
            case 0:{
                hyFriendAllowType = 0;
            }break;
            case 1:{
                hyFriendAllowType = 1;
            }break;
            case 2:{
                hyFriendAllowType = 2;
            }break;
        }
        return hyFriendAllowType;
    }

    int hyGroupMemberRole(int jsGroupMemberRole) {
        int hyGroupMemberRole = -1;
        switch (jsGroupMemberRole){
            case 0:{
                hyGroupMemberRole = 200;
            }break;
            case 1:{
                hyGroupMemberRole = 300;
            }break;
            case 2:{
                hyGroupMemberRole = 400;
            }break;
            case 3:{
                hyGroupMemberRole = 0;
            }break;
        }
        return hyGroupMemberRole;
    }

    /**
     * Unlike most converters here, this one is public. It turns JS 0..2 into the three V2TIM
     * add-option constants in the order used by jsGroupAddOpt, and anything else into -1.
     */
    public int hyGroupAddOpt(int jsGroupAddOpt) {
        int hyGroupAddOpt = -1;
        switch (jsGroupAddOpt){
            case 0:{
                hyGroupAddOpt = V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID;
            }break;
            case 1:{
                hyGroupAddOpt = V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH;
            }break;
            case 2:{
                hyGroupAddOpt = V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY;
            }break;
        }
        return hyGroupAddOpt;
    }

    /**
     * Priorities 0..3 pass through unchanged, and any other value, including negatives, becomes
     * -1.
     */
    int hyMessagePriority(int jsMessagePriority) {
        int hyMessagePriority = -1;
        switch (jsMessagePriority){
            case 0:{
                hyMessagePriority = 0;
            }break;
            case 1:{
                hyMessagePriority = 1;
            }break;
            case 2:{
                hyMessagePriority = 2;
            }break;
            case 3:{
                hyMessagePriority = 3;
            }break;
        }
        return hyMessagePriority;
    }
}
