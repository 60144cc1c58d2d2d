package com.garviren.tencenttrtcvoicecall.model.impl.base;

/**
 * 消息自定义内容
 */
public class MessageCustom {
    // 音视频消息数据格式版本
    public int version = 0;

    // 音视频通话业务ID
    public static final String BUSINESS_ID_AV_CALL = "av_call";
    // 创建群业务ID
    public static final String BUSINESS_ID_GROUP_CREATE = "group_create";
    // 标注是哪个模块发来的自定义事件，相当于标注了source
    public String businessID;
    // 操作人
    public String opUser;
    // 消息内容
    public String content;
}
