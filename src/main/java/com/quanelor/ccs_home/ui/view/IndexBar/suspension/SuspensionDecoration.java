/*
 * Draws grouped section headers in a RecyclerView, from a list of index beans matched to the
 * adapter by position. getItemOffsets reserves a 30dp gap above each item that starts a group.
 * onDraw paints the header into that gap beneath the items. onDrawOver repaints the header of the
 * child at index 0 at the top padding, so it stays pinned over the content. All three decide what
 * counts as a group start from the same list, so setData has to be called whenever the adapter's
 * list changes.
 */
package com.quanelor.ccs_home.ui.view.IndexBar.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.BaseIndexBean;

/**
 * 列表的分组标题: 每组第一项上方画出首字母标题, 并把当前组的标题悬停在顶部
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    /**
     * Indexed by layout position; positions outside this list get no header and no gap.
     */
    private List<? extends BaseIndexBean> data;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int textPadding;

    public SuspensionDecoration(Context context, List<? extends BaseIndexBean> data) {
        this.data = data;
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        backgroundPaint.setColor(Color.parseColor("#FFEEEEEE"));
        textPaint.setColor(Color.parseColor("#FF666666"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    /**
     * Only swaps the reference, and returns this so calls can be chained; offsets and headers
     * follow the new list on the next layout or draw pass.
     */
    public SuspensionDecoration setData(List<? extends BaseIndexBean> data) {
        this.data = data;
        return this;
    }

    /**
     * Group starts are judged only on beans that show a suspension and have a tag. Example: tags
     * A, A, B give true, false, true.
     */
    private boolean startsGroup(int position) {
        if (data == null || position < 0 || position >= data.size()) {
            return false;
        }
        BaseIndexBean bean = data.get(position);
        if (!bean.isShowSuspension() || bean.getSuspensionTag() == null) {
            return false;
        }
        return position == 0 || !bean.getSuspensionTag().equals(data.get(position - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // This is the position from the latest layout, which matches the order the children are
        // drawn in.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, startsGroup(position) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (startsGroup(position)) {
                // The header fills the gap reserved by getItemOffsets, ending exactly at the
                // child's top edge.
                drawTitle(c, parent, child.getTop() - titleHeight, data.get(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0 || data == null) {
            return;
        }
        // The pinned header comes from the child at index 0. Unlike onDraw, it is drawn for any
        // item that shows a suspension, not only for group starts.
        int position = ((RecyclerView.LayoutParams) parent.getChildAt(0).getLayoutParams()).getViewLayoutPosition();
        if (position < 0 || position >= data.size() || !data.get(position).isShowSuspension()) {
            return;
        }
        drawTitle(c, parent, parent.getPaddingTop(), data.get(position).getSuspensionTag());
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        if (tag == null) {
            return;
        }
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the text vertically: the baseline is the band's centre minus half of ascent plus
        // descent. Example: ascent -30 and descent 8 put the baseline 11 pixels below the centre.
        c.drawText(tag, parent.getPaddingLeft() + textPadding, top + titleHeight / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
