package com.a3733.gamebox.ui.up.bean;

/**
 * An app of the device's lists; posted empty, it tells the sandbox lists to load again.
 */
public class AppInfo {
}
