/*
 * Supplies a data-binding mapper that holds no layouts of its own. getLayoutId returns 0 for every
 * tag, and both getDataBinder overloads return null unless a layout marked in tagRequired gets an
 * untagged view, which throws. collectDependencies names five other mappers for the binding
 * runtime to consult.
 */
package com.quanelor.lib_base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Since tagRequired is created empty, get() returns 0 here for any id, and the view is never
    // read.
    if ((tagRequired.get(layoutId)) > (0)) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A missing tag yields null, mapped to 0 rather than unboxed.
    Integer layoutId = LayoutIdMap.layoutIds.get(tag);
    return layoutId != null ? layoutId : 0;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The && chain checks for null and length before view[0]. When any part is false nothing is
    // thrown and null is returned.
    if (views != null && views.length != 0 && tagRequired.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int i) {
    // Returns null for ids other than 0.
    return BrIdStrings.brIds.get(i);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.quanelor.base.DataBinderMapperImpl());
    result.add(new com.quanelor.base.ui.DataBinderMapperImpl());
    result.add(new com.quanelor.cmc.DataBinderMapperImpl());
    return result;
  }

  public static final SparseIntArray tagRequired = new SparseIntArray(0);

  public static class BrIdStrings {
    public static final SparseArray<String> brIds = new SparseArray<>(1);
    static {
      brIds.put(0, "_all");
    }
  }

  public static class LayoutIdMap {
    public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }
}
