/*
 * Data-binding mapper for a module that declares no layouts or binding variables of its own:
 * layout lookups return 0, getDataBinder returns null, and the only BR id is 0, mapped to _all.
 * collectDependencies hands the framework the mappers of six other modules, which answer for their
 * own layouts.
 */
package com.quanelor.control;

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
    // Empty
    public static final SparseIntArray viewTagKeys = new SparseIntArray(0);

    @Override
    public String convertBrIdToString(int br) {
        // SparseArray.get returns null for any id other than 0.
        return BrIdHolder.brIds.get(br);
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A tag with no entry returns 0 instead of unboxing a null Integer, which would throw.
        Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 6 matches the six mappers added below.
        final ArrayList<DataBinderMapper> result =
                new ArrayList<DataBinderMapper>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        result.add(new com.quanelor.base.DataBinderMapperImpl());
        result.add(new com.quanelor.base.ui.DataBinderMapperImpl());
        result.add(new com.quanelor.cmc.DataBinderMapperImpl());
        result.add(new com.quanelor.lib_base.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
            int layoutId) {
        int tagKey = viewTagKeys.get(layoutId);
        if (tagKey > 0) {
            final Object tagValue = view.getTag();
            if (tagValue == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
            int layoutId) {
        // A null or empty array skips the tag check and falls through to return null.
        if (views != null && views.length != 0) {
            int tagKey = viewTagKeys.get(layoutId);
            if (tagKey > 0) {
                final Object tagValue = views[0].getTag();
                if (tagValue == null) {
                    throw new RuntimeException("view must have a tag");
                }
            }
        }
        return null;
    }

    public static class LayoutIdHolder {
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }

    public static class BrIdHolder {
        public static final SparseArray<String> brIds = new SparseArray<String>(1);
        static {
            brIds.put(0, "_all");
        }
    }
}
