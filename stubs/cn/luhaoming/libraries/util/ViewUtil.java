/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): ViewUtil tells a repeated
 * action within 500 ms of the last one; it keeps its own time, apart from FastClickUtils'.
 */
package cn.luhaoming.libraries.util;

public class ViewUtil {

    private static final FastClickUtils.Guard ACTIONS = new FastClickUtils.Guard();

    public static boolean isFastClick() {
        return ACTIONS.isFast();
    }
}
