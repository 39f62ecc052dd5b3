package com.a3733.plugin.cloud.event;

/**
 * 退出登录事件
 */
public class LogoutEvent {
}
