package com.a3733.gamebox.bean;

/**
 * A reply of the box's API: its code and message. It is the reply the cloud plugin reads.
 */
public class JBeanBase extends com.a3733.plugin.cloud.bean.JBeanBase {
}
