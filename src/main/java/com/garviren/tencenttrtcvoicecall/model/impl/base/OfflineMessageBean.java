package com.garviren.tencenttrtcvoicecall.model.impl.base;

/**
 * 离线推送消息
 */
public class OfflineMessageBean {
}
