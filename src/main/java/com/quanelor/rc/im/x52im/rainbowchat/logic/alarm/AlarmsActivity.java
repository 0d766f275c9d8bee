/*
 * Shows the home list of conversations and notices (AlarmDto rows from the alarms provider),
 * routes taps to chat, web or friend-lookup screens by alarm type, and offers a long-press
 * floating menu for pin, read state and delete. initViews builds the adapter, registers an
 * observer on the provider's alarm list, triggers the one-time load, and hooks a network-status
 * observer, a top-banner data observer and a group-avatar broadcast receiver; onDestroy detaches
 * each of these. A long press stores the row index and builds the menu through
 * addContextMenuItems_forListView, and a menu choice is handled by
 * fireContextMenuItemSelected_forListView using that stored index. The adapter picks each row's
 * icon by alarm type and loads avatars asynchronously, redrawing when a bitmap arrives. Two static
 * helpers manage the no-network bar and the top banner over views in the same layout.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.widget.AListAdapter2;
import com.quanelor.rc.im.eva.android.widget.AsyncBitmapLoader;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.floatmenu.FloatMenu;
import com.quanelor.rc.im.floatmenu.MenuItem;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.meta.AlarmDto;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.AvatarHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupsActivity;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.QueryFriendInfo;
import com.quanelor.rc.im.x52im.rainbowchat.utils.BroadcastToolKits;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.LaguageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.FileSizeFormatter;
import net.renvovan.mobileimsdk.android.NetworkMonitor;

/**
 * 主界面的首个列表界面："消息"列表界面
 */
public class AlarmsActivity extends DataLoadableActivity
{
	private static final String TAG = AlarmsActivity.class.getSimpleName();

	/**
	 * Created in _initListView; the list observer, the broadcast receiver, onResume and the menu
	 * handlers all dereference it, so they rely on initViews having run first.
	 */
	private AlarmsListAdapter listAdapter = null;
	/**
	 * Action ids for the long-press menu, matched in fireContextMenuItemSelected_forListView; they
	 * must stay distinct from each other, but not from the add-button ids, since each menu has its
	 * own click listener.
	 */
	private final int CONTEXT_MENU_ID_DELETE$ALARMS_FOR_LIST_VIEW = 1;
	private final int CONTEXT_MENU_ID_ALWAYSTOP$ALARMS_FOR_LIST_VIEW = 2;
	private final int CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS_FOR_LIST_VIEW = 3;
	private final int CONTEXT_MENU_ID_SETUP$HAS$READ_FOR_LIST_VIEW = 4;
	private final int CONTEXT_MENU_ID_SETUP$UN$READ_FOR_LIST_VIEW = 5;
	private Button btnAdd = null;
	/**
	 * Ids for the "+" button menu; only id 2 is put into that menu, and its listener tests for it
	 * by id rather than by position.
	 */
	private final int FLOAT_MENU_ID_ADD$USER_FOR_ADD_BUTTON = 1;
	private final int FLOAT_MENU_ID_CREATE$GROUP_FOR_ADD_BUTTON = 2;
	/**
	 * Also used by the adapter's notifyDataSetChanged, which swaps it with llNoAlarms when the
	 * list is empty.
	 */
	private ListView listView = null;

	/** 弹出式悬浮菜单的显示坐标：取上次按下触屏时的坐标 */
	private Point floatMenuShowPoint_forListView = new Point();
	/** 悬浮窗菜单对象："+"号按钮的悬浮菜单 */
	private FloatMenu floatMenu_forAddButton = null;
	/** 消息数据的动态变化，主要用于ListView中的数据变化刷新 */
	private Observer listDatasObserver = null;
	// 数据为空时的UI展示
	private LinearLayout llNoAlarms = null;
	/** 无网络连接时的UI展示 */
	private NetConnectionFaildHintWrapper netConnectionFaildHintWrapper = null;
	/** 首页顶部BBS消息栏的UI管理 */
	private BBSAlarmUIWrapper bbsAlarmUIWrapper = null;
	/** 被长按时的position索引：此索引可标示哪个用户的消息被长按了 */
	private int current_position_index = -1;
	/**
	 * Registered in _initBroadCastReciever and unregistered in onDestroy with the same instance.
	 */
	private BroadcastReceiver resetGroupAvatarCacheBR = null;

	/**
	 * Reassigns the same defaults as the field initializers, replacing the Point created there
	 * with a new one.
	 */
	public AlarmsActivity() {
		floatMenuShowPoint_forListView = new Point();
		floatMenu_forAddButton = null;
		listDatasObserver = null;
		llNoAlarms = null;
		netConnectionFaildHintWrapper = null;
		bbsAlarmUIWrapper = null;
		current_position_index = -1;
		resetGroupAvatarCacheBR = null;
	}

	/**
	 * 初始化"添加"按钮浮窗里面的菜单内容（"创建群聊"）。
	 */
	private void _initFLoatMenu_forAddButton() {
		// 创建菜单条目数据集合
		final ArrayList<MenuItem> menuItemList = new ArrayList<MenuItem>();
		// The listener maps the clicked position back into this list, so the list order must match
		// the menu order.
		menuItemList.add(new MenuItem().setItem("创建群聊").setItemResId(R.drawable.main_alarms_floatmenu_addgroup).setItemActionId(FLOAT_MENU_ID_CREATE$GROUP_FOR_ADD_BUTTON));

		// 创建菜单对象
		floatMenu_forAddButton = new FloatMenu(AlarmsActivity.this, btnAdd);
		// 设置菜单项目集合
		floatMenu_forAddButton.items(menuItemList); 
		// 菜单条目的事件绑定
		floatMenu_forAddButton.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
			@Override
			public void onClick(View v, int position) {
				// 取得当前被按下的按钮的数据对象
				MenuItem itemObj = menuItemList.get(position);
				// Routing by action id keeps the behaviour correct if more items are inserted
				// ahead of this one.
				if(itemObj != null) {
					if(itemObj.getItemActionId() == FLOAT_MENU_ID_CREATE$GROUP_FOR_ADD_BUTTON) {
						// 进入选择群成员界面以创建群聊
						AlarmsActivity.this.startActivity(IntentFactory.createGroupMemberActivityIntent(AlarmsActivity.this, 0, null, true));
					}
				}
			}
		});
	}
	
	/**
	 * 初始化消息列表ListView，其item被点击时将进入对应的聊天界面。本方法
	 * 在initViews()中被调用。
	 * 
	 * @see #initListeners()
	 */
	private void _initListView() {
		//【自己独有】数据变化时批量刷新消息页面的界面UI
		listDatasObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				// Fires each time the provider's alarm list notifies; it redraws all rows and
				// recomputes the unread count in the title.
				listAdapter.notifyDataSetChanged();
				refreshUnreadNumOnTitle();
			}
		};
		// Added to the provider's shared list, so it must be removed in onDestroy or the provider
		// keeps notifying this activity after it is gone.
		Const.getIMClientManager().getAlarmsProvider().getAlarmsData().addObserver(listDatasObserver);
		
		// 取出UI上可能要用到的组件引用备用
		this.btnAdd = this.getCustomeTitleBar().getRightGeneralButton();
		this.listView = ((ListView)findViewById(R.id.main_alarms_list_listView));
		// 创建列表的adapter
		listAdapter = new AlarmsListAdapter(this);
		// 给listView设定数据源
		listView.setAdapter(listAdapter);
		// 初始化完成，强制刷新之
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 在本方法中初始化除listview之外的其它UI组件，主要是包括：
	 * <br>
	 * 1) 无网络连接时的提示栏，并监听网络状态的变化以刷新之；
	 * <br>
	 * 2) 顶部BBS消息栏，并监听其数据变化以刷新之。
	 */
	private void _initOtherUI() {
		// 无网络连接时的UI展示
		netConnectionFaildHintWrapper = new NetConnectionFaildHintWrapper(this);
		
		// 设置网络状态变化事件的监听观察者，用于刷新无网络连接时的提示栏
		Const.getIMClientManager().getBaseEventListener().setNetworkStatusObserver(new Observer() {
			@Override
			public void update(final Observable o, Object arg) {
				// The observer argument is ignored; refreshUI reads the connection state from
				// NetworkMonitor itself.
				if(netConnectionFaildHintWrapper != null)
				{
					netConnectionFaildHintWrapper.refreshUI();
				}
			}
		});

		// 顶部BBS消息栏
		bbsAlarmUIWrapper = new BBSAlarmUIWrapper(this);
		// Only non-null data reaches refreshData, so a null notification leaves the previous
		// banner content on screen instead of switching to the click hint.
		Const.getIMClientManager().getAlarmsProvider().getBBSAlarmData().setObserver(new Observer() {
			@Override
			public void update(Observable o, Object data) {
				// Data is cast to AlarmDto, so the provider must always pass that type here.
				if(data != null)
					bbsAlarmUIWrapper.refreshData((AlarmDto)data);
			}
		});
	}
	
	/**
	 * Appends the provider's total unread count to the base title, e.g. 3 gives title + " (3)";
	 * zero or a negative total shows the plain title.
	 */
	private void refreshUnreadNumOnTitle() {
		String title = $$(R.string.portal_activity_news);
		int flagNum = Const.getIMClientManager().getAlarmsProvider().getTotalFlagNum();
		if(flagNum > 0) {
			setTitle(title+" ("+flagNum+")");
		}
		else {
			setTitle(title);
		}
	}

	/**
	 * The broadcast carries the group id in the "gid" extra; clearing that URL's cache entry makes
	 * the group avatar load again the next time its row is drawn, as no redraw is triggered here.
	 */
	public void _initBroadCastReciever() {
		this.resetGroupAvatarCacheBR = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String gid = intent.getStringExtra("gid");
		    	Log.i(TAG, "【首页\"消息\"-收到重置群聊"+gid+"头像缓存的广播！】");
		    	listAdapter.clearGroupAvatarCache(gid);
			}
		};
		BroadcastToolKits.resetGroupAvatarCache_REGISTER(this, resetGroupAvatarCacheBR);
	}

	/**
	 * Runs after _initListView has added the list observer, so changes made by this load can reach
	 * the adapter through it.
	 */
	public void _initExtraDatas()
	{
		// 加载消息数据（只加载一次）
		Const.getIMClientManager().getAlarmsProvider().loadDatasOnce();
	}

	//======================================================================== list触屏contextMenu NEW
	
	/**
	 * 继承者可重写此处添加更多的菜单项目。
	 */
	public void addContextMenuItems_forListView(ArrayList<MenuItem> menuItemList, AlarmDto ad) {
		// Only types 9, 4 and 8 get pin/unpin and read/unread items; the unread count is parsed
		// with a default of 0, so a null or non-numeric count offers "mark unread". Every type
		// ends with delete, e.g. type 4 with flagNum "5" and no pin yields pin, mark read, delete.
		// ad must not be null.
		if(menuItemList == null) return;
		
		// 仅群聊、单聊和临时聊天消息可置顶和设为已读/未读
		if(ad.getAlarmType() == 9 || ad.getAlarmType() == 4 || ad.getAlarmType() == 8) {
			// 置顶 或 取消置顶 项目
			if(ad.isAlwaysTop()) {
				// Exactly one of the pin or unpin items is added, chosen from the row's current
				// isAlwaysTop value.
				menuItemList.add(new MenuItem().setItem("取消置顶").setItemResId(R.drawable.main_alarms_menu_item_uptop_ico).setItemActionId(CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS_FOR_LIST_VIEW));
			}
			else {
				menuItemList.add(new MenuItem().setItem("置顶聊天").setItemResId(R.drawable.main_alarms_menu_item_top_ico).setItemActionId(CONTEXT_MENU_ID_ALWAYSTOP$ALARMS_FOR_LIST_VIEW));
			}
			
			// 未读或已读 项目
			if(FileSizeFormatter.parseIntOrDefault(ad.getFlagNum(), 0) > 0) {
				// 未读数>0时提供“设为已读”选项
				menuItemList.add(new MenuItem().setItem("设为已读").setItemResId(R.drawable.main_alarms_menu_item_read_ico).setItemActionId(CONTEXT_MENU_ID_SETUP$HAS$READ_FOR_LIST_VIEW));
			}
			else {
				// 否则提供“设为未读”选项
				menuItemList.add(new MenuItem().setItem("设为未读").setItemResId(R.drawable.main_alarms_menu_item_unread_ico).setItemActionId(CONTEXT_MENU_ID_SETUP$UN$READ_FOR_LIST_VIEW));
			}
		}
		
		// 默认都允许删除
		menuItemList.add(new MenuItem().setItem($$(R.string.general_delete)).setItemResId(R.drawable.main_alarms_menu_item_del_ico).setItemActionId(CONTEXT_MENU_ID_DELETE$ALARMS_FOR_LIST_VIEW));
	}
	
	/**
	 * {@inheritDoc}
	 * <br>
	 * 记录按下时的触屏坐标，用作悬浮菜单的显示位置。
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is recorded; raw coordinates are screen-absolute, and since a long
		// press starts with a down event, the long-press menu opens where the finger went down.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 保存当前触屏的坐标，用于弹出式菜单显示的坐标位置
			floatMenuShowPoint_forListView.x = (int)ev.getRawX();
			floatMenuShowPoint_forListView.y = (int)ev.getRawY();
		}
		// Always forwarded to super, so normal touch handling, including list clicks and long
		// presses, still takes place.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 继承者确实有新的菜单项目要添加的话，应该在本方法中处理其相关点击事件。
	 */
	public void fireContextMenuItemSelected_forListView(MenuItem menuItemObj) {
		// Uses the index saved by the long-press listener, read straight from the provider's list,
		// which is the list createListData gives the adapter.
		AlarmDto ad = Const.getIMClientManager().getAlarmsProvider().getAlarmsData().getDataList().get(current_position_index);
		
		int actionId = menuItemObj.getItemActionId();
		switch (actionId) {
		case CONTEXT_MENU_ID_DELETE$ALARMS_FOR_LIST_VIEW:
			// 系统预留的、不容被删除的消息将不被删除
			if(ad != null)
			{
				// Alarm types the provider marks as system-defined get an info toast, and the
				// break skips the confirmation dialog.
				if(AlarmsProvider.isSystemDefineAlarm(ad.getAlarmType()))
				{
					WidgetUtils.showToast(this, getString(R.string.main_alarms_list_view_cant_delete_systemdefine), WidgetUtils.ToastType.INFO);
					break;
				}
			}
			
			// 弹出提示窗
			MainDialog.Builder builder = new MainDialog.Builder(this);
			// Deletion only happens in the OK handler; dismissing or cancelling leaves the list
			// unchanged.
			builder.setTitle($$(R.string.general_are_u_sure));
			builder.setMessage($$(R.string.main_alarms_list_view_delete_item_hint));
			builder.setPositiveButton($$(R.string.general_ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The chosen alarm's index is looked up when OK is tapped, so any reordering
					// in between does not change which row is removed.
					int idx = Const.getIMClientManager().getAlarmsProvider().getAlarmsData().getDataList().indexOf(ad);
					// indexOf returns -1 when the alarm is no longer in the list, and then nothing
					// is removed.
					if(idx >= 0)
						Const.getIMClientManager().getAlarmsProvider().removeAlarm(AlarmsActivity.this, idx, true);
					dialog.dismiss();
				}
			});
			builder.setNeutralButton($$(R.string.general_cancel), null);
			// The dialog is shown only when build yields one.
			builder.build().ifPresent(MainDialog::show);

			break;
		case CONTEXT_MENU_ID_ALWAYSTOP$ALARMS_FOR_LIST_VIEW:
			// The provider applies the pin change; the adapter is then redrawn so the pin icon
			// reflects it.
			Const.getIMClientManager().getAlarmsProvider().setAlwaysTop(this, true, ad);
			listAdapter.notifyDataSetChanged();
			break;
		case CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS_FOR_LIST_VIEW:
			Const.getIMClientManager().getAlarmsProvider().setAlwaysTop(this, false, ad);
			listAdapter.notifyDataSetChanged();
			break;
		case CONTEXT_MENU_ID_SETUP$HAS$READ_FOR_LIST_VIEW:
			// true marks the conversation read, false marks it unread; the row is redrawn so the
			// unread badge updates.
			Const.getIMClientManager().getAlarmsProvider().setupReadOrUnread(this, ad, true);
			listAdapter.notifyDataSetChanged();
			break;
		case CONTEXT_MENU_ID_SETUP$UN$READ_FOR_LIST_VIEW:
			Const.getIMClientManager().getAlarmsProvider().setupReadOrUnread(this, ad, false);
			listAdapter.notifyDataSetChanged();
			break;
		// Action ids added by overriding addContextMenuItems_forListView fall here unless this
		// method is overridden as well.
		default:
			break;
		}
	}
	
	@Override
	public void initListeners() {
		//【自己独有】普通列表Item长按
		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> itemParent, View itemView, int position, long itemId)
			{
				// Out-of-range positions show no menu, but the handler still returns true below.
				if(listAdapter.checkIndexValid(position))
				{
					// Saved for fireContextMenuItemSelected_forListView, which runs later when a
					// menu item is tapped.
					current_position_index = position;

					listAdapter.setSelectedListViewIndex(position);

					AlarmDto ad = listAdapter.getListData().get(current_position_index);

					// 创建菜单条目数据集合
					final ArrayList<MenuItem> menuItemList = new ArrayList<MenuItem>();
					// Overridable hook, so subclasses can add items before the menu is built.
					addContextMenuItems_forListView(menuItemList, ad);
					
					// 创建菜单对象
					FloatMenu floatMenu_forListView = new FloatMenu(AlarmsActivity.this);
					// 设置菜单项目集合
					floatMenu_forListView.items(menuItemList); 
					// 菜单条目的事件绑定
					floatMenu_forListView.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
						// This position indexes menuItemList, not the list row, whose index was
						// saved in current_position_index.
						@Override
						public void onClick(View v, int position) {
							// 取得当前被按下的按钮的数据对象
							MenuItem itemObj = menuItemList.get(position);
							if(itemObj != null) {
								fireContextMenuItemSelected_forListView(itemObj);
							}
						}
					});
					// 在屏幕上显示悬浮菜单
					floatMenu_forListView.show(floatMenuShowPoint_forListView);
				}
				// Returning true consumes the long press, so the item click listener does not also
				// fire for it.
				return true;
			}
		});

		//【自己独有】普通列表Item点击
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// 参数position是被点击的项在list中的索引
			@Override
			public void onItemClick(AdapterView<?> itemParent, View itemView, int position, long itemId)
			{
				// 设定selectedIndex，用于View中的查询和绘制
				listAdapter.setSelectedListViewIndex(position);

				// Reads the row back through the index set just above; a null item ends the
				// handler.
				AlarmDto ad = (AlarmDto)listAdapter.getItem(listAdapter.getSelectedListViewIndex());
				if(ad == null) return;
				
				// 点击的是陌生人临时会话对象
				if(ad.getAlarmType() == 8)
				{
					// 数据id其实就是聊天对象的uid
					String _toUid = ad.getDataId();
					// If the user is in the roster, the normal chat screen opens; otherwise a
					// temporary chat opens with the row title as the display name.
					String _toName = ad.getTitle();
					if(_toUid != null) {
						if(Const.getIMClientManager().getFriendsListProvider().isUserInRoster(_toUid))
						{// 已经在好友列表中的，进入正式聊天界面
							IntentFactory.createChatIntent(AlarmsActivity.this, _toUid).navigation();
						}
						else
						{
							startActivity(IntentFactory.createTempChatIntent(AlarmsActivity.this, _toUid, _toName));
						}
					}
				}
				// 点击的是“系统预留：添加好友请求回执”对象则查询该用户的信息
				else if(ad.getAlarmType() == 2) {
					// Type 2 rows query the user identified by the row's data id instead of
					// opening a chat.
					new QueryFriendInfo(AlarmsActivity.this).execute(false,null,ad.getDataId());
				}
				// 点击的是单聊会话对象
				else if(ad.getAlarmType() == 4) {
					// 数据id其实就是聊天对象的uid
					String _toUid = ad.getDataId();
					// Same roster check as for type 8: a roster user gets the normal chat, anyone
					// else a temporary chat.
					String _toName = ad.getTitle();
					if(_toUid != null) {
						if(Const.getIMClientManager().getFriendsListProvider().isUserInRoster(_toUid))
						{// 已经在好友列表中的，进入正式聊天界面
							IntentFactory.createChatIntent(AlarmsActivity.this, _toUid).navigation();
						}
						else
						{
							startActivity(IntentFactory.createTempChatIntent(AlarmsActivity.this, _toUid, _toName));
						}
					}
				}
				// 点击的是群聊会话对象则启动群聊界面chatting
				else if(ad.getAlarmType() == 9) {
					// 数据id就是群聊id
					String gid = ad.getDataId();
					String gname = ad.getTitle();
					Log.i(TAG, "从首页点击进入群聊：gid="+gid+", gname="+gname);
					// Both the group id and the title are required; if either is null the tap does
					// nothing.
					if(gid != null && gname != null)
						IntentFactory.createGroupChatIntent(AlarmsActivity.this, gid, gname).navigation();
				}
				// 点击的是系统预留的官方问答频道
				else if(ad.getAlarmType() == 7) {
					// The page URL is picked by the simplified-Chinese language check, with a
					// localized page title.
					startActivity(IntentFactory.createCommonWebActivity2Intent(AlarmsActivity.this, LaguageHelper.isChinese_SimplifiedChinese()?MyApplication.RBCHAT_QNA_CN_URL:MyApplication.RBCHAT_QNA_EN_URL, $$(R.string.main_alarms_list_view_qna_title), true));
				}
				// 暂时未处理的预留消息类型
				else {
					// 弹出提示信息：功能暂无
					WidgetUtils.showToast(AlarmsActivity.this, "Temporarily do not have this function.");
				}
			}
		});
		
		//【自己独有】“+”添加按钮的事件响应监听
		this.btnAdd.setOnClickListener(new View.OnClickListener() {
			// Shows the menu built in _initFLoatMenu_forAddButton, which initViews runs before
			// this listener can fire.
			@Override
			public void onClick(View v) {
				// 弹出悬浮菜单
				AlarmsActivity.this.floatMenu_forAddButton.show();
			}
		});
	}

	@Override
	public void initViews(Bundle savedInstanceState)
	{
		this.customeTitleBarResId = R.id.main_alarms_list_titleBar;
		this.setContentView(R.layout.main_alarms_list_view);
		this.setTitle(R.string.portal_activity_news);
		this.getCustomeTitleBar().setLeftBackButtonVisible(false);
		this.getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
		// The text is cleared so the button shows only its background image.
		this.getCustomeTitleBar().getRightGeneralButton().setText("");
		this.getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(R.drawable.main_alarms_head_right_btn);

		// 初始化界面上的views
		llNoAlarms = ((LinearLayout)findViewById(R.id.main_alarms_list_noAlarmsLL));

		// Order matters: llNoAlarms is looked up first because the adapter's notifyDataSetChanged
		// at the end of _initListView toggles it; _initListView supplies btnAdd, listView and
		// listAdapter, which the add-button menu and the broadcast receiver need; the one-time
		// data load comes after the list observer exists.
		_initListView();
		_initExtraDatas();
		_initOtherUI();
		_initFLoatMenu_forAddButton();
		_initBroadCastReciever();

		goHomeOnBackPressed = true;
	}

	/**
	 * Left empty, and queryData returns null, because the list is fed by the provider's observer
	 * rather than by the base class's data load.
	 */
	@Override
	public void refreshToView(Object res)
	{
	}
	
	@Override
	public DataFromServer queryData(String... params)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		// 解除网络状态变化的观察
		Const.getIMClientManager().getBaseEventListener().setNetworkStatusObserver(null);

		// The observer is removed only when both the list and the observer exist, covering a
		// teardown where _initListView never ran.
		ArrayListObservable<AlarmDto> ld = Const.getIMClientManager().getAlarmsProvider().getAlarmsData();
		if(ld != null && listDatasObserver != null)
			ld.removeObserver(listDatasObserver);
		// Clears the banner observer so the provider no longer calls into this destroyed
		// activity's banner wrapper.
		Const.getIMClientManager().getAlarmsProvider().getBBSAlarmData().setObserver(null);
		
		// Pairs with the registration in _initBroadCastReciever.
		BroadcastToolKits.resetGroupAvatarCache_UNREGISTER(this, resetGroupAvatarCacheBR);
		
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning false means no options menu is displayed.
		return false;
	}
	
	@Override
	public void onResume()
	{
		// Rows are redrawn on every resume because getView reads state such as the group mute
		// setting, which does not notify the list observer.
		super.onResume();

		//加载数据
        listAdapter.notifyDataSetChanged();

        // 刷新BBS消息栏的静音图标
        bbsAlarmUIWrapper.onParentResume();

		refreshUnreadNumOnTitle();
	}

	/**
	 * 出现网络异常等状况时的界面提示视图布局的管理类。
	 * 
	 * @see NetConnectionFaildHintWrapper#initViews()
	 */
	public static class NetConnectionFaildHintWrapper
	{
		/** 本辅助类的UI被其依赖的父界面 */
		private Activity parentActivity = null;
		/** （无）网络连接提示布局 */
		private ViewGroup layoutOfNetFaild = null;
		
		/**
		 * The activity's content view must already be set, since initViews finds the bar with
		 * findViewById; initViews runs first because initListeners and refreshUI both use
		 * layoutOfNetFaild.
		 */
		public NetConnectionFaildHintWrapper(Activity activity)
		{
			this.parentActivity = activity;

			initViews();
			initListeners();
			refreshUI();
		}

		private void initListeners()
		{
			layoutOfNetFaild.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping the no-network bar opens the system settings screen.
					parentActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			});
		}

		private void initViews()
		{
			layoutOfNetFaild = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_list_netFaildRL);
		}
		
		/**
		 * 刷新界面顶部的（无）网络连接提示视图：当前无网络连接时显示，否则隐藏。
		 * 
		 * @see AlarmsActivity#_initOtherUI()
		 */
		public void refreshUI()
		{
			// The bar is visible only while NetworkMonitor reports no connection and hidden
			// otherwise.
			if(!NetworkMonitor.getInstance().isConnected())
				this.layoutOfNetFaild.setVisibility(View.VISIBLE);
			else
				this.layoutOfNetFaild.setVisibility(View.GONE);
		}
	}

	/**
	 * 首页消息列表顶端BBS消息栏的UI管理类。
	 *
	 * @see AlarmsActivity#_initOtherUI()
	 */
	public static class BBSAlarmUIWrapper
	{
		/** 本辅助类的UI被其依赖的父界面 */
		private Activity parentActivity = null;
		/** BBS消息栏布局、消息内容布局和点击提示布局 */
		private ViewGroup layoutOfBBSAlarm = null, layoutOfMessage = null, layoutOfClickHint = null;
		/** 消息头像显示控件 */
		private ImageView viewMessageAlarmHeadIcon = null;
		/** 消息时间显示的控件 */
		private TextView viewMessageAlarmDate = null;
		/** 消息内容显示的未读数标志文本 */
		private TextView viewMessageAlarmFlagNum = null;
		/** 消息内容显示的标题文本 */
		private TextView viewMessageAlarmTitle = null;
		/** 消息内容显示的内容文本 */
		private TextView viewMessageAlarmMsg = null;
		/** 小喇叭图标ImageView */
		private ImageView viewSilence = null;

		public AsyncBitmapLoader asyncLoader = null;

		/**
		 * Like the other wrapper, this needs the parent's content view to be set already, since
		 * initViews looks up all banner views from it.
		 */
		public BBSAlarmUIWrapper(Activity activity)
		{
			this.parentActivity = activity;

			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(activity), 1024);

			initViews();
			initListeners();
		}

		private void initListeners()
		{
			// The click always opens the default group chat from GroupsProvider, whatever data the
			// banner is currently showing.
			this.layoutOfBBSAlarm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 进入群聊界面
					GroupEntity g = GroupsProvider.getDefaultWordChatEntity();
					IntentFactory.createGroupChatIntent(parentActivity, g.getG_id(), g.getG_name()).navigation();
				}
			});
		}

		private void initViews()
		{
			this.layoutOfBBSAlarm = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_bbs_layout);

			this.layoutOfMessage = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarmRL);
			this.layoutOfClickHint = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_bbs_click_hintRL);

			this.viewMessageAlarmHeadIcon = (ImageView) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_headIconView);
			this.viewMessageAlarmDate = (TextView) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_dateView);
			this.viewMessageAlarmFlagNum = (TextView) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_flagNumView);
			this.viewMessageAlarmTitle = (TextView) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_titleView);
			this.viewMessageAlarmMsg = (TextView) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_msgView);

			this.viewSilence = (ImageView) parentActivity.findViewById(R.id.main_alarms_bbs_silenceImageView);
		}
		
		/**
		 * 父界面resume时应当调用本方法以确保消息展示界面的更新。
		 */
		private void onParentResume() {
			// Only the mute icon is refreshed on resume; the banner text is updated only through
			// refreshData.
			refreshSilenceUI();
		}
		
		/**
		 * 根据群消息提示音是否开启，切换小喇叭图标（静音或正常）。
		 */
		private void refreshSilenceUI() {
			// The muted icon is shown when the group tone preference for this fixed id is off, the
			// normal icon otherwise.
			if(!PreferencesToolkits.isGroupMsgToneOpen(this.parentActivity, "-1")) {
				this.viewSilence.setImageResource(R.drawable.bbs_chatting_layout_silence_icon);
			}
			else {
				this.viewSilence.setImageResource(R.drawable.bbs_chatting_layout_member_icon);
			}
		}

		private void setMessageAlarmVisible(boolean isVisible)
		{
			// Message content and the click hint are exclusive: exactly one of the two layouts is
			// visible.
			if (isVisible)
			{
				this.layoutOfMessage.setVisibility(View.VISIBLE);
				this.layoutOfClickHint.setVisibility(View.GONE);
			} else
			{
				this.layoutOfMessage.setVisibility(View.GONE);
				this.layoutOfClickHint.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 用传入的Alarm数据刷新消息栏的显示。
		 * 
		 * @param alarmData Alarm数据，可为null。当传入数据为null时等价于{@link #setMessageAlarmVisible(boolean)}设为false
		 */
		public void refreshData(AlarmDto alarmData)
		{			
			if(alarmData != null)
			{			
				this.viewMessageAlarmDate.setText(alarmData.getDateHuman());
				this.viewMessageAlarmFlagNum.setText(alarmData.getFlagNum());
				this.viewMessageAlarmTitle.setText(alarmData.getTitle());
				this.viewMessageAlarmMsg.setText(alarmData.getAlarmContent());

				// The badge is hidden for counts of zero or less, e.g. "0" hides it and "2" shows
				// "2".
				if (FileSizeFormatter.parseInt(alarmData.getFlagNum()) <= 0)
				{
					this.viewMessageAlarmFlagNum.setVisibility(View.GONE);
				} else
				{
					this.viewMessageAlarmFlagNum.setVisibility(View.VISIBLE);
				}

				// loadBitmap returns any bitmap it already has right away; the callback rounds and
				// sets a bitmap that arrives later.
				Bitmap cachedBmp = this.asyncLoader.loadBitmap(
						BBSAlarmUIWrapper.this.viewMessageAlarmHeadIcon,
						AvatarHelper.getUserAvatarDownloadURL(this.parentActivity, alarmData.getDataId()),
						null,
						new AsyncBitmapLoader.ImageCallBack()
						{
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap)
							{
								imageView.setImageBitmap(ToolKits.toRound(BBSAlarmUIWrapper.this.parentActivity, bitmap));
							}
						}, 100, 100);

				// The immediate bitmap is rounded too; if the result is null the default round
				// avatar is shown until the async load finishes.
				cachedBmp = ToolKits.toRound(this.parentActivity, cachedBmp);
				if (cachedBmp == null)
				{
					this.viewMessageAlarmHeadIcon.setImageResource(R.drawable.default_avatar_yuan_50_3x);
				} else
				{
					this.viewMessageAlarmHeadIcon.setImageBitmap(cachedBmp);
				}

				this.setMessageAlarmVisible(true);
			}
			// 数据为null时隐藏消息内容，显示点击提示
			else
			{
				// A null alarm hides the message content and shows the click hint.
				this.setMessageAlarmVisible(false);
			}
		}
	}

	//============================================================

	public class AlarmsListAdapter extends AListAdapter2<AlarmDto>
	{
		/** 当前选中列表项的index，在选中list条目时应当更新本变量的值 */
		public int selectedListViewIndex = -1;
		/**
		 * Keyed by avatar download URL, so clearGroupAvatarCache must build the same URL that
		 * getView uses for group rows.
		 */
		private AsyncBitmapLoader asyncLoader = null;

		/**
		 * 构造方法。
		 *
		 * @param context 运行上下文
		 */
		public AlarmsListAdapter(Activity context) {
			super(context, R.layout.main_alarms_list_item2);
			asyncLoader  = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(context));
		}

		public void clearGroupAvatarCache(String gid) {
			// Builds the same group avatar URL as getView, so exactly that group's cached entry is
			// dropped.
			String imageUrl = GroupsActivity.getGroupAvatarDownloadURL(AlarmsActivity.this, gid);
			asyncLoader.clearCache(imageUrl);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// True when there is no view to reuse, in which case a new row is inflated below.
			boolean reuseView = convertView == null;
			
			//--------------------------------------------------------------------------------------------------- 获取、初始化>>start
			// 取当前的指定索引的item数据对象
			final AlarmDto rowData = listData.get(position);
			
			// 如果getView的参数convertView为null，表示这个position位置的Item是首次显示，
			// 需要重新被实例化；否则convertView是可复用View，直接拿来用即可
			View cellView = convertView;
			if(reuseView)
			{
				// Inflated with a null parent; convertView is reused as is when it is given.
				cellView = this.layoutInflater.inflate(this.itemResId, null);
			}
			
			// 找到item布局中的各个UI元素
			TextView label_TitleView = (TextView)cellView.findViewById(R.id.main_alarms_list_item_titleView);
			TextView label_MsgView = (TextView)cellView.findViewById(R.id.main_alarms_list_item_msgView);
			TextView label_DateView = (TextView)cellView.findViewById(R.id.main_alarms_list_item_dateView);
			TextView label_FlagView = (TextView)cellView.findViewById(R.id.main_alarms_list_item_flagNumView);
			ImageView imgView = (ImageView)cellView.findViewById(R.id.main_alarms_list_item_iconView);
			ImageView label_SilentView = (ImageView)cellView.findViewById(R.id.main_alarms_list_item_silentIconView);
			ImageView label_AlwaysTopView = (ImageView)cellView.findViewById(R.id.main_alarms_list_item_alwayTopIconView);
			TextView label_TitleLeftFlagView = (TextView)cellView.findViewById(R.id.main_alarms_list_item_titleLeftFlagView);
			//--------------------------------------------------------------------------------------------------- 获取、初始化>>end
			
			//--------------------------------------------------------------------------------------------------- 根据不同的数据类型进行UI渲染>>start
			// 根据数据内容，初始化各界面对象中的显示内容
			label_TitleView.setText(rowData.getTitle());
			label_MsgView.setText(rowData.getAlarmContent());
			label_DateView.setText(rowData.getDateHuman());
			// The badge shows only for a non-empty count above zero, e.g. "3" shows 3 while "" or
			// "0" hides it.
			if (rowData.getFlagNum() != null && rowData.getFlagNum().length() > 0
					&& Integer.parseInt(rowData.getFlagNum()) > 0) {
				label_FlagView.setVisibility(View.VISIBLE);
				label_FlagView.setText(rowData.getFlagNum());
			} else
				label_FlagView.setVisibility(View.GONE);

			label_AlwaysTopView.setVisibility(rowData.isAlwaysTop() ? View.VISIBLE : View.GONE);

			// Both flags are reset on every call because rows are reused; otherwise a guest flag
			// or mute icon from an earlier row would stay on this one.
			label_TitleLeftFlagView.setVisibility(View.GONE);
			label_SilentView.setVisibility(View.GONE);

			// Per-row inputs for the shared user-avatar load after the type branches; only types 4
			// and 8 set them.
			Observer loadFinishedObserver = null;
			boolean shouldRealTimeAvatar = false;
			String avatarFileName = null, _toUid = null;
            // 【添加好友】请求自动回执消息
            if (rowData.getAlarmType() == 2)
            {
                imgView.setImageResource(R.drawable.main_alarms_sns_addfriendreject2r_message_icon);
            }
            // 【single chat】（对方发过来的）单聊消息
            else if (rowData.getAlarmType() == 4)
            {
                // The generic chat icon is shown first and is replaced if an avatar loads.
                imgView.setImageResource(R.drawable.main_alarms_chat_message_icon);

                _toUid = rowData.getDataId();
                if (_toUid != null) {
                    RosterElementEntity user = null;
                    try {
                        // Looks up the avatar file name from the roster; a failed lookup is logged
                        // and the row falls back to the name stored in the alarm.
                        user = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(_toUid);
                        if (user != null)
                            avatarFileName = user.getUserAvatarFileName();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }

                    if(avatarFileName == null)
                    {
                        // 本地没有该uid的好友数据时，从消息中保存的头像文件名读取
                        avatarFileName = rowData.getExtraString1();
                    }

                    // An empty avatar file name clears both flags, so the row keeps the generic
                    // icon and no download is started.
                    shouldRealTimeAvatar = true;
                    // 没有头像文件名时不加载头像
                    if (FileSizeFormatter.isEmpty(avatarFileName, true)) {
                        shouldRealTimeAvatar = false;
                        _toUid = null;
                    }
                }
            }
            // 【陌生人临时单聊会话】（对方发过来的）单聊消息
            else if (rowData.getAlarmType() == 8)
            {
                // Guest rows get a labelled flag before the title; the reset above hides it again
                // on reuse.
                label_TitleLeftFlagView.setVisibility(View.VISIBLE);
                label_TitleLeftFlagView.setText(AlarmsActivity.this.$$(R.string.main_alarms_list_view_item_title_flag_guest));
                label_TitleLeftFlagView.setBackgroundResource(R.drawable.main_alarms_item_flag_guest_bg_ico);

                imgView.setImageResource(R.drawable.main_alarms_tenpchat_message_icon);

                _toUid = rowData.getDataId();
                if (_toUid != null) {
                    // 陌生人的头像文件名取自消息的extraString1，头像加载完成后回写之
                    avatarFileName = rowData.getExtraString1();
                    // When the avatar load reports a resolved file name, it is written back into
                    // the row's extraString1, so later draws pass that name to the loader.
                    loadFinishedObserver = new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            String resultFileName = (String) arg;
                            if (resultFileName != null) {
                                rowData.setExtraString1(resultFileName);
                            }
                        }
                    };
                    shouldRealTimeAvatar = true;
                }
            }
            // 【群聊消息】
            else if (rowData.getAlarmType() == 9)
            {
                String gid = rowData.getDataId();

                // 先显示群的默认图标，再尝试加载群头像
                imgView.setImageResource(R.drawable.groupchat_groups_icon_default);
                if(gid != null)
                {
                    // 设置静音图标的显示
                    if(PreferencesToolkits.isGroupMsgToneOpen(AlarmsActivity.this, gid))
                    {
                        label_SilentView.setVisibility(View.GONE);
                    }
                    else
                    {
                        label_SilentView.setVisibility(View.VISIBLE);
                    }

                    Bitmap cachedBmp = this.asyncLoader.loadBitmap(
                            imgView
                            , GroupsActivity.getGroupAvatarDownloadURL(AlarmsActivity.this, gid)         // 图片的网络下载地址
                            , null
                            , new AsyncBitmapLoader.ImageCallBack() {
                                @Override
                                public void imageLoad(ImageView imageView, Bitmap bitmap) {
                                    imageView.setImageBitmap(bitmap);
                                    // After an async load the whole list is redrawn, which also
                                    // runs the empty-state toggle in this class's
                                    // notifyDataSetChanged.
                                    notifyDataSetChanged();
                                }
                            }
                            , null
                            , 100, 100, true);

                    if(cachedBmp != null) {
                        imgView.setImageBitmap(cachedBmp);
                    }
                }
            }
            // 【官方客服频道】
            else if (rowData.getAlarmType() == 7) {
                imgView.setImageResource(R.drawable.main_alarms_sns_undefine_icon);
            }
            // 【添加好友】请求消息
            else if (rowData.getAlarmType() == 1)
            {
                imgView.setImageResource(R.drawable.main_alarms_sns_addfriendrequest_message_icon);
            }
            // 【系统消息】
            else
            {
                imgView.setImageResource(R.drawable.main_alarms_system_message_icon);
            }

            // Shared avatar load for user rows (types 4 and 8): it uses the uid, the chosen file
            // name and the optional write-back observer set in the branches above.
            if(shouldRealTimeAvatar && _toUid != null)
            {
                Bitmap cachedBmp = this.asyncLoader.loadBitmap(
                        imgView
                        , AvatarHelper.getUserAvatarDownloadURL(context, _toUid)         // 图片的网络下载地址
                        , avatarFileName
                        , new AsyncBitmapLoader.ImageCallBack() {
                            @Override
                            public void imageLoad(ImageView imageView, Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                                notifyDataSetChanged();
                            }
                        }
                , loadFinishedObserver
                , 100, 100, false);

                // A bitmap returned right away replaces the placeholder icon; otherwise the
                // callback sets it when loading completes.
                if (cachedBmp != null)
                {
                    imgView.setImageBitmap(cachedBmp);
                }
            }

			return cellView;
		}

		@Override
		public ArrayList<AlarmDto> createListData()
		{
			// The adapter's rows come from the provider's alarm list, the same list the activity's
			// observer watches.
			return Const.getIMClientManager().getAlarmsProvider().getAlarmsData().getDataList();
		}

		public int getSelectedListViewIndex() {
			return selectedListViewIndex;
		}

		@Override
		public void notifyDataSetChanged() {
			// After the redraw, an empty list shows the llNoAlarms placeholder and hides the list,
			// e.g. a count of 0 shows the placeholder and 1 or more shows the list.
			super.notifyDataSetChanged();

			if(getCount() <= 0)
			{
				llNoAlarms.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			else
			{
				llNoAlarms.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Set on both tap and long press before the row is read back.
		 */
		public void setSelectedListViewIndex(int selectedListViewIndex) {
			this.selectedListViewIndex = selectedListViewIndex;
		}
	};
}
