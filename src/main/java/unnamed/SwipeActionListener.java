/*
 * Callbacks for RecyclerView item swipes, moves, custom child drawing and drag-state changes; the
 * direction, position and state values come from the caller.
 */
package unnamed;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeActionListener {
    //滑动
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction);

    //移动item
    void onItemMoved(RecyclerView.ViewHolder viewHolder, int position);

    //拖拽
    void onChildDraw(Canvas c, RecyclerView.ViewHolder viewHolder,
                     float dX, float dY, boolean isCurrentlyActive);

    void onDragStateChanged(RecyclerView.ViewHolder viewHolder,int state);
}
