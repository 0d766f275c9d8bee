/*
 * Data-binding mapper whose own tag, layout and binding tables are empty apart from BR id 0. Its
 * lookups therefore fall through to null or 0, and bindings come from the six mappers returned by
 * collectDependencies.
 */
package com.quanelor.version;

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
 * <p>DataBinder mapper class.</p>
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Layout ids whose root views must carry a tag; while it is empty, get returns 0 for every id.
     */
    public static final SparseIntArray requiresTagIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        result.add(new com.quanelor.base.DataBinderMapperImpl());
        result.add(new com.quanelor.base.ui.DataBinderMapperImpl());
        result.add(new com.quanelor.cmc.DataBinderMapperImpl());
        result.add(new com.quanelor.lib_base.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // While requiresTagIds is empty the tag check never throws, and null tells the caller this
        // mapper has no binding for layoutId.
        if (0 < requiresTagIds.get(layoutId)) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }


    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array has no root view to inspect, so null is returned before views[0]
        // is read.
        if(views == null || views.length == 0) {
            return null;
        }
        if (0 < requiresTagIds.get(layoutId)) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }


    @Override
    public int getLayoutId(String tag) {
        // Null tags and tags missing from layoutIds both map to 0.
        if(tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    public static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }

    @Override
    public String convertBrIdToString(int id) {
        // Gives "_all" for id 0 and null for any other id, because SparseArray.get returns null
        // for absent keys.
        String tmpVal = BrIdMap.brIdNames.get(id);
        return tmpVal;
    }

    public static class BrIdMap {
        public static final SparseArray<String> brIdNames = new SparseArray<String>(1);
        static {
            brIdNames.put(0, "_all");
        }
    }
}
