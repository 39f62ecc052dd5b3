package com.a3733.plugin.cloud.bean;

/**
 * A reply whose data is a number.
 */
public class JBeanInt extends JBeanBase {
    public int data;
}
