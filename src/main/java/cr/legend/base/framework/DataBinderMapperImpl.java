/*
 * Tells Android data binding which generated binding class to build for each of sixteen layouts. A
 * static SparseIntArray turns each LayoutIds value into a case number from 1 to 16, and
 * getDataBinder switches on that number. It builds the binding only when the root view's tag
 * equals the expected "layout/<name>_0" string. getLayoutId runs the reverse path, from tag to
 * layout id, through a HashMap held in a nested class. Unknown layout ids yield null, and
 * collectDependencies names the androidx baseAdapters mapper as the one dependency.
 */
package cr.legend.base.framework;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.ActivityCommonErrorHandlerToolbarBinding;
import app.databinding.ActivityWebviewBinding;
import app.databinding.CollapsingCommonToolbarBinding;
import app.databinding.CommonDoubleLevelLayoutBinding;
import app.databinding.CommonGenericErrorBinding;
import app.databinding.EmptyErrorBinding;
import app.databinding.LoadingBinding;
import app.databinding.NetworkErrorBinding;
import app.databinding.ToolbarBinding;
import app.databinding.HeaderBinding;
import app.databinding.ContentFlipperBinding;
import app.databinding.OverlayBinding;
import app.databinding.WebViewFragmentBinding;
import app.databinding.SharedWarningLayoutBinding;
import app.databinding.SimpleReplaceLayoutBinding;
import app.databinding.SimpleReplaceUnderStatusLayoutBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are LayoutIds values and values are the case numbers used by getDataBinder's switch. Zero
   * is never stored, so the 0 that SparseIntArray.get returns for a missing key marks an unknown
   * layout.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(16);

  static {
    // Each case number must stay unique and above zero, and must match a case in getDataBinder and
    // a tag entry in LayoutTagLookup. Adding a layout means updating all three places.
    layoutIds.put(LayoutIds.activity_common_error_handler_toolbar, 1);
    layoutIds.put(LayoutIds.activity_webview, 2);
    layoutIds.put(LayoutIds.collapsing_common_toolbar, 3);
    layoutIds.put(LayoutIds.common_double_level_layout, 4);
    layoutIds.put(LayoutIds.common_generic_error, 5);
    layoutIds.put(LayoutIds.common_generic_no_data_error, 6);
    layoutIds.put(LayoutIds.common_loading, 7);
    layoutIds.put(LayoutIds.common_network_error, 8);
    layoutIds.put(LayoutIds.common_toolbar, 9);
    layoutIds.put(LayoutIds.dialog_control_buttons, 10);
    layoutIds.put(LayoutIds.fragment_common_error_handler, 11);
    layoutIds.put(LayoutIds.fragment_request_loading_layout, 12);
    layoutIds.put(LayoutIds.fragment_webview, 13);
    layoutIds.put(LayoutIds.shared_warning_layout, 14);
    layoutIds.put(LayoutIds.simple_replace_layout, 15);
    layoutIds.put(LayoutIds.simple_replace_under_status_layout, 16);
  }

  /**
   * Returns a new list on each call, holding one androidx baseAdapters mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout inflated into one root view, or returns null when layoutId is
   * not in layoutIds.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // Example: LayoutIds.common_loading yields 7 and leads to case 7, while an id missing from the
    // table yields 0 and skips straight to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tag is demanded only for known layouts; a null tag there throws RuntimeException instead
      // of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, "layout/<name>_0". Any other tag, such as
      // "layout/common_loading_1" in case 7, throws IllegalArgumentException naming the layout and
      // the tag received.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_common_error_handler_toolbar_0".equals(tag)) {
            return new ActivityCommonErrorHandlerToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_common_error_handler_toolbar is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/collapsing_common_toolbar_0".equals(tag)) {
            return new CollapsingCommonToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for collapsing_common_toolbar is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/common_double_level_layout_0".equals(tag)) {
            return new CommonDoubleLevelLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_double_level_layout is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/common_generic_error_0".equals(tag)) {
            return new CommonGenericErrorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_generic_error is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/common_generic_no_data_error_0".equals(tag)) {
            // The binding class name need not follow the layout name; here
            // common_generic_no_data_error is bound with EmptyErrorBinding.
            return new EmptyErrorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_generic_no_data_error is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/common_loading_0".equals(tag)) {
            return new LoadingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_loading is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/common_network_error_0".equals(tag)) {
            return new NetworkErrorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_network_error is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/common_toolbar_0".equals(tag)) {
            return new ToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_toolbar is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/dialog_control_buttons_0".equals(tag)) {
            return new HeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_control_buttons is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/fragment_common_error_handler_0".equals(tag)) {
            return new ContentFlipperBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_common_error_handler is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/fragment_request_loading_layout_0".equals(tag)) {
            return new OverlayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_request_loading_layout is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/fragment_webview_0".equals(tag)) {
            return new WebViewFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
        case  14: {
          if("layout/shared_warning_layout_0".equals(tag)) {
            return new SharedWarningLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for shared_warning_layout is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/simple_replace_layout_0".equals(tag)) {
            return new SimpleReplaceLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_replace_layout is invalid. Received: " + tag);
        }
        case  16: {
          if("layout/simple_replace_under_status_layout_0".equals(tag)) {
            return new SimpleReplaceUnderStatusLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_replace_under_status_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layout ids, since every case from 1 to 16 either returns or throws.
    return null;
  }

  /**
   * Overload for a layout inflated into several root views; only the first view's tag is read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * These layouts declare no variables, so no BR id has a name here.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: maps a tag string to its LayoutIds value, or to 0
   * when the tag is null or not listed.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The raw HashMap hands back Object, hence the cast; each stored value is a LayoutIds int
    // boxed to Integer by put.
    Integer tmpVal = (Integer) LayoutTagLookup.layoutIdsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Keeping the map in a nested class means it is built only when getLayoutId first reads it, by
   * Java's lazy class initialization.
   */
  private abstract static class LayoutTagLookup {

    /**
     * Keys are the same tag strings that getDataBinder compares against, and values are the
     * matching LayoutIds constants, one entry per layout.
     */
    static final HashMap layoutIdsByTag = new HashMap<>(16);

    static {
      layoutIdsByTag.put("layout/activity_common_error_handler_toolbar_0", LayoutIds.activity_common_error_handler_toolbar);
      layoutIdsByTag.put("layout/activity_webview_0", LayoutIds.activity_webview);
      layoutIdsByTag.put("layout/collapsing_common_toolbar_0", LayoutIds.collapsing_common_toolbar);
      layoutIdsByTag.put("layout/common_double_level_layout_0", LayoutIds.common_double_level_layout);
      layoutIdsByTag.put("layout/common_generic_error_0", LayoutIds.common_generic_error);
      layoutIdsByTag.put("layout/common_generic_no_data_error_0", LayoutIds.common_generic_no_data_error);
      layoutIdsByTag.put("layout/common_loading_0", LayoutIds.common_loading);
      layoutIdsByTag.put("layout/common_network_error_0", LayoutIds.common_network_error);
      layoutIdsByTag.put("layout/common_toolbar_0", LayoutIds.common_toolbar);
      layoutIdsByTag.put("layout/dialog_control_buttons_0", LayoutIds.dialog_control_buttons);
      layoutIdsByTag.put("layout/fragment_common_error_handler_0", LayoutIds.fragment_common_error_handler);
      layoutIdsByTag.put("layout/fragment_request_loading_layout_0", LayoutIds.fragment_request_loading_layout);
      layoutIdsByTag.put("layout/fragment_webview_0", LayoutIds.fragment_webview);
      layoutIdsByTag.put("layout/shared_warning_layout_0", LayoutIds.shared_warning_layout);
      layoutIdsByTag.put("layout/simple_replace_layout_0", LayoutIds.simple_replace_layout);
      layoutIdsByTag.put("layout/simple_replace_under_status_layout_0", LayoutIds.simple_replace_under_status_layout);
    }
  }
}
