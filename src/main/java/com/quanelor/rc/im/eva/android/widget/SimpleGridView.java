/*
 * Builds a grid menu of icon-and-text items inside a FrameLayout. The constructor inflates the
 * given layout into itself, finds the GridView by id, gets an adapter from createListAdapter and
 * wires item clicks. On a click, the DefaultElementDTO at the same position in the adapter's data
 * is looked up and its Action is fired with the element's data. DefaultItemAction is the Action
 * form that carries that data, which get__ident__ passes to actionPerformed.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 简单的网格菜单：由 layoutResId 布局（其中 id 为 gridViewId 的 GridView）显示一组图标加文字的项，
 * 点击某项时执行该项的 {@link Action}。
 */
public class SimpleGridView extends FrameLayout {
    private final GridView gridView;
    private final DefaultListAdapter gridViewAdapter;

    public SimpleGridView(Activity context, int layoutResId, int gridViewId, int gridViewItemResId,
                          int gridViewItemTextViewId, int gridViewItemImageViewId, ArrayList<DefaultElementDTO> listData) {
        super(context);
        inflate(context, layoutResId, this);
        gridView = findViewById(gridViewId);
        // createListAdapter is called from the constructor, so an override runs before the
        // subclass's own field initializers and cannot rely on them.
        gridViewAdapter = createListAdapter(context, gridViewItemResId, gridViewItemTextViewId, gridViewItemImageViewId, listData);
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Reads from the adapter, not the constructor argument, so items removed through
            // removeItem stay in step with click positions.
            DefaultElementDTO e = gridViewAdapter.getListData().get(position);
            // Items built with a null Action are shown but do nothing when tapped.
            if (e.getAction() != null) {
                e.getAction().actionPerformed(e.get__ident__());
            }
        });
    }

    /** 网格的 Adapter；子类可返回自己的实现 */
    public DefaultListAdapter createListAdapter(Activity context, int gridViewItemResId, int gridViewItemTextViewId,
                                                int gridViewItemImageViewId, ArrayList<DefaultElementDTO> listData) {
        DefaultListAdapter adapter = new DefaultListAdapter(context, gridViewItemResId, gridViewItemTextViewId, gridViewItemImageViewId);
        adapter.setListData(listData);
        return adapter;
    }

    public GridView getGridView() {
        return gridView;
    }

    public DefaultListAdapter getGridViewAdapter() {
        return gridViewAdapter;
    }

    /** 网格中的一项：点击时执行的动作、文字和图标 */
    public static class DefaultElementDTO {
        private final Action action;
        private final String text;
        private final Drawable icon;

        public DefaultElementDTO(Action action, String text, Drawable icon) {
            this.action = action;
            this.text = text;
            this.icon = icon;
        }

        public Action getAction() {
            return action;
        }

        public String getText() {
            return text;
        }

        public Drawable getIcon() {
            return icon;
        }

        /** 该项所带的数据（动作为 {@link DefaultItemAction} 时为其数据） */
        public Object get__ident__() {
            // Any other Action yields null, so plain Action implementations receive null in
            // actionPerformed.
            return action instanceof DefaultItemAction ? ((DefaultItemAction) action).getObjToCome() : null;
        }
    }

    /** 带一份数据的动作 */
    public abstract static class DefaultItemAction implements Action {
        private final Object objToCome;

        public DefaultItemAction(Object objToCome) {
            this.objToCome = objToCome;
        }

        public Object getObjToCome() {
            return objToCome;
        }
    }

    /** 默认的网格 Adapter：每项显示图标和文字 */
    public static class DefaultListAdapter extends AListAdapter2<DefaultElementDTO> {
        protected int maingridviewitem_text_view_id;
        protected int maingridviewitem_image_view_id;

        public DefaultListAdapter(Activity context, int itemResId, int textViewId, int imageViewId) {
            super(context, itemResId);
            this.maingridviewitem_text_view_id = textViewId;
            this.maingridviewitem_image_view_id = imageViewId;
        }

        /** 删除第 position 项并刷新 */
        public void removeItem(int position) {
            // Positions rejected by checkIndexValid are ignored, leaving the list and the view
            // unchanged.
            if (checkIndexValid(position)) {
                listData.remove(position);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the grid passes one and inflates a new row only when it
            // does not.
            View v = convertView != null ? convertView : layoutInflater.inflate(itemResId, parent, false);
            DefaultElementDTO e = listData.get(position);
            TextView text = v.findViewById(maingridviewitem_text_view_id);
            ImageView image = v.findViewById(maingridviewitem_image_view_id);
            // Either view id may be missing from the item layout; the missing part is then
            // skipped.
            if (text != null) {
                text.setText(e.getText());
            }
            if (image != null) {
                image.setImageDrawable(e.getIcon());
            }
            return v;
        }
    }
}
