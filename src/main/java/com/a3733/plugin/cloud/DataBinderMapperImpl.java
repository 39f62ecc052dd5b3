/*
 * Maps six layout resources of this module to their generated binding classes, so data binding can
 * build the right binding for an inflated view. getDataBinder first turns the resource id into a
 * small local number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against
 * the expected "layout/<name>_0" string before it constructs the binding. getLayoutId goes the
 * other way, from tag to resource id, through InnerLayoutIdLookup, and convertBrIdToString turns
 * numeric binding variable ids into names. collectDependencies lists two more mappers for the
 * framework to consult as well.
 */
package com.a3733.plugin.cloud;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.a3733.plugin.cloud.databinding.ActivityCloudPlayBindingImpl;
import com.a3733.plugin.cloud.databinding.DialogCloudCloseTip2BindingImpl;
import com.a3733.plugin.cloud.databinding.DialogCommonLcBindingImpl;
import com.a3733.plugin.cloud.databinding.FloatCloudIcon2BindingImpl;
import com.a3733.plugin.cloud.databinding.FloatCloudPanel2BindingImpl;
import com.a3733.plugin.cloud.databinding.ItemCloudScreenConfig2BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of these six.
   */
  public static final int LAYOUT_ACTIVITYCLOUDPLAY = 1;

  public static final int LAYOUT_DIALOGCLOUDCLOSETIP2 = 2;

  public static final int LAYOUT_DIALOGCOMMONLC = 3;

  public static final int LAYOUT_FLOATCLOUDICON2 = 4;

  public static final int LAYOUT_FLOATCLOUDPANEL2 = 5;

  public static final int LAYOUT_ITEMCLOUDSCREENCONFIG2 = 6;

  /**
   * The capacity of 6 matches the six layouts put in below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cloud_play, LAYOUT_ACTIVITYCLOUDPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_cloud_close_tip2, LAYOUT_DIALOGCLOUDCLOSETIP2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_common_lc, LAYOUT_DIALOGCOMMONLC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.float_cloud_icon2, LAYOUT_FLOATCLOUDICON2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.float_cloud_panel2, LAYOUT_FLOATCLOUDPANEL2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_cloud_screen_config2, LAYOUT_ITEMCLOUDSCREENCONFIG2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.luhaoming.libraries.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.dialog_common_lc gives 3; any id not registered above gives 0, which skips
    // straight to returning null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A registered layout whose root has no tag raises an exception instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLOUDPLAY: {
          if ("layout/activity_cloud_play_0".equals(tag)) {
            return new ActivityCloudPlayBindingImpl(component, view);
          }
          // A wrong tag also raises an exception rather than falling back to null; each case
          // accepts only the _0 tag.
          throw new IllegalArgumentException("The tag for activity_cloud_play is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCLOUDCLOSETIP2: {
          if ("layout/dialog_cloud_close_tip2_0".equals(tag)) {
            return new DialogCloudCloseTip2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_cloud_close_tip2 is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMONLC: {
          if ("layout/dialog_common_lc_0".equals(tag)) {
            return new DialogCommonLcBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common_lc is invalid. Received: " + tag);
        }
        case  LAYOUT_FLOATCLOUDICON2: {
          if ("layout/float_cloud_icon2_0".equals(tag)) {
            return new FloatCloudIcon2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for float_cloud_icon2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FLOATCLOUDPANEL2: {
          if ("layout/float_cloud_panel2_0".equals(tag)) {
            return new FloatCloudPanel2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for float_cloud_panel2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCLOUDSCREENCONFIG2: {
          if ("layout/item_cloud_screen_config2_0".equals(tag)) {
            return new ItemCloudScreenConfig2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cloud_screen_config2 is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper has no binding for the id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root form: a null or empty array returns null before the id is even looked up.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There are no cases, so a registered layout with a non-null tag still ends in null; only a
      // null tag raises an exception.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Example: "layout/float_cloud_icon2_0" maps to R.layout.float_cloud_icon2. A missing key
    // gives 0 instead of unboxing null.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for keys outside 0 to 5.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Binding variable names indexed by their numeric id, with 0 reserved for "_all".
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "bean");
      sKeys.put(3, "game");
      sKeys.put(4, "pos");
      sKeys.put(5, "view");
    }
  }

  /**
   * The reverse of the tag checks in getDataBinder; these keys must stay identical to the strings
   * compared there.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_cloud_play_0", R.layout.activity_cloud_play);
      sKeys.put("layout/dialog_cloud_close_tip2_0", R.layout.dialog_cloud_close_tip2);
      sKeys.put("layout/dialog_common_lc_0", R.layout.dialog_common_lc);
      sKeys.put("layout/float_cloud_icon2_0", R.layout.float_cloud_icon2);
      sKeys.put("layout/float_cloud_panel2_0", R.layout.float_cloud_panel2);
      sKeys.put("layout/item_cloud_screen_config2_0", R.layout.item_cloud_screen_config2);
    }
  }
}
