package com.a3733.gamebox.util;

/**
 * The box's collection helpers: the cloud plugin's.
 */
public class CollectionUtils extends com.a3733.plugin.cloud.utils.CollectionUtils {
}
