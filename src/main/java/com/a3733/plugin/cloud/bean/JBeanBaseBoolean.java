package com.a3733.plugin.cloud.bean;

/**
 * A reply whose data is a yes or no.
 */
public class JBeanBaseBoolean extends JBeanBase {
    public boolean data;
}
