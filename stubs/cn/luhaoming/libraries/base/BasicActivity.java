/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): BasicActivity, the base of
 * the library's screens. Its swipe-back gesture is not part of this stand-in, so a screen is never
 * being dragged.
 */
package cn.luhaoming.libraries.base;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BasicActivity extends RxAppCompatActivity {

    public boolean isDragging() {
        return false;
    }
}
