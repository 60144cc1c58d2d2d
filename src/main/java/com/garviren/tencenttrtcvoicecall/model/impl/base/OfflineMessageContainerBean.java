/*
 * Wraps a single offline message entity in one public field.
 */
package com.garviren.tencenttrtcvoicecall.model.impl.base;

/**
 * 离线推送消息容器
 */
public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
