/*
 * Opens a chat's plus panel and taps the grid item whose label equals the given text. If no item
 * matches, the test fails with an AssertionError.
 */
package com.quanelor.rc.im;

import android.app.Activity;
import android.widget.GridView;

import com.quanelor.rc.im.eva.android.widget.SimpleGridView;

/** The "+" panel under a chat's input: opens it and taps one of its functions by its label. */
final class PlusPanel {
    private PlusPanel() {
    }

    static void tap(Activity chat, String label) {
        chat.findViewById(R.id.chatting_list_view_plusBtn).performClick();
        GridView grid = chat.findViewById(R.id.chatting_more_functions_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            SimpleGridView.DefaultElementDTO item = (SimpleGridView.DefaultElementDTO) grid.getAdapter().getItem(i);
            if (label.equals(item.getText())) {
                // performItemClick needs an item view, so a fresh one is built from the adapter,
                // and the position is also passed as the id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no function " + label + " in the panel");
    }
}
