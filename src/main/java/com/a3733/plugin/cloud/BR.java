package com.a3733.plugin.cloud;

/**
 * Ids of the bindable variables, in step with DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
    public static final int _all = 0;
    public static final int activity = 1;
    public static final int bean = 2;
    public static final int game = 3;
    public static final int pos = 4;
    public static final int view = 5;
}
