/*
 * Implements the data-binding mapper for a module that declares no bound layouts of its own, so
 * its lookup tables start empty (with only id 0 as "_all" for binding ids) and it mainly points
 * the framework at other modules' mappers. collectDependencies returns the six mappers the binding
 * framework should also consult. The getDataBinder overloads and getLayoutId answer from these
 * tables, so with them as created no binding is produced here.
 */
package com.quanelor.log;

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
    /**
     * Maps layout resource ids to internal indexes; created empty, and SparseIntArray.get returns
     * 0 for a missing key, so the positive-index checks below fail for every id while it stays
     * empty.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        result.add(new com.quanelor.base.DataBinderMapperImpl());
        result.add(new com.quanelor.base.ui.DataBinderMapperImpl());
        result.add(new com.quanelor.cmc.DataBinderMapperImpl());
        result.add(new com.quanelor.lib_base.DataBinderMapperImpl());
        return result;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A result of 0 means the layout is unknown to this module, so null is returned and the
        // framework can try the other mappers.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null and empty arrays are checked first, so views[0] is only read when at least one view
        // exists.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // Null tags and tags not in the map both yield 0, the "no layout" answer.
        if (tag != null && (tmpVal = LayoutIdHolder.layoutIds.get(tag)) != null) {
            return tmpVal.intValue();
        }
        return 0;
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int br) {
        // SparseArray.get returns null for ids not in the table, so only 0 maps to a name.
        return BrIdHolder.brIdNames.get(br);
    }

    public static class LayoutIdHolder {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    public static class BrIdHolder {
        public static final SparseArray<String> brIdNames = new SparseArray<>(1);

        static {
            // Id 0 is the catch-all binding id that means every property changed.
            brIdNames.put(0, "_all");
        }
    }
}
