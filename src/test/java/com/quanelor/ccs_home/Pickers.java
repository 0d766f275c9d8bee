/*
 * Shared helpers for the picker tests. Every row read first measures the RecyclerView, lays it out
 * at a fixed 1080 x 4000 and drains the main looper, so that each shown row exists as a child
 * view. Because of this, a row number is a child index, which holds only while all rows fit in
 * that height. Titles and selection state are read from SelectUserActivity.ContactNodeBinder view
 * holders, with the title taken by reflection from a field of contactItem.
 */
package com.quanelor.ccs_home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_home.ui.view.CustomeTitleBar;
import com.quanelor.cmc.provider.ISelectUserProvider;
import com.veldabex.ccs_select_person.ui.activity.SelectUserActivity;

import org.robolectric.RuntimeEnvironment;

import tellh.com.recyclertreeview_lib.TreeNode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Reaches the person picker the way a user does (Messages tab, "+", "创建群聊") and reads its
 * tree rows and chips.
 */
final class Pickers {
    private Pickers() {
    }

    /** Taps "+" then "创建群聊" on the Messages tab; returns the intent the picker service started. */
    static Intent createGroupChat(HomeMainActivity home) throws InterruptedException {
        CustomeTitleBar titleBar = home.findViewById(R.id.main_alarms_list_titleBar);
        titleBar.getRightGeneralButton().performClick();
        // The "+" button opens a popup window. The latest popup the application shows holds the
        // menu, and its first child must be the create-group entry.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView createGroup = (TextView) menu.getChildAt(0);
        // An AssertionError that names the shown text makes a changed menu order plain, instead of
        // tapping some other entry.
        if (!"创建群聊".equals(createGroup.getText().toString())) {
            throw new AssertionError("menu shows " + createGroup.getText());
        }
        createGroup.performClick();
        return HomeScreens.nextStarted();
    }

    /** The titles of the rows the tree shows, top to bottom. */
    static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(title(list, i).getText().toString());
        }
        return names;
    }

    /** Whether the row shows as selected (the picker greys selected rows). */
    static boolean shownSelected(RecyclerView list, int row) {
        layout(list);
        SelectUserActivity.ContactNodeBinder.ViewHolder holder = holder(list, row);
        // The background is cast to ColorDrawable, so a row with any other drawable type fails
        // here. Any colour other than white counts as selected.
        return ((ColorDrawable) holder.contactItem.getBackground()).getColor() != android.graphics.Color.WHITE;
    }

    /**
     * Lays the list out so the row view exists, clicks it, then drains the main looper so that
     * click handling and posted updates finish before the caller asserts.
     */
    static void tap(RecyclerView list, int row) {
        layout(list);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first tap on a department loads its members, the next one opens it. */
    static void openDepartment(SelectUserActivity picker, int row) throws InterruptedException {
        RecyclerView list = picker.contactRecyclerView;
        // The node is taken before the first tap so the wait can watch its child list fill once
        // the members load.
        TreeNode department = picker.getDisplayNodesFromAdapter(picker.treeAdapter).get(row);
        tap(list, row);
        // The wait watches the node's children rather than the row count, because the first tap
        // only loads the members and does not show them.
        AppLauncher.waitFor(() -> !department.getChildList().isEmpty());
        tap(list, row);
    }

    /**
     * Chip names come out in the order held by the picker's selectedContacts list.
     */
    static List<String> chips(SelectUserActivity picker) {
        List<String> names = new ArrayList<>();
        for (SelectUserActivity.SelectableContact contact : picker.selectedContacts) {
            names.add(contact.getName());
        }
        return names;
    }

    /**
     * Each result becomes "id name type", so a test can compare results as plain strings. For
     * example, id u3 with type user gives "u3 <name> user".
     */
    static List<String> describe(List<ISelectUserProvider.Alarm> alarms) {
        List<String> items = new ArrayList<>();
        for (ISelectUserProvider.Alarm alarm : alarms) {
            items.add(alarm.getId() + " " + alarm.getName() + " " + alarm.getType());
        }
        return items;
    }

    private static void layout(RecyclerView list) {
        // measure(0, 0) passes unspecified specs. layout then fixes the bounds at 1080 by 4000, so
        // every row of a short list gets bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SelectUserActivity.ContactNodeBinder.ViewHolder holder(RecyclerView list, int row) {
        return (SelectUserActivity.ContactNodeBinder.ViewHolder) list.getChildViewHolder(list.getChildAt(row));
    }

    private static TextView title(RecyclerView list, int row) {
        // The title view is read through reflection from contactItem's titleTextView field.
        return ReflectionHelpers.getField(holder(list, row).contactItem, "titleTextView");
    }
}
