/*
 * Lists the groups from the group list provider, lets rows be toggled into `selectedGroups`, and
 * on the done action returns them. Each emission from `getGroups` replaces `displayedGroups`
 * wholesale. `convert` draws each row's checkbox from `selectedGroups`, and a tap redraws only the
 * tapped row. The selection is returned as `ISelectUserProvider.Alarm` items of type "group" under
 * the "result" extra, then the activity finishes.
 */
package com.veldabex.ccs_select_person.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldabex.ccs_select_person.R;
import com.quanelor.cmc.provider.IGroupListProvider;
import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.select.person.ui.activity.base.BaseToolBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import java8.util.stream.StreamSupport;

/**
 * 群聊
 */
public class SelectGroupActivity extends BaseToolBarActivity {

    /**
     * The adapter is built on this list instance, so it is only cleared and refilled, never
     * reassigned.
     */
    public List<IGroupListProvider.Group> displayedGroups = new ArrayList<>();
    // 选定的群聊列表
    public List<IGroupListProvider.Group> selectedGroups = new ArrayList<>();

    public RecyclerView recyclerView;
    public BaseQuickAdapter<IGroupListProvider.Group, BaseViewHolder> adapter;

    /**
     * The raw list is assigned unchecked, so its elements must be `IGroupListProvider.Group`;
     * `selectedGroups` is kept across reloads and matched by `Group.equals`.
     */
    private void onGroupsLoaded(List groups) {
        Logger2.log("SelectGroupActivity", "获取到了数据:::" + groups.toString());
        if (!displayedGroups.isEmpty()) {
            displayedGroups.clear();
        }
        List<IGroupListProvider.Group> its = groups;
        displayedGroups.addAll(its);
        adapter.notifyDataSetChanged();
    }

    /**
     * `notifyItemChanged` rebinds only the tapped row, so `convert` swaps its checkbox image to
     * match `selectedGroups`.
     */
    private void toggleSelection(BaseQuickAdapter adapter, View view, int position) {
        IGroupListProvider.Group group = displayedGroups.get(position);
        if (selectedGroups.contains(group)) {
            // 从选定集合中删除
            selectedGroups.remove(group);
        } else {
            // 添加到选定集合
            selectedGroups.add(group);
        }
        // 通知Adapter数据已更改
        adapter.notifyItemChanged(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_person_groupchat_groups_list);

        recyclerView = findViewById(R.id.groupchat_groups_list_listView);

        // 设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 监听数据变化
        ProviderUtils.getImGroupListProvider().getGroups().observe(this, this::onGroupsLoaded);

        // 设置Adapter
        adapter = new BaseQuickAdapter<IGroupListProvider.Group, BaseViewHolder>(
                R.layout.select_person_groupchat_groups_list_item, displayedGroups) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, IGroupListProvider.Group item) {
                if (SelectGroupActivity.this.selectedGroups.contains(item)) {
                    // 显示选中图标
                    holder.setImageResource(R.id.groupchat_groups_list_item_checked,
                            R.drawable.common_check_box_big_on);
                } else {
                    // 显示未选中图标
                    holder.setImageResource(R.id.groupchat_groups_list_item_checked,
                            R.drawable.common_check_box_big_off);
                }

                holder.setText(R.id.groupchat_groups_list_item_nameView, item.getG_name());
                // The member count is shown in brackets, so a count of 12 renders as "(12人)".
                holder.setText(R.id.groupchat_groups_list_item_membernumView, "(" + item.getG_member_count() + "人)");
                // The owner view is hidden when the group's owner uid equals the logged-in user's
                // id; the owner uid must be non-null because `equals` is called on it.
                holder.setGone(R.id.groupchat_groups_list_item_ownerView,
                        item.getG_owner_user_uid().equals(UserInfoData.getUserId()));
                holder.setText(R.id.groupchat_groups_list_item_createTimeView, "创建于：" + item.getCreate_time());
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.select_person_empty);
        // 添加点击监听器
        adapter.setOnItemClickListener(this::toggleSelection);
    }

    @Override
    public int getMenuResId() {
        return R.menu.select_group_done_menu;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Each selected group maps to one result entry with the group id, group name and type
        // "group", in selection order; an empty selection still returns `RESULT_OK` with an empty
        // list.
        if (itemId == R.id.action_done) {
            // 返回选定的群聊
            ArrayList<ISelectUserProvider.Alarm> alarmList = new ArrayList<>();
            StreamSupport.stream(selectedGroups).forEach(it -> {
                String id = it.getG_id();
                String name = it.getG_name();
                ISelectUserProvider.Alarm alarm =
                        new ISelectUserProvider.Alarm();
                alarm.setId(id);
                alarm.setName(name);
                alarm.setType("group");
                alarmList.add(alarm);
            });
            Intent result = new Intent();
            result.putParcelableArrayListExtra("result", alarmList);
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitleText() {
        return "选择群聊";
    }

    /**
     * Returns the activity's live list, not a copy, so changes made through it affect what the
     * done action returns.
     */
    public static List getSelectedGroups(SelectGroupActivity activity) {
        return activity.selectedGroups;
    }

}
