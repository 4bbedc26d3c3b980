package com.ixtalor.paysdk.bean;

/**
 * 资讯: 与活动 (MovableBean) 字段相同
 */
public class AdvisoryBean extends MovableBean {
}
