/*
 * Lets the user pick chats, keeping only alarms of type 9 (group chat) and type 4 (instant
 * message). Alarms from the IM alarm provider fill `allAlarms` and `displayedAlarms`. Search text
 * rebuilds `displayedAlarms` from `allAlarms`, and row taps toggle items in `selectedAlarms`. The
 * new button opens the user selector, appends the picked users as type-4 entries and returns at
 * once. `returnResult` converts the selection to `ISelectUserProvider.Alarm` items under the
 * "result" extra and finishes; group-avatar observers are tracked per view holder so a rebound row
 * drops its old one.
 */
package com.veldabex.ccs_select_person.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldabex.ccs_select_person.R;
import com.quanelor.cmc.provider.IAlarmProvider;
import com.quanelor.cmc.provider.IGroupAvatarProvider;
import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.select.person.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Logger2;
import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.StreamSupport;
import io.reactivex.rxjava3.functions.Consumer;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.TimeUtils;

/**
 * 选择聊天, 只列出群聊和即时消息
 */
public class SelectAlarmActivity extends BaseActivity {

    /**
     * The adapter is built on this exact list instance, so it is cleared and refilled in place
     * rather than reassigned; `allAlarms` keeps the unfiltered set that search filters from.
     */
    public List<IAlarmProvider.Alarm> displayedAlarms = new ArrayList<>();
    public List<IAlarmProvider.Alarm> allAlarms = new ArrayList<>();
    /**
     * Selection is tested with `contains` and `remove`, so it follows `Alarm.equals`; entries keep
     * the order in which they were chosen.
     */
    public List<IAlarmProvider.Alarm> selectedAlarms = new ArrayList<>();

    public RecyclerView recyclerView;
    public BaseQuickAdapter<IAlarmProvider.Alarm, BaseViewHolder> adapter;
    public EditText searchEditText;
    public TextView newButton;

    /**
     * Maps a view holder to the action that detaches the group-avatar observer it registered last;
     * `convert` runs and removes it before rebinding, so a recycled row stops receiving another
     * group's avatar.
     */
    private final Map<BaseViewHolder, Runnable> groupAvatarRemovers = new HashMap<>();

    /**
     * Each emission replaces both lists with the filtered alarms. For example, alarms of types 9,
     * 2 and 4 leave two entries. Elements are copied into an `IAlarmProvider.Alarm` array, so
     * every element must be of that type.
     */
    private void onAlarmsLoaded(List alarms) {
        if (!displayedAlarms.isEmpty()) {
            displayedAlarms.clear();
        }
        if (!allAlarms.isEmpty()) {
            allAlarms.clear();
        }
        List<IAlarmProvider.Alarm> alarmList = RefStreams.of((IAlarmProvider.Alarm[]) alarms.toArray(new IAlarmProvider.Alarm[0])).filter(it ->
                it.getAlarmType() == 9   //群聊
                || it.getAlarmType() == 4 //即时
        ).collect(Collectors.toList());
        displayedAlarms.addAll(alarmList);
        allAlarms.addAll(alarmList);
        // A full refresh is needed because both lists were swapped wholesale.
        adapter.notifyDataSetChanged();
    }

    /**
     * `position` indexes `displayedAlarms`, so it refers to the filtered list. The checkbox image
     * is set directly on the clicked row instead of notifying the adapter; `convert` redraws it
     * from `selectedAlarms` on the next bind.
     */
    private void toggleSelection(BaseQuickAdapter adapter, View view, int position) {
        IAlarmProvider.Alarm group = displayedAlarms.get(position);
        ImageView checkedView = view.findViewById(R.id.groupchat_groups_list_item_checked);
        if (selectedAlarms.contains(group)) {
            // 从选定集合中删除
            selectedAlarms.remove(group);
            // 显示未选中图标
            checkedView.setImageResource(R.drawable.common_check_box_big_off);
        } else {
            // 添加到选定集合
            selectedAlarms.add(group);
            // 显示选中图标
            checkedView.setImageResource(R.drawable.common_check_box_big_on);
        }
    }

    /**
     * A null result is ignored. Each picked user becomes a type-4 alarm whose dataId is the user
     * id. These are appended to any rows already ticked, and the screen then returns immediately
     * through `returnResult`.
     */
    private void onUsersSelected(ArrayList result) {
        if (result != null) {
            // 还是自己选择的用户, 强行转换没毛病
            List<com.quanelor.cmc.provider.IAlarmProvider.Alarm> alarmList =
                    RefStreams.of(((ArrayList<ISelectUserProvider.Alarm>) result)
                                    .toArray(new ISelectUserProvider.Alarm[0]))
                            .map(it -> {
                                IAlarmProvider.Alarm a = new IAlarmProvider.Alarm();
                                a.setAlarmContent("");
                                // Type 4 makes `returnResult` label these entries "user".
                                a.setAlarmType(4);
                                a.setDataId(it.getId());
                                return a;
                            }).collect(Collectors.toList());
            selectedAlarms.addAll(alarmList);
            returnResult();
        }
    }

    private void openUserSelector(View v) {
        // Every tap asks for a new ticket and registers a new observer, tied to this activity's
        // lifecycle.
        ProviderUtils.getSelectUserProvider()
                .selectUser()
                .observe(this, this::onUsersSelected);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_person_groupchat_groups_list);

        recyclerView = findViewById(R.id.groupchat_groups_list_listView);
        searchEditText = findViewById(R.id.select_person_groupchat_group_list_search);
        newButton = findViewById(R.id.select_person_groupchat_groups_list_new);

        // 设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 监听数据变化
        ProviderUtils.getImAlarmProvider().getAlarms().observe(this, this::onAlarmsLoaded);

        // 设置Adapter
        adapter = new BaseQuickAdapter<IAlarmProvider.Alarm, BaseViewHolder>(
                R.layout.select_person_main_alarms_list_item2, displayedAlarms) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, IAlarmProvider.Alarm item) {
                // The row is tagged with the bound item so the async avatar callback can check
                // that the row still shows this item before writing a bitmap.
                holder.itemView.setTag(R.id.main_alarms_list_item_iconView, item);
                // Detaches the group-avatar observer left from this holder's previous bind;
                // without this, an earlier group's LiveData would keep overwriting the icon.
                Runnable remover = groupAvatarRemovers.remove(holder);
                if (remover != null) {
                    remover.run();
                }
                // The checkbox is drawn from `selectedAlarms` on every bind, so toggles survive
                // scrolling and filtering.
                if (SelectAlarmActivity.this.selectedAlarms.contains(item)) {
                    // 显示选中图标
                    holder.setImageResource(R.id.groupchat_groups_list_item_checked,
                            R.drawable.common_check_box_big_on);
                } else {
                    // 显示未选中图标
                    holder.setImageResource(R.id.groupchat_groups_list_item_checked,
                            R.drawable.common_check_box_big_off);
                }
                holder.setText(R.id.main_alarms_list_item_titleView, item.getTitle());
                holder.setText(R.id.main_alarms_list_item_msgView, item.getAlarmContent());
                // `TimeUtils.millis2String` treats `getDate` as epoch milliseconds.
                holder.setText(R.id.main_alarms_list_item_dateView,
                        TimeUtils.millis2String(item.getDate()));
                // 根据 alarmType 设置图标
                if (item.getAlarmType() == 2) {
                    holder.setImageResource(R.id.main_alarms_list_item_iconView,
                            R.drawable.main_alarms_sns_addfriendreject2r_message_icon);
                } else if (item.getAlarmType() == 4 || item.getAlarmType() == 8) {
                    // Types 4 and 8 load a user avatar asynchronously, with the chat message icon
                    // passed as the fallback bitmap; a null dataId skips the load.
                    String userId = item.getDataId();
                    if (userId != null)
                        ProviderUtils.getUserInfoProvider().getUserAvatarAsync(userId,
                                        ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.main_alarms_chat_message_icon)))
                                .subscribe(new Consumer<Bitmap>() {
                                    @Override
                                    public void accept(Bitmap bitmap) throws Throwable {
                                        // The reference check drops the bitmap if the holder was
                                        // rebound to another item while the load was in flight.
                                        if (holder.itemView.getTag(R.id.main_alarms_list_item_iconView) == item)
                                            holder.setImageBitmap(R.id.main_alarms_list_item_iconView,
                                                    bitmap);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        Logger2.error("SelectGroupActivity", throwable.toString());
                                    }
                                });
                } else if (item.getAlarmType() == 9) {
                    // The group avatar provider is looked up through the router on each bind; if
                    // it is null, the icon is left untouched.
                    IGroupAvatarProvider provider = (IGroupAvatarProvider)
                            ARouterHelper.getInstance().build("/chat/groupAvatar").navigation();
                    if (provider != null) {
                        LiveData<Bitmap> avatar = provider.getGroupAvatar(item.getDataId());
                        // Shows the icon view and sets the bitmap every time the avatar LiveData
                        // emits.
                        Observer<Bitmap> observer = it -> {
                                    holder.setVisible(R.id.main_alarms_list_item_iconView, true);
                                    holder.setImageBitmap(R.id.main_alarms_list_item_iconView, it);
                                };
                        // Observing with the activity as owner removes the observer on destroy,
                        // and the stored remover detaches it earlier when the holder is rebound.
                        avatar.observe(SelectAlarmActivity.this, observer);
                        groupAvatarRemovers.put(holder, () -> avatar.removeObserver(observer));
                    }
                } else if (item.getAlarmType() == 1) {
                    holder.setImageResource(R.id.main_alarms_list_item_iconView,
                            R.drawable.main_alarms_sns_addfriendrequest_message_icon);
                } else if (item.getAlarmType() == 7) {
                    holder.setImageResource(R.id.main_alarms_list_item_iconView,
                            R.drawable.main_alarms_sns_undefine_icon);
                } else {
                    holder.setImageResource(R.id.main_alarms_list_item_iconView,
                            R.drawable.main_alarms_system_message_icon);
                }
            }

        };
        recyclerView.setAdapter(adapter);
        // The empty view appears whenever `displayedAlarms` is empty, including when a search
        // matches nothing.
        adapter.setEmptyView(R.layout.select_person_empty);

        // 添加点击监听器
        adapter.setOnItemClickListener(this::toggleSelection);

        // 添加搜索框文本变化监听
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Rebuilds `displayedAlarms` on each keystroke. Empty text restores every loaded
                // alarm; otherwise the match is a case-sensitive substring test on the title, so
                // "Team" matches "Team A" but not "team b".
                displayedAlarms.clear();
                if (TextUtils.isEmpty(charSequence)) {
                    displayedAlarms.addAll(allAlarms);
                } else {
                    StreamSupport.stream(allAlarms)
                            .forEach(item -> {
                                if (item.getTitle().contains(charSequence.toString())) {
                                    displayedAlarms.add(item);
                                }
                            });
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the user picker; its result is handled in `onUsersSelected`.
        newButton.setOnClickListener(this::openUserSelector);
    }


    /**
     * Builds the result in selection order. Every selected entry comes from the type 9/4 filter or
     * from `onUsersSelected`, so each one gets type "group" or "user". The id and name come from
     * dataId and title. The list goes out under the "result" extra with `RESULT_OK`, which
     * `SelectProviderActivity` reads.
     */
    public final void returnResult() {
        // 返回选定的Alarm对象
        ArrayList<ISelectUserProvider.Alarm> alarmList = new ArrayList<>();
        StreamSupport.stream(selectedAlarms).forEach(it -> {
            ISelectUserProvider.Alarm alarm = new ISelectUserProvider.Alarm();
            switch (it.getAlarmType()) {
                case 9: //群聊
                    alarm.setType("group");
                    break;
                case 4: //即时
                    alarm.setType("user");
            }
            String id = it.getDataId();
            String name = it.getTitle();
            alarm.setId(id);
            alarm.setName(name);
            alarmList.add(alarm);
        });
        Intent result = new Intent();
        result.putParcelableArrayListExtra("result", alarmList);
        setResult(RESULT_OK, result);
        finish();
    }


    @Override
    public int getMenuResId() {
        // This menu supplies the `action_done` item handled below.
        return R.menu.select_group_done_menu;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The done action returns whatever is currently selected, including an empty list.
        if (itemId == R.id.action_done) {
            returnResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitleText() {
        return "选择聊天";
    }
}
