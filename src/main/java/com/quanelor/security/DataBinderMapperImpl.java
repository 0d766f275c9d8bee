/*
 * Data-binding mapper that owns no layouts: its layout-id and tag tables are empty, so the binder
 * methods return null and tag lookups return 0. The framework therefore resolves layouts through
 * the two dependency mappers from collectDependencies. Only BR id 0 has a name.
 */
package com.quanelor.security;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinderMapperImpl
 */
public class DataBinderMapperImpl
        extends DataBinderMapper {
    /**
     * Layout id to a positive marker for layouts bound here; it stays empty, so get() always gives
     * 0.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Only two dependency mappers are listed, unlike the six in the scan modules.
        List<DataBinderMapper> ret = new ArrayList<>(2);
        ret.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        ret.add(new com.chad.library.DataBinderMapperImpl());
        return ret;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for every id except 0.
        return BrIdLookup.sKeys.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent, final View view,
                                         final int layoutId) {
        // Every id misses the empty table and returns null.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        // Reached only for a registered id, where a root view without a tag throws.
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching the map.
        if (tag == null) {
            return 0;
        }
        // An unknown tag gives null, which becomes 0 rather than being unboxed.
        Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent, final View[] views,
                                         final int layoutId) {
        // A null or empty array returns null before the first element is read.
        if (views == null || views.length == 0) {
            return null;
        }
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        // Only views[0] is checked for a tag.
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    public static class LayoutIdLookup {

        /**
         * Tag to layout id; it is created empty and never filled.
         */
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    public static class BrIdLookup {

        public static final SparseArray<String> sKeys = new SparseArray<>(1);

        static {
            // Names the catch-all id 0 "_all".
            sKeys.put(0, "_all");
        }
    }
}
