package com.ixtalor.paysdk.bean;

/**
 * 活动消息: 与通知 (PcenterNoticeBean) 字段相同
 */
public class PcenterActiveBean extends PcenterNoticeBean {
}
