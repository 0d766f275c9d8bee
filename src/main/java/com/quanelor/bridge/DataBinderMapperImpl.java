/*
 * Aggregates the data-binding mappers of this module and its dependencies, while contributing no
 * layouts itself and only binding id 0, named "_all". Its getDataBinder overloads return null
 * unless INTERNAL_LAYOUT_ID_LOOKUP holds the requested id, and for such ids they require the root
 * view to carry a tag.
 */
package com.quanelor.bridge;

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
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for exactly six mappers: the two library mappers plus four com.quanelor
    // modules, com.quanelor.base.ui among them, so their layouts and ids can be reached from here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.quanelor.base.DataBinderMapperImpl());
    result.add(new com.quanelor.base.ui.DataBinderMapperImpl());
    result.add(new com.quanelor.cmc.DataBinderMapperImpl());
    result.add(new com.quanelor.lib_base.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A key missing from the SparseIntArray reads as 0, which fails the > 0 test, so the method
    // returns null.
    final int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    final int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a layout spread over several views, only the tag on views[0] is required.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a name missing from nameToLayoutId both map to 0.
    if (tag == null) {
      return 0;
    }
    Integer layoutId = LayoutIds.nameToLayoutId.get(tag);
    return layoutId != null ? layoutId : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for every id except those put into BrIds.
    return BrIds.idToBrName.get(localId);
  }

  // This module declares no binding layouts, so the lookups stay empty.
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  public static class LayoutIds {
    public static final HashMap<String, Integer> nameToLayoutId = new HashMap<String, Integer>(0);
  }

  public static class BrIds {
    public static final SparseArray<String> idToBrName = new SparseArray<String>(1);
    static {
      idToBrName.put(0, "_all");
    }
  }
}
