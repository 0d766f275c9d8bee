package com.quanelor.ccs_home.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.ui.activity.AllSeekActivity;
import com.quanelor.ccs_home.ui.activity.EditingGroupActivity;
import com.quanelor.ccs_home.ui.activity.GroupListActivity;
import com.quanelor.ccs_home.ui.view.CustomeTitleBar;
import com.quanelor.ccs_home.vm.HomeMainViewModel;
import com.quanelor.cmc.provider.IAlarmProvider;
import com.quanelor.cmc.provider.ICreateGroupProvider;
import com.quanelor.cmc.provider.IGroupAvatarProvider;
import com.quanelor.cmc.provider.IGroupListProvider;
import com.quanelor.cmc.provider.IIMConnectStatusProvider;
import com.quanelor.cmc.provider.IRobotDataProvider;
import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.cs.base.base.BaseFragment;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.observer.CustomObserver;
import com.quanelor.cs.base.observer.CustomOneNextObserver;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlarmTab;
import unnamed.AlarmTabs;
import unnamed.MenuPopup;
import unnamed.Logger2;
import unnamed.MenuItem;
import unnamed.ConfirmDialog;
import io.reactivex.rxjava3.functions.Consumer;
import java8.util.stream.StreamSupport;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.TimeUtils;

public class AlarmFragment extends BaseFragment {
    public CustomeTitleBar titleBar;
    public RecyclerView recyclerView;
    /**
     * The adapter is built on this exact list instance; it holds only the rows of the selected
     * tab. allAlarms holds the full, unfiltered set last delivered by the provider.
     */
    public List<IAlarmProvider.Alarm> alarms = new ArrayList<>();
    public List<IAlarmProvider.Alarm> allAlarms = new ArrayList<>();
    public BaseQuickAdapter<IAlarmProvider.Alarm, BaseViewHolder> adapter;
    public HomeMainViewModel viewModel;
    public TabLayout tabLayout;
    public Button tabButton;
    public String selectedTab;
    public String[] tabNames;
    public RelativeLayout netFailLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(HomeMainViewModel.class);
        recyclerView = view.findViewById(R.id.fragment_alarm_recycler_view);
        titleBar = view.findViewById(R.id.main_alarms_list_titleBar);
        tabLayout = view.findViewById(R.id.main_alarms_tab_layout);
        tabButton = view.findViewById(R.id.main_alarms_tab_button);
        netFailLayout = view.findViewById(R.id.main_alarms_list_netFaildRL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        titleBar.getMainLayout().setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        ViewGroup.LayoutParams lp = titleBar.getMainLayout().getLayoutParams();
        // The title bar grows by the status bar height, matching the top padding above, so its
        // content area keeps its size. With a 72 px status bar and a 144 px bar, the height
        // becomes 216 px. This needs a fixed pixel height; WRAP_CONTENT (-2) or MATCH_PARENT (-1)
        // would not give a valid size.
        lp.height += BarUtils.getStatusBarHeight();
        titleBar.setLayoutParams(lp);

        titleBar.getTitleView().setForegroundGravity(Gravity.CENTER_HORIZONTAL);
        titleBar.getTitleLayout().setVerticalGravity(Gravity.CLIP_VERTICAL);

        setupListeners();

        titleBar.getLeftGeneralButton().setOnClickListener(this::onSearchClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final IAlarmProvider provider = ProviderUtils.getImAlarmProvider();
        adapter = new BaseQuickAdapter<IAlarmProvider.Alarm, BaseViewHolder>(R.layout.main_alarms_list_item2, alarms) {
            @Override
            @SuppressLint("FragmentLiveDataObserve")
            public void convert(@NonNull BaseViewHolder helper, IAlarmProvider.Alarm item) {
                helper.itemView.setTag(R.id.main_alarms_list_item_titleView, item);
                String date = TimeUtils.millis2String(item.getDate());
                // The full date is cut to its last 8 characters. For a string ending in 08:15:30,
                // this leaves 08:15:30, and the today branches keep 08:15. The formatted string
                // must be at least 8 characters long.
                date = date.substring(date.length() - 8);
                if (TimeUtils.isToday(item.getDate())) {
                    date = date.substring(0, 5);
                    helper.setText(R.id.main_alarms_list_item_dateView, date);
                } else {
                    // Only the first two characters of the relative day are compared, so the label
                    // must be at least two characters long.
                    String date_n = TimeUtils.getFriendlyTimeSpanByNow(item.getDate()).substring(0, 2);

                    if (date_n.equals("今天")) {//今天
                        date = date.substring(0, 5);
                        helper.setText(R.id.main_alarms_list_item_dateView, date);
                    } else if (date_n.equals("昨天")) {//昨天
                        helper.setText(R.id.main_alarms_list_item_dateView, "昨天");
                    } else {
                        // Older entries show the first 10 characters of the full date string.
                        String date_m = TimeUtils.millis2String(item.getDate()).substring(0, 10);
                        helper.setText(R.id.main_alarms_list_item_dateView, date_m);
                    }
                }

                // The icon is made visible before the type branches, so rows whose image arrives
                // later still show the icon slot.
                helper.setVisible(R.id.main_alarms_list_item_iconView, true);
                helper.setText(R.id.main_alarms_list_item_titleView, item.getTitle());

                if (TextUtils.isEmpty(item.getRemindContent())) {
                    if (!TextUtils.isEmpty(item.getDraft())) {
                        String draft = "<font color=-65536>[草稿]" + item.getDraftToShow() + "</font>";
                        // The one-argument Html.fromHtml is deprecated from API 24;
                        // FROM_HTML_MODE_LEGACY keeps the same parsing on newer devices.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            helper.setText(R.id.main_alarms_list_item_msgView, Html.fromHtml(draft, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            helper.setText(R.id.main_alarms_list_item_msgView, Html.fromHtml(draft));

                        }
                    } else {
                        helper.setText(R.id.main_alarms_list_item_msgView, item.getAlarmContent());
                    }
                } else {
                    String remind = "<font color=-65536>" + item.getRemindContent() + "</font>";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        helper.setText(R.id.main_alarms_list_item_msgView, Html.fromHtml(remind + item.getAlarmContent(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        helper.setText(R.id.main_alarms_list_item_msgView, Html.fromHtml(remind + item.getAlarmContent()));

                    }
                }

                // A count that does not parse is only logged; the badge view keeps whatever
                // visibility it had before.
                try {
                    int f = Integer.parseInt(item.getFlagNum());
                    if (f > 0) {
                        int id = R.id.main_alarms_list_item_flagNumView;
                        helper.setVisible(id, true);
                        helper.setText(id, item.getFlagNum());
                    } else {
                        helper.setGone(R.id.main_alarms_list_item_flagNumView, true);
                    }
                } catch (Exception ex) {
                    Logger2.error("AlarmFragment", ex.toString());
                }
                if (!item.isAlwaysTop()) {
                    helper.setGone(R.id.main_alarms_list_item_alwayTopIconView, true);
                } else {
                    helper.setVisible(R.id.main_alarms_list_item_alwayTopIconView, true);
                }
                // The type codes here match onAlarmItemClick: 4 and 8 open a friend chat, 9 a
                // group chat and 10 a robot chat. Any other type falls through to the system icon
                // and has no click action.
                if (item.getAlarmType() == 2) {
                    Bitmap bitmap = ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.main_alarms_sns_addfriendreject2r_message_icon));
                    helper.setImageBitmap(R.id.main_alarms_list_item_iconView, ImageUtils.toRoundCorner(bitmap, 10.0F));
                } else if (item.getAlarmType() == 4
                        || item.getAlarmType() == 8) {
                    helper.setImageResource(R.id.main_alarms_list_item_iconView, R.drawable.main_alarms_chat_message_icon);
                    String userId = item.getDataId();
                    if (userId != null) {
                        Bitmap bitmap = ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.main_alarms_chat_message_icon));
                        // The rounded default chat icon is passed in, presumably to be shown when
                        // no avatar is available.
                        bitmap = ProviderUtils.getUserInfoProvider().getUserAvatarSync(userId, ImageUtils.toRoundCorner(bitmap, 10.0F));
                        helper.setImageBitmap(R.id.main_alarms_list_item_iconView, bitmap);
                    }
                } else if (item.getAlarmType() == 9) {
                    IGroupAvatarProvider groupAvatarProvider = (IGroupAvatarProvider) ARouterHelper.getInstance().build("/chat/groupAvatar").navigation();
                    if (groupAvatarProvider != null) {
                        // A cached group avatar is used at once. Otherwise the row waits for the
                        // LiveData and sets the image when it arrives.
                        Bitmap value = groupAvatarProvider.getGroupAvatarSync(item.getDataId());
                        if (value == null) {
                            var groupAvatar = groupAvatarProvider.getGroupAvatar(item.getDataId());
                            groupAvatar.observe(AlarmFragment.this, new Observer<Bitmap>() {
                                @Override
                                public void onChanged(Bitmap data) {
                                    groupAvatar.removeObserver(this);
                                    if (helper.itemView.getTag(R.id.main_alarms_list_item_titleView) != item) {
                                        return;
                                    }
                                    data = ImageUtils.toRoundCorner(data, 10.0F);
                                    helper.setImageBitmap(R.id.main_alarms_list_item_iconView, data);
                                    helper.setVisible(R.id.main_alarms_list_item_iconView, true);
                                }
                            });
                        } else {
                            value = ImageUtils.toRoundCorner(value, 10.0F);
                            helper.setImageBitmap(R.id.main_alarms_list_item_iconView, value);
                        }
                    }
                } else if (item.getAlarmType() == 1) {
                    Bitmap bitmap = ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.main_alarms_sns_addfriendrequest_message_icon));
                    helper.setImageBitmap(R.id.main_alarms_list_item_iconView, ImageUtils.toRoundCorner(bitmap, 10.0F));
                } else if (item.getAlarmType() == 7) {
                    Bitmap bitmap = ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.main_alarms_sns_undefine_icon));
                    helper.setImageBitmap(R.id.main_alarms_list_item_iconView, ImageUtils.toRoundCorner(bitmap, 10.0F));
                } else if (item.getAlarmType() == 10) {
                    Bitmap bitmap = ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.main_alarms_system_message_icon));

                    IRobotDataProvider provider = (IRobotDataProvider) ARouterHelper.getInstance().build("/chat/robotData").navigation();
                    Bitmap robotAvatarBitmap = provider.getRobotAvatarSync(item.getDataId());
                    if (robotAvatarBitmap != null) {
                        helper.setImageBitmap(R.id.main_alarms_list_item_iconView, ImageUtils.toRoundCorner(robotAvatarBitmap, 10.0F));
                    } else {
                        provider.getRobotAvatar(item.getDataId()).
                                subscribe(new Consumer<Bitmap>() {
                                    @Override
                                    public void accept(Bitmap bitmap) throws Throwable {
                                        helper.setImageBitmap(R.id.main_alarms_list_item_iconView, ImageUtils.toRoundCorner(bitmap, 10.0F));
                                    }
                                });
                    }

                    // The robot name replaces the title set from item.getTitle(), with a label
                    // span appended after it.
                    provider.getRobotName(item.getDataId()).
                            subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String robotName) throws Throwable {
                                    if (helper.itemView.getTag(R.id.main_alarms_list_item_titleView) != item) {
                                        return;
                                    }
                                    String sp = "  <span\n" +
                                            "       style=\"\n" +
                                            "        background-color: #fff4da;\n" +
                                            "        border-radius: 10px;\n" +
                                            "        color: #5d5a52;\n" +
                                            "        display: inline-block;margin-left:10rem\n" +
                                            "\n" +
                                            "       \"\n" +
                                            "       ><font color='#EE2C2C' size='5px' padding='5px'>机器人</font></span\n" +
                                            "      >";

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        helper.setText(R.id.main_alarms_list_item_titleView, Html.fromHtml(robotName + sp, Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        helper.setText(R.id.main_alarms_list_item_titleView, Html.fromHtml(robotName + sp));
                                    }

                                }
                            });
                } else {
                    Bitmap bitmap = ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.main_alarms_system_message_icon));
                    helper.setImageBitmap(R.id.main_alarms_list_item_iconView, ImageUtils.toRoundCorner(bitmap, 10.0F));

                }
            }
        };
        adapter.setOnItemClickListener(this::onAlarmItemClick);

        adapter.setOnItemLongClickListener(this::showDeleteAlarmDialog);

        recyclerView.setAdapter(adapter);

        if (provider != null) {
            // Each update goes through onAlarmsChanged, which replaces allAlarms and refilters the
            // list for selectedTab.
            provider.getAlarms().observe(getViewLifecycleOwner(), this::onAlarmsChanged);
        } else {
            ToastUtils.showShort("获取消息列表失败");
        }

        adapter.setEmptyView(R.layout.kit_empty);

        ArrayList<MenuItem> menuItems = new ArrayList<>();

        MenuItem createGroup = new MenuItem();
        createGroup.setTitle("创建群聊");
        createGroup.setIcon(R.drawable.create_a_group_chat_svg);
        createGroup.setType(2);
        menuItems.add(createGroup);

        MenuItem groupList = new MenuItem();
        groupList.setTitle("群聊列表");
        groupList.setIcon(R.drawable.group_chat_list_svg);
        groupList.setType(3);
        menuItems.add(groupList);

        titleBar.setLeftBackButtonVisible(false);

        titleBar.getRightGeneralButton().setVisibility(View.VISIBLE);
        titleBar.getRightGeneralButton().setText("");
        titleBar.getRightGeneralButton().setBackgroundResource(R.drawable.add_circle_line);

        titleBar.getLeftGeneralButton().setVisibility(View.VISIBLE);
        titleBar.getLeftGeneralButton().setBackgroundResource(R.drawable.search_line);
        titleBar.getTitleView().setText("云安信");
        titleBar.getTitleView().setTextSize(16);
        titleBar.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        titleBar.getTitleView().setGravity(Gravity.CENTER_HORIZONTAL);

        final Button rightButton = titleBar.getRightGeneralButton();
        final MenuPopup popupMenu = new MenuPopup(requireContext(), rightButton);
        popupMenu.setItems(menuItems);
        popupMenu.setOnItemClickListener((view13, position) -> onMenuItemClick(menuItems, view13, position));

        rightButton.setOnClickListener(v -> {
            popupMenu.show();
        });

        IIMConnectStatusProvider provider1 = (IIMConnectStatusProvider) ARouterHelper.getInstance().build("/chat/connectStatus").navigation();
        // The banner for a failed connection is shown while the status is false and hidden while
        // it is true; without the provider it keeps its layout default.
        if (provider1 != null) {
            provider1.connectStatus().subscribe(new CustomObserver<Boolean>(getViewLifecycleOwner().getLifecycle()) {
                @Override
                public void onNext(@NonNull Boolean aBoolean) {
                    if (aBoolean) {
                        netFailLayout.setVisibility(View.GONE);
                    } else {
                        netFailLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    public final void setupListeners() {
        AlarmTabs.observeTabs().observe(getViewLifecycleOwner(), tabs -> onTabsChanged(tabs));
        tabButton.setOnClickListener(this::onCreateGroupClick);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getId();
                // Tab ids are set to their index in onTabsChanged, so the id indexes tabNames
                // directly.
                selectedTab = tabNames[i];
                reloadAlarms(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void onAlarmsChanged(List<IAlarmProvider.Alarm> alarms) {
        allAlarms.clear();
        allAlarms.addAll(alarms);
        // Every flag number must parse as an int here. Unlike in convert, there is no catch, so a
        // non-numeric or null value throws. The total covers all alarms, not only the selected
        // tab.
        final int totalCount = StreamSupport.stream(allAlarms).mapToInt(v -> Integer.parseInt(v.getFlagNum())).sum();
        viewModel.setBadgeCount("home", totalCount);
        // reloadAlarms resets and recounts every tab, so it must run before refreshTabs, or the
        // tab badges would show the old counts.
        reloadAlarms(selectedTab);
        refreshTabs();
    }

    private void onTabsChanged(List<AlarmTab> tabs) {
        // Removing all tabs drops their custom views, so refreshTabs inflates them again.
        tabLayout.removeAllTabs();

        this.tabNames = StreamSupport.stream(tabs).map(AlarmTab::getName).toArray(String[]::new);
        // The tab list must not be empty, or this index throws. Adding the first tab to an empty
        // TabLayout also selects it, which fires onTabSelected.
        this.selectedTab = tabNames[0];

        for (var i = 0; i < tabNames.length; i++) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tab.setId(i);
            tabLayout.addTab(tab);
        }
        // Tabs are rebuilt from the new list, so their titles and counts are filled in at once,
        // without waiting for the next alarm update.
        refreshTabs();
    }

    public final void refreshTabs() {
        List<AlarmTab> showTabs = AlarmTabs.getVisibleTabs();
        // The loop runs over tabNames but reads showTabs by the same index, so
        // AlarmTabs.getVisibleTabs() must hold at least tabNames.length entries in the same order
        // as the tabs added in onTabsChanged.
        for (var i = 0; i < tabNames.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null)
                continue;
            AlarmTab alarmTab = showTabs.get(i);
            if (alarmTab.shouldSelect()) {
                // Selecting a tab fires onTabSelected and reloadAlarms. Posting it delays that
                // until this loop has finished.
                tabLayout.post(() -> tab.select());
            }
            View customView = tab.getCustomView();
            if (customView == null) {
                // Inflating with a null parent ignores the layout's root parameters; the tab
                // supplies its own.
                tab.setCustomView(LayoutInflater.from(requireContext()).inflate(R.layout.view_main_tab_custom_view, null));
                customView = tab.getCustomView();
            }
            if (customView == null) {
                continue;
            }
            TextView title = customView.findViewById(R.id.view_main_tab_custom_view_title);
            TextView numberView = customView.findViewById(R.id.view_main_tab_custom_view_number);
            title.setText(alarmTab.getName());
            if (alarmTab.getNumber() > 0) {
                numberView.setVisibility(View.VISIBLE);
                numberView.setText("" + alarmTab.getNumber());
            } else {
                numberView.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void reloadAlarms(String tabName) {
        // alarms is the adapter's own backing list, so it is cleared and refilled in place rather
        // than replaced. Each tab's count is rebuilt from all alarms, so the work grows with tabs
        // times alarms.
        alarms.clear();
        StreamSupport.stream(AlarmTabs.getAllTabs()).forEach(tab -> {
            tab.resetCount(0);
            StreamSupport.stream(allAlarms).forEach(alarm -> {
                addAlarmIfInTab(tab, tabName, alarm);
            });
        });
        moveAlwaysTopToFront();
        adapter.notifyDataSetChanged();
    }

    private void addAlarmIfInTab(AlarmTab tab, String currTabName, IAlarmProvider.Alarm alarm) {
        if (tab.matches(alarm)) {
            if (tab.getName().equals(currTabName)) {
                alarms.add(alarm);
            }
            // The tab count grows by the alarm's own count, not by one per alarm.
            tab.addCount(tab.countOf(alarm));
        }
    }

    /**
     * 把带有草稿的消息移到置顶消息之后的最前面
     */
    public final void moveAlwaysTopToFront() {
        int topPos = 0;
        for (topPos = 0; topPos < alarms.size(); topPos++) {
            if (!alarms.get(topPos).isAlwaysTop()) {
                break;
            }
        }
        var count = 0;
        for (var i = topPos; i < alarms.size(); i++) {
            if (!TextUtils.isEmpty(alarms.get(i).getDraft())) {
                if (topPos + count != i) {
                    IAlarmProvider.Alarm tmp = alarms.get(i);
                    alarms.set(i, alarms.get(topPos + count));
                    alarms.set(topPos + count, tmp);
                }
                count++;
            }

        }
    }

    private void onCreateGroupClick(View v) {
        Intent intent = new Intent(requireContext(), EditingGroupActivity.class);
        startActivity(intent);
    }

    private void onSearchClick(View v) {
        startActivity(new Intent(getActivity(), AllSeekActivity.class));
    }

    private boolean showDeleteAlarmDialog(BaseQuickAdapter<?, ?> adapter, View view, int index) {
        var dialog = new ConfirmDialog(requireContext(), 4);
        var chosen = alarms.get(index);
        dialog.setTitle("是否要删除");
        dialog.setMessage("点击确认后，将删除与此有关的所有聊天记录，要继续这样做吗？");

        dialog.setPositiveText("确认");
        dialog.setPositiveListener(dialog1 -> {
            final var provider = ProviderUtils.getImAlarmProvider();
            // The provider removes by position in the full list, not in the tab's rows shown here.
            provider.removeAlarms(allAlarms.indexOf(chosen));
            dialog1.cancel();
        });

        dialog.setNegativeText("取消");
        dialog.setNegativeListener(dialog1 -> {
            dialog1.cancel();
        });

        dialog.show();
        // Returning true consumes the long press, so on release the row's click listener does
        // not also run.
        return true;
    }

    private void onMenuItemClick(ArrayList<MenuItem> menuItems, View view, int index) {
        MenuItem menuItem = menuItems.get(index);
        if (menuItem == null)
            return;
        if (menuItem.getType() == 2) {
            final var selectUserProvider = (ISelectUserProvider) ARouterHelper.getInstance().build("/select/provider").navigation();
            selectUserProvider.selectUser().observe(requireActivity(), this::createGroup);
        } else if (menuItem.getType() == 3) {
            final var intent = new Intent(requireContext(), GroupListActivity.class);
            startActivity(intent);
        } else if (menuItem.getType() == 4) {
            ARouterHelper.getInstance().build("/scan/scan").navigation();
        }
    }

    private void onAlarmItemClick(BaseQuickAdapter<?, ?> adapter, View view, int index) {
        IAlarmProvider.Alarm alarm = alarms.get(index);
        if (alarm.getAlarmType() == 4
                || alarm.getAlarmType() == 8) {
            ProviderUtils.getImStartChattingProvider().startFriendChatting(alarm.getDataId());
        } else if (alarm.getAlarmType() == 9) {
            ProviderUtils.getImStartChattingProvider().startGroupChatting(alarm.getDataId(), alarm.getTitle());
        } else if (alarm.getAlarmType() == 10) {
            ProviderUtils.getImStartChattingProvider().startRobotChatting(alarm.getDataId());
        }

    }

    private void createGroup(ArrayList<ISelectUserProvider.Alarm> selectUsers) {
        // An empty or null selection creates nothing.
        if (selectUsers == null || selectUsers.isEmpty()) {
            return;
        }
        List<ICreateGroupProvider.GroupMember> groupMemberList = new ArrayList<>();
        StreamSupport.stream(selectUsers).forEach(user -> {
            ICreateGroupProvider.GroupMember groupMember = new ICreateGroupProvider.GroupMember();
            groupMember.setUser_uid(user.getId());
            groupMember.setNickname(user.getName());
            groupMember.setNickname_ingroup(user.getName());
            groupMemberList.add(groupMember);
        });
        // The current user is added when missing from the selection, so the creator is always a
        // member. UserInfoData.getUserId() must not be null for this equality check.
        boolean withoutMyself = StreamSupport.stream(groupMemberList).noneMatch(groupMember -> UserInfoData.getUserId().equals(groupMember.getUser_uid()));
        if (withoutMyself) {
            ICreateGroupProvider.GroupMember groupMember = new ICreateGroupProvider.GroupMember();
            groupMember.setUser_uid(UserInfoData.getUserId());
            groupMember.setNickname(UserInfoData.getUserName());
            groupMember.setNickname_ingroup(UserInfoData.getUserName());
            groupMemberList.add(groupMember);
        }

        ICreateGroupProvider imcreateGroupProvider = ProviderUtils.getImCreateGroupProvider();
        if (imcreateGroupProvider != null) {
            // Group creation runs on the IO scheduler, and the result is delivered on the main
            // thread, where the toast is shown.
            imcreateGroupProvider.createGroup(groupMemberList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CustomOneNextObserver<IGroupListProvider.Group>() {
                @Override
                public void onNext(@NonNull IGroupListProvider.Group group) {
                    super.onNext(group);
                    ToastUtils.showShort("创建成功");
                }
            });
        }

    }
}
