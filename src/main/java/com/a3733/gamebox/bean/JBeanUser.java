package com.a3733.gamebox.bean;

/**
 * The reply that carries the user.
 */
public class JBeanUser extends JBeanBase {
    private BeanUser data;

    public BeanUser getData() {
        return data;
    }
}
