/*
 * Lets the user choose groups across two lists. Groups held by the repository fill the selected
 * list, and every default group not among them fills the unselected list. Tapping a row's icon
 * moves that group to the end of the other list, and the selected list can also be reordered by
 * dragging. Saving writes the selected list back to the repository and closes. Both adapters wrap
 * this activity's own lists, so each move edits a list first and then notifies the matching
 * adapter.
 */
package com.quanelor.ccs_home.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.collect.Lists;
import com.quanelor.ccs_home.R;

import java.util.List;

import unnamed.GroupItem;
import unnamed.GroupRepository;
import java8.util.stream.StreamSupport;
import com.chad.library.adapter.base.module.DraggableModule;

/**
 * @ClassName EditingGroupActivity
 * @Description 分组编辑页面
 **/
public class EditingGroupActivity extends AppCompatActivity {


    public RecyclerView selectedList;
    public RecyclerView unselectedList;

    public TextView backButton;
    public TextView saveButton;

    public SelectedGroupAdapter selectedAdapter;
    public UnselectedGroupAdapter unselectedAdapter;

    public List<GroupItem> selectedGroups = Lists.newArrayList();
    public List<GroupItem> unselectedGroups = Lists.newArrayList();
    // 全部分组
    public List<GroupItem> allGroups = Lists.newArrayList(GroupRepository.getDefaultGroups());




    /**
     * 返回按钮事件
     * @param v
     */
    private void onBackClick(View v) {
        finish();
    }


    /**
     * 保存按钮事件
     * @param v
     */
    private void onSaveClick(View v) {
        // Saves selectedGroups as it stands, in its current order, then closes the screen.
        GroupRepository.saveGroups(selectedGroups);
        this.finish();
    }

    /**
     * 添加到未选中列表
     * @param group
     */
    private void addToUnselected(GroupItem group) {
        // contains relies on GroupItem equality, so a default group equal to a selected one stays
        // out of the unselected list.
        if (!selectedGroups.contains(group)) {
            unselectedGroups.add(group);
        }
    }


    /**
     * 将数据更新到两个列表里
     * @param groupItems
     */
    private void updateGroups(List<GroupItem> groupItems) {
        // Rebuilds both lists from scratch. For example, with defaults A, B and C and repository
        // groups B, the selected list becomes B and the unselected list becomes A and C.
        selectedGroups.clear();
        unselectedGroups.clear();
        selectedGroups.addAll(groupItems);
        StreamSupport.stream(allGroups).forEach(this::addToUnselected);
        selectedAdapter.notifyDataSetChanged();
        unselectedAdapter.notifyDataSetChanged();
    }

    /**
     * 从已经选择列表中删除
     * @param adapter
     * @param view
     * @param position
     */
    private void removeSelected(BaseQuickAdapter adapter, View view, int position) {
        GroupItem item = selectedGroups.get(position);
        // Groups flagged as deleted stay where they are; their row shows the undelete icon instead
        // of the delete icon.
        if (!item.isDeleted()) {
            selectedGroups.remove(position);
            adapter.notifyItemRemoved(position);
            unselectedGroups.add(item);
            // The moved item is appended, so its row index is the new last index.
            unselectedAdapter.notifyItemInserted(unselectedGroups.size() - 1);
        }
    }

    /**
     * 添加到选中列表
     * @param adapter
     * @param view
     * @param position
     */
    private void addSelected(BaseQuickAdapter adapter, View view, int position) {
        // Removal comes first, while position still refers to the tapped row; the item then goes
        // to the end of the selected list.
        GroupItem item = unselectedGroups.remove(position);
        adapter.notifyItemRemoved(position);
        selectedGroups.add(item);
        selectedAdapter.notifyItemInserted(selectedGroups.size() - 1);
    }

    /**
     * 初始化数据
     */
    @SuppressLint("NotifyDataSetChanged")
    public void initData() {
        backButton.setOnClickListener(this::onBackClick);
        saveButton.setOnClickListener(this::onSaveClick);

        // Subscribing before the adapters exist works because LiveData delivers only once the
        // activity is started, after onCreate has finished.
        GroupRepository.getGroups().observe(this, groupItems -> {
            updateGroups(groupItems);
        });

        selectedAdapter = new SelectedGroupAdapter(selectedGroups);
        unselectedAdapter = new UnselectedGroupAdapter(unselectedGroups);
        // Only the selected list can be dragged; the unselected adapter has no draggable module.
        selectedAdapter.getDraggableModule().setDragEnabled(true);


        selectedList.setLayoutManager(new LinearLayoutManager(this));
        unselectedList.setLayoutManager(new LinearLayoutManager(this));

        selectedList.setAdapter(selectedAdapter);
        unselectedList.setAdapter(unselectedAdapter);

        // Only taps on the icon move a group; tapping elsewhere on the row does nothing.
        selectedAdapter.addChildClickViewIds(R.id.editing_group_icon);
        selectedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            removeSelected(adapter, view, position);
        });

        unselectedAdapter.addChildClickViewIds(R.id.editing_group_icon);
        unselectedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            addSelected(adapter, view, position);
        });


    }


    public final void initView() {
        setContentView(R.layout.activity_editing_group);

        selectedList = findViewById(R.id.activity_edit_group_selected_list);
        unselectedList = findViewById(R.id.activity_edit_group_unselected_list);

        backButton = findViewById(R.id.editing_group_tv_back);
        saveButton = findViewById(R.id.activity_edit_group_save);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData uses the buttons and lists it looks up.
        initView();
        initData();
    }


    public static class SelectedGroupAdapter extends BaseQuickAdapter<GroupItem, BaseViewHolder> implements DraggableModule {
        public SelectedGroupAdapter(List<GroupItem> data) {
            super(R.layout.view_item_activity_edit_group, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, GroupItem groupItem) {
            holder.setText(R.id.editing_group_name, groupItem.getName());
            boolean isDeleted = groupItem.isDeleted();
            holder.itemView.setTag(isDeleted);
            holder.setImageResource(R.id.editing_group_icon, isDeleted ? R.drawable.edit_group_undelete : R.drawable.edit_group_delete);
        }
    }



    public static class UnselectedGroupAdapter extends BaseQuickAdapter<GroupItem, BaseViewHolder> {
        public UnselectedGroupAdapter(List<GroupItem> data) {
            super(R.layout.view_item_activity_edit_group, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, GroupItem groupItem) {
            holder.setText(R.id.editing_group_name, groupItem.getName());
            // Unselected rows always show the add icon.
            holder.setImageResource(R.id.editing_group_icon,  R.drawable.edit_group_add);
            holder.setImageResource(R.id.editing_group_icon,  R.drawable.edit_group_add);
        }
    }

}
