/*
 * Supplies a data-binding mapper with no layouts of its own. Lookups by tag give 0, binding-id
 * lookups know only id 0, and both getDataBinder overloads return null after an optional tag
 * check. Real bindings come from the six mappers returned by collectDependencies, which the
 * binding runtime consults instead.
 */
package com.quanelor.download;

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
   * Starts empty, so tagRequired.get(id) is 0 for every id and neither getDataBinder overload ever
   * throws unless entries are put here.
   */
  public static final SparseIntArray tagRequired
      = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(
      DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Only layouts marked in tagRequired need a tagged view; for any other id the view is not read
    // at all.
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
    // The empty map gives null for any tag, which this line maps to 0.
    Integer returnCode = LayoutIdLookup.sKeys.get(tag);
    return returnCode != null ? returnCode : 0;
  }

  @Override
  public ViewDataBinding getDataBinder(
      DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // The guard keeps view[0] from being read on a null or empty array.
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
    // Returns null for any id other than 0.
    String id = InnerBrLookup.sKeys.get(localId);
    return id;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The six mappers are listed in this fixed order.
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
