/*
 * Supplies a data-binding mapper that knows no layouts of its own. Its layout and tag tables are
 * empty, so both getDataBinder overloads end by returning null and getLayoutId returns 0.
 * collectDependencies hands the binding runtime six other mappers to ask instead, and the only
 * binding id it can name is 0.
 */
package com.quanelor.domain;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * Layout ids whose root view must carry a tag. It is created empty, so get() returns its default
   * 0 for every id and the tag checks below never fire unless entries are added.
   */
  public static final SparseIntArray tagRequired
      = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(
      DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (tagRequired.get(layoutId) > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(java.lang.String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives null from the map, which is turned into 0 instead of being unboxed,
    // since unboxing null would throw.
    Integer returnCode = LayoutIdLookup.sKeys.get(tag);
    return returnCode != null ? returnCode : 0;
  }

  @Override
  public ViewDataBinding getDataBinder(
      DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // A null or empty array returns null before view[0] is read, so no index error is raised.
    if (view == null || view.length == 0) {
      return null;
    }
    if (tagRequired.get(layoutId) > 0) {
      if (view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any key but 0, so convertBrIdToString(3) gives null.
    String id = InnerBrLookup.sKeys.get(localId);
    return id;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six mappers added, and the list keeps them in this order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.quanelor.base.DataBinderMapperImpl());
    result.add(new com.quanelor.base.ui.DataBinderMapperImpl());
    result.add(new com.quanelor.cmc.DataBinderMapperImpl());
    result.add(new com.quanelor.lib_base.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {

    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class LayoutIdLookup {

    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
