/*
 * Shows a selectable list of group members or local friends and submits what the user picks, in
 * one of five modes read from the launching intent: creating a group, viewing or (as owner)
 * removing members, inviting friends, choosing a new owner, or picking people to @-mention.
 * queryData loads the raw data, refreshToView turns it into staticListData for the current mode,
 * and GroupMemberListAdapter shows that list. Taps flip the isSelected flag on the shared
 * entities, and every adapter refresh recounts the selection to relabel and enable the title-bar
 * OK button. OK either starts SubmitCreateGroupAsyncTask or OperationsAsyncTask, or returns the
 * selection as JSON; after a successful server reply the tasks update the cached group, add a
 * local system message and finish the screen.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eva.framework.dto.DataFromServer;
import com.google.common.collect.Lists;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.observer.CustomOneNextObserver;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.cs.base.utils.StatusBarUtil;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.widget.AListAdapter2;
import com.quanelor.rc.im.eva.android.widget.AsyncBitmapLoader;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.AvatarHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.QueryFriendInfo;
import com.quanelor.rc.im.x52im.rainbowchat.utils.BroadcastToolKits;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

import kotlin.Triple;

import unnamed.FileSizeFormatter;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;

public class GroupMemberActivity extends DataLoadableActivity {
	private static final String TAG = GroupMemberActivity.class.getSimpleName();
	
	/**
	 * Mode codes passed in through the intent and stored in usedForForInit; nearly every method
	 * branches on them, so a new mode has to be handled in initViews, queryData, refreshToView and
	 * the OK click handler.
	 */
	public final static int USED_FOR_CREATE_GROUP = 0;
	public final static int USED_FOR_VIEW_OR_MANAGER_MEMBERS = 1;
	public final static int USED_FOR_INVITE_MEMBERS = 2;
	public final static int USED_FOR_TRANSFER = 3;
	public final static int USED_FOR_AIT = 4;

	/**
	 * Placeholder view that notifyDataSetChanged shows in place of the list whenever the adapter
	 * holds no rows.
	 */
	private ViewGroup addGroupLL = null;

	private ListView groupListView = null;
	private GroupMemberListAdapter groupListAdapter = null;
	private Button btnOK = null;

	/**
	 * Full list built by refreshToView for the current mode; the @-mention search swaps a filtered
	 * copy into the adapter, but both lists hold the same entity objects, so selections survive
	 * filtering.
	 */
	private ArrayList<GroupMemberEntity> staticListData = null;

	private RelativeLayout rl_AitSeek;

	private EditText et_aitseek;
	
	// ================================= 本Activity用于初始化时接收到的参数
	private int usedForForInit = -1;
	/**
	 * The group id, or null-irrelevant when creating a group; it is copied into members built from
	 * friends and used for every server call and cache lookup.
	 */
	private String gidForInit = null;
	/**
	 * Also cleared after a successful owner transfer.
	 */
	private boolean isGroupOwnerForInit = false;
	/**
	 * Decides whether rows get a checkbox and a selection listener or a listener that opens the
	 * member's profile; it is fixed in initViews before any row is built, and getView relies on
	 * that when it casts the stored listener.
	 */
	private boolean showCheckBox = true;
	/**
	 * When true a tap clears every other selection first, so at most one row is selected;
	 * OperationsAsyncTask relies on this for the owner transfer.
	 */
	private boolean singleSelection = false;

	/**
	 * Disabled state of the OK button; the label is "删除" only when the owner is managing members,
	 * otherwise "确定".
	 */
	private void _resetOkButton() {
		btnOK.setBackgroundResource(R.drawable.common_btn_red_2018_transparent);
		btnOK.setTextColor(getResources().getColor(R.color.white_50transparent));
		btnOK.setEnabled(false);

		if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS  && this.isGroupOwnerForInit)
			btnOK.setText("删除");
		else
			btnOK.setText("确定");
	}
	
	/**
	 * Passing false falls back to _resetOkButton, which also restores the label without a count.
	 */
	private void _setOkButtonEnable(boolean enabled) {
		if(enabled) {
			btnOK.setBackgroundResource(R.drawable.common_btn_red_2018);
			btnOK.setTextColor(getResources().getColor(R.color.white));
			btnOK.setEnabled(true);
		} else {
			_resetOkButton();
		}
	}

	/**
	 * Turns a friend roster entry into an unselected member of the current group; returns null for
	 * a null entry so callers can skip it.
	 */
	private GroupMemberEntity constructFromRosterElement(RosterElementEntity re) {
		if(re != null) {
			GroupMemberEntity member = new GroupMemberEntity();
			member.setG_id(this.gidForInit);
			member.setUser_uid(re.getUser_uid());
			member.setNickname(re.getNickname());
			member.setSelected(false);
			member.setUserAvatarFileName(re.getUserAvatarFileName());

			return member;
		}
		
		return null;
	}
	/**
	 * initViews reads the three fields set here, so they must be filled before it runs; the parsed
	 * list carries mode, group id and the owner flag at positions 0, 1 and 2.
	 */
	@Override
	public void initDataFromIntent() {
		ArrayList al = IntentFactory.parseGroupMemberActivityIntent(this.getIntent());
		usedForForInit = (Integer)al.get(0);
		gidForInit = (String)al.get(1);
		isGroupOwnerForInit = (Boolean)al.get(2);
		
		Log.w(TAG, "【群成员查看】Intent传进来的参数：usedForForInit="+usedForForInit+", gidForInit="+gidForInit+", isGroupOwnerForInit="+isGroupOwnerForInit);
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		this.customeTitleBarResId = R.id.groupchat_groupmember_list_view_titleBar;
		setContentView(R.layout.groupchat_groupmember_list);
		StatusBarUtil.setStatusBar(Color.parseColor("#ededed"), this);
		this.getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);

		WidgetUtils.setMargins(this.getCustomeTitleBar().getRightGeneralButton(), 0, 0, ToolKits.dip2px(this, 15), 0);
		WidgetUtils.setHeight(this.getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 32));
		WidgetUtils.setWidth(this.getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 62));
		this.addGroupLL = (ViewGroup) this.findViewById(R.id.groupchat_groupmember_list_view_addGroupLL);
		rl_AitSeek = findViewById(R.id.ait_seek);
		et_aitseek = findViewById(R.id.seek);

		// The title bar's right button serves as the OK button and starts disabled until something
		// is selected.
		this.btnOK = this.getCustomeTitleBar().getRightGeneralButton();
		_setOkButtonEnable(false);
		
		this.groupListView = (ListView) this.findViewById(R.id.groupchat_groupmember_list_listView);

		// Created before the adapter because createListData hands this list to the adapter, which
		// would otherwise start with null.
		if (staticListData == null){
			staticListData = new ArrayList<GroupMemberEntity>();
		}
		this.groupListAdapter = new GroupMemberListAdapter(this);
		this.groupListView.setAdapter(this.groupListAdapter);
		
		// 本Activity由多处调用：按用途初始化界面
		if(this.usedForForInit == USED_FOR_CREATE_GROUP) {
			// Only the @-mention mode shows the search bar; every other branch hides it.
			this.setTitle("创建群聊");
			this.btnOK.setVisibility(View.VISIBLE);
			rl_AitSeek.setVisibility(View.GONE);
			this.showCheckBox = true;
		} else if(this.usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {
			if(!this.isGroupOwnerForInit) {
				this.setTitle("查看群员");
				rl_AitSeek.setVisibility(View.GONE);
				this.btnOK.setVisibility(View.GONE);
				this.showCheckBox = false;
			} else {
				this.setTitle("管理群员");
				this.btnOK.setVisibility(View.VISIBLE);
				rl_AitSeek.setVisibility(View.GONE);
				this.showCheckBox = true;
			}
		} else if(this.usedForForInit == USED_FOR_INVITE_MEMBERS) {
			// Invite and transfer leave showCheckBox at its default of true, so their rows are
			// selectable.
			this.setTitle("邀请入群");
			rl_AitSeek.setVisibility(View.GONE);
		} else if(this.usedForForInit == USED_FOR_TRANSFER) {
			this.setTitle("选择新群主");
			rl_AitSeek.setVisibility(View.GONE);
			// Owner transfer needs exactly one target, so taps replace the previous choice instead
			// of adding to it.
			this.singleSelection = true;
		} else if(this.usedForForInit == USED_FOR_AIT) {
			this.setTitle("选择提醒的人");
			rl_AitSeek.setVisibility(View.VISIBLE);
			this.singleSelection = false;
			// Filters on every edit: non-empty text runs searchName, clearing the box restores the
			// full list through resetData.
			et_aitseek.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(!TextUtils.isEmpty(s)){
						searchName(s.toString());
					}else{
						resetData();
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}


		
	}
	/**
	 * Puts the full list back into the adapter; the "所有人" row loses any avatar file name on the
	 * way.
	 */
	private void resetData(){
		for (GroupMemberEntity data: staticListData){
			if(data.getNickname().equals("所有人")){
				data.setUserAvatarFileName(null);
			}
		}
		groupListAdapter.setListData(staticListData);
		groupListAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps rows whose nickname contains the key as a case-sensitive substring, e.g. "an" matches
	 * "Dan" but not "Andy"; the rows are the same objects as in staticListData, so selection flags
	 * carry over.
	 */
	private void searchName(String key){
		ArrayList<GroupMemberEntity> listData = new ArrayList<>();
		for (int i = 0; i < staticListData.size();i++){
			GroupMemberEntity data= staticListData.get(i);
			if(data.getNickname().contains(key)){
				listData.add(staticListData.get(i));
			}
		}

		groupListAdapter.setListData(listData);
		groupListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void initListeners() {
		this.btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only group creation insists on a non-empty selection here; in the other modes
				// the button is disabled anyway until at least one row is selected.
				boolean needCheckInputNotNull = false;
				if(usedForForInit == USED_FOR_CREATE_GROUP) {
					needCheckInputNotNull = true;
				}
				
				// 创建群时至少要选择一个好友
				if(!needCheckInputNotNull || (getSelectedItems().size() > 0)) {
					if(usedForForInit == USED_FOR_CREATE_GROUP) {
						new SubmitCreateGroupAsyncTask().execute();
					} else if(usedForForInit == USED_FOR_INVITE_MEMBERS) {
						new OperationsAsyncTask().execute(OperationsAsyncTask.OPERATIONS_INVITE, getSelectedItemsSimple());
					} else if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {
						if(isGroupOwnerForInit) {
							// Each entry holds group id, user id and nickname, as built by
							// getSelectedItemsSimple.
							ArrayList<ArrayList> selectedItems = getSelectedItemsSimple();
							if(selectedItems != null && selectedItems.size() > 0)
								new OperationsAsyncTask().execute(OperationsAsyncTask.OPERATIONS_REMOVE, selectedItems);
						}
					} else if(usedForForInit == USED_FOR_TRANSFER) {
						// No list is passed for a transfer; the task looks up the single selected
						// row itself.
						new OperationsAsyncTask().execute(OperationsAsyncTask.OPERATIONS_TRANSFER);
					} else if (usedForForInit == USED_FOR_AIT){
						Intent intent = new Intent();
						// The caller gets the selected entities as a JSON array under "result";
						// the "所有人" row can be among them and is recognisable by its user id
						// equalling its group id.
						intent.putExtra("result", GsonUtils.toJson(getSelectedItems()));
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} else {
					WidgetUtils.showToast(GroupMemberActivity.this, "请选择要加入群聊的好友！", WidgetUtils.ToastType.WARN);
				}
			}
		});
	}
	


	@Override
	public void onResume() {
		super.onResume();
		
		// 通过这个通知界面上已选择项的个数能实时更新
		this.groupListAdapter.notifyDataSetChanged();
	}

	/**
	 * 创建群时读取本地好友列表，其它用途均从服务器获取群成员列表。
	 */
	@Override
	public DataFromServer queryData(String... params) {
		// For group creation the result is built locally and marked successful, carrying an
		// ArrayList; the server modes return data that refreshToView parses as a JSON string.
		DataFromServer dfs = new DataFromServer();
		
		if(this.usedForForInit == USED_FOR_CREATE_GROUP) {
			dfs.setSuccess(true);
			ArrayList<GroupMemberEntity> gml = new ArrayList<GroupMemberEntity>();
			ArrayListObservable<RosterElementEntity>  fds = Const.getIMClientManager().getFriendsListProvider().getRosterData(GroupMemberActivity.this, false);
			if(fds != null && fds.getDataList().size() > 0) {
				for(RosterElementEntity re : fds.getDataList()) {
					GroupMemberEntity member = constructFromRosterElement(re);
					if(member != null) {
						gml.add(member);
					}
				}
			}
			
			dfs.setReturnValue(gml);
		} else if(this.usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {
			// Four modes fetch the same member list; refreshToView then shapes it differently per
			// mode.
			dfs = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
		}else if(this.usedForForInit == USED_FOR_INVITE_MEMBERS) {
			dfs = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
		}else if(this.usedForForInit == USED_FOR_TRANSFER) {
			dfs = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
		}else if(this.usedForForInit == USED_FOR_AIT) {
			dfs = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
		}
		
		return dfs;
	}

	@Override
	public void refreshToView(Object cacheObj) {
		// Each branch replaces staticListData with a mode-specific list before the adapter is
		// refreshed at the end; a branch that skips assignment leaves the previous list shown.
		if(this.usedForForInit == USED_FOR_CREATE_GROUP) {
			staticListData = (ArrayList<GroupMemberEntity>)cacheObj;
		} else if(this.usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {
			if (cacheObj != null){
				// Viewing and managing show the server list as is, including the current user,
				// whose row is protected from deletion in getView.
				staticListData =	HttpRestHelper.parseGetGroupMembersListFromServer((String)cacheObj);
			}
			
		}else if(this.usedForForInit == USED_FOR_INVITE_MEMBERS) {
			// Invite shows only friends who are not members yet, so the result starts empty and
			// gains friends that survive the membership check.
			ArrayList<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
			if(cacheObj != null) {
				// 服务器返回的群的原有成员
				ArrayList<GroupMemberEntity> membersWithoutInState =
						HttpRestHelper.parseGetGroupMembersListFromServer((String)cacheObj);
				
				// 本地记录的好友列表
				ArrayListObservable<RosterElementEntity>  fds = Const.getIMClientManager().getFriendsListProvider().getRosterData(GroupMemberActivity.this, false);
				// 循环好友列表
				for(RosterElementEntity friend : fds.getDataList()) {
					// 循环群成员列表（看看此好友是不是已经在群里，如果是则过滤掉）
					for(int i = 0; i < membersWithoutInState.size(); i++) {
						// A friend is added only when the inner loop reaches the last member
						// without any match; a match at any index breaks out before that, e.g.
						// with members A and B, friend C is added at i=1 while friend A is dropped
						// at i=0.
						GroupMemberEntity member = membersWithoutInState.get(i);
						boolean isEq = friend.getUser_uid().equals(member.getUser_uid());
						if(isEq) {
							Log.i(TAG, "[i="+ i +"]A正在匹配friend.getUser_uid()="+friend.getUser_uid()+"，member.getUser_uid()="+member.getUser_uid()+"， 匹配了吗？"+isEq);
							break;
						}
						Log.i(TAG, "[i="+ i +"]B正在匹配friend.getUser_uid()="+friend.getUser_uid()+"，member.getUser_uid()="+member.getUser_uid()+"， 匹配了吗？"+isEq);
						if(i == (membersWithoutInState.size() - 1)) {
							GroupMemberEntity _member = constructFromRosterElement(friend);
							if(_member != null) {
								members.add(_member);
							}
						}
					}
				}
			}
				
			staticListData = members;
		}else if(this.usedForForInit == USED_FOR_TRANSFER) {
			// Transfer lists every member except the current user, so the owner cannot pick
			// themselves; an empty server list leaves staticListData unchanged.
			if(UserInfoData.getUserId() != null){
				ArrayList<GroupMemberEntity> members = HttpRestHelper.parseGetGroupMembersListFromServer((String)cacheObj);
				if(members.size() > 0) {
					// -1 means the current user was not found and nothing is removed.
					int toPop = -1;
					for(int i = 0; i < members.size(); i++) {
						if(UserInfoData.getUserId().equals(members.get(i).getUser_uid())){
							toPop = i;
							break;
						}
					}
					if(toPop != -1)
						members.remove(toPop);

					staticListData = members;
				}
			}
		} else if(this.usedForForInit == USED_FOR_AIT){
			if (cacheObj != null){
				// The @-mention list drops the current user, then prepends a synthetic "所有人"
				// entry.
				staticListData = StreamSupport.stream(HttpRestHelper.parseGetGroupMembersListFromServer((String)cacheObj))
						.filter(groupMemberEntity -> !groupMemberEntity.getUser_uid().equals(UserInfoData.getUserId()))
						.collect(Collectors.toCollection(Lists::newArrayList));
				// Both user id and group id of this entry are set to the current user's id; rows
				// with equal user id and group id are how getView, isMyself and the owner flag
				// recognise the "everyone" row.
				GroupMemberEntity groupMemberEntity = new GroupMemberEntity();
				groupMemberEntity.setNickname("所有人");
				groupMemberEntity.setNickname_ingroup("所有人");
				groupMemberEntity.setUser_uid(UserInfoData.getUserId());
				groupMemberEntity.setG_id(UserInfoData.getUserId());
				staticListData.add(0,groupMemberEntity);

			}
		}
		

		// Every mode ends here so the empty placeholder and OK button state are recomputed through
		// the overridden notifyDataSetChanged.
		this.groupListAdapter.setListData(staticListData);
		this.groupListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Counts only rows in the adapter's current list, so while a search filter is active, selected
	 * rows that are filtered out are not counted.
	 */
	public int getSelectedCount() {
		int c = 0;
		ArrayList<GroupMemberEntity> ds = this.groupListAdapter.getListData();
		for(GroupMemberEntity member : ds) {
			if(member.isSelected())
				c++;
		}
		
		return c;
	}
	
	/**
	 * Collects from the adapter's current list, like getSelectedCount; used for creating groups,
	 * for the @-mention result and for the local system messages after invite or removal.
	 */
	private ArrayList<GroupMemberEntity> getSelectedItems() {
		ArrayList<GroupMemberEntity> s = new ArrayList<GroupMemberEntity>();
		
		ArrayList<GroupMemberEntity> ds = this.groupListAdapter.getListData();
		for(GroupMemberEntity member : ds) {
			if(member.isSelected()) {
				s.add(member);
			}
		}
		
		return s;
	}

	/**
	 * Reduces each selected member to a list of group id, user id and nickname, the form the
	 * invite and remove requests take.
	 */
	private ArrayList<ArrayList> getSelectedItemsSimple() {
		ArrayList<ArrayList> s = new ArrayList<ArrayList>();
		
		ArrayList<GroupMemberEntity> ds = this.groupListAdapter.getListData();
		for(GroupMemberEntity member : ds) {
			if(member.isSelected()) {
				ArrayList<String> memberData = new ArrayList<String>();
				memberData.add(member.getG_id());
				memberData.add(member.getUser_uid());
				memberData.add(member.getNickname());
				
				s.add(memberData);
			}
		}
		
		return s;
	}

	/**
	 * Returns the first selected row or null; with singleSelection on there is at most one.
	 */
	private GroupMemberEntity getSingleSelectedUser() {
		ArrayList<GroupMemberEntity> ds = this.groupListAdapter.getListData();
		for(GroupMemberEntity member : ds) {
			if(member.isSelected())
				return member;
		}
		
		return null;
	}
	
	/**
	 * For example three selected rows read "删除(3)" for an owner managing members and "确定(3)"
	 * otherwise, while transfer shows plain "确定" since only one can be chosen; zero disables the
	 * button.
	 */
	private void setOkButtonForSelected(int selectedItemCount) {
		if(selectedItemCount > 0) {
			_setOkButtonEnable(true);
			if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS && this.isGroupOwnerForInit) {
				btnOK.setText("删除("+selectedItemCount+")");
			} else if(usedForForInit == USED_FOR_TRANSFER) {
				btnOK.setText("确定");
			} else {
				btnOK.setText("确定("+selectedItemCount+")");
			}
		} else {
			_setOkButtonEnable(false);
		}
	}
	
	// ============================================ 内部类 begin

	public class GroupMemberListAdapter extends AListAdapter2<GroupMemberEntity> {
		/** 列表异步加载图片时用到异步加载对像.<br>
		 *  每个Adapter都可创建一个此对象即可，多个adapter也可共用同一个此对象。
		 */
		private AsyncBitmapLoader asyncLoader = null;

		/**
		 * The bitmap loader is rooted at the local user-avatar folder.
		 */
		public GroupMemberListAdapter(Activity context) {
			super(context
				, R.layout.groupchat_groupmember_list_item);

			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context)+"/");
		}

		/**
		 * Supplies staticListData as the adapter's initial list, so it must exist before the
		 * adapter is constructed.
		 */
		@Override
		public ArrayList<GroupMemberEntity> createListData() {
			return staticListData;
		}

		/**
		 * Clears selection only on the rows currently held by the adapter.
		 */
		private void deSelectedAll() {
			for(GroupMemberEntity entity:getListData()){
				entity.setSelected(false);
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled; listeners are created only for new views and just re-pointed at
			// the current row's data further down.
			boolean newViewCreated = (view == null) ? true : false;
			GroupMemberEntity rowData = listData.get(position);
			
			if(newViewCreated) {
				view = layoutInflater.inflate(this.itemResId, null);
			}
			
			// UI组件初始化
			ViewGroup contentLL = (ViewGroup) view.findViewById(R.id.groupchat_groupmember_list_item_contentLL);
			TextView nameTV = (TextView) view.findViewById(R.id.groupchat_groupmember_list_item_nameView);
			TextView idTV = (TextView) view.findViewById(R.id.groupchat_groupmember_list_item_idView);
			CheckBox selectCB = (CheckBox) view.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
			ImageView img = (ImageView) view.findViewById(R.id.groupchat_groupmember_list_item_imageView);
			TextView ownerFlagTV = (TextView)view.findViewById(R.id.groupchat_groupmember_list_item_ownerFlagView);
			TextView myselfFlagTV = (TextView)view.findViewById(R.id.groupchat_groupmember_list_item_myselfFlagView);

			// ** 设置CheckBox是否显示
			if(showCheckBox){
				// In manage mode the owner's own row has no checkbox, matching the click listener,
				// which ignores that row.
				if(isGroupOwnerCanNotDeleteHimself(rowData))
					selectCB.setVisibility(View.GONE);
				else
					selectCB.setVisibility(View.VISIBLE);
			}
			else
				selectCB.setVisibility(View.GONE);

			// ** 群主标识的显示
			GroupEntity ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
			// The owner badge needs the group in the local cache; the "everyone" row is excluded
			// even though its user id may equal the owner's.
			if(ge != null && rowData.getUser_uid().equals(ge.getG_owner_user_uid())
					&& !rowData.getUser_uid().equals(rowData.getG_id())) {
				ownerFlagTV.setVisibility(View.VISIBLE);
			}
			else {
				ownerFlagTV.setVisibility(View.GONE);
			}
			
			// ** 自已标识的显示
			if(this.isMyself(rowData)) {
				myselfFlagTV.setVisibility(View.VISIBLE);
			} else {
				myselfFlagTV.setVisibility(View.GONE);
			}
			
			// 首次创建时设置点击监听
			if(showCheckBox)
			{
				// The listener object is kept in the view's tag so a recycled view can be re-bound
				// with setContentData instead of getting a new listener.
				if(newViewCreated) {
					ContentOnClickListener listener = new ContentOnClickListener();
					contentLL.setOnClickListener(listener);
					// 将用到listener事件的对象用setTag()设置起来
					contentLL.setTag(listener);
				}
			}
			else
			{
				if(newViewCreated)
				{
					HeadIconOnClickListener listener = new HeadIconOnClickListener();
					contentLL.setOnClickListener(listener);
					contentLL.setTag(listener);
				}
			}

			// “所有人”一行用固定图标，其它行异步加载用户昵称和头像
			nameTV.setTag(rowData);
			// Both branches first show the stored nickname and a default icon; only real members
			// then fetch the latest nickname and avatar asynchronously.
			if (rowData.getUser_uid().equals(rowData.getG_id())){
				nameTV.setText(rowData.getNickname());
				img.setImageResource(R.drawable.main_alarms_chat_message_icon);
			}else {
				nameTV.setText(rowData.getNickname());
				img.setImageResource(R.drawable.main_alarms_chat_message_icon);
				ProviderUtils.getUserInfoProvider().getUserBaseDataAsync(rowData.getUser_uid())
						.subscribe(new CustomOneNextObserver<Triple<String, String, Bitmap>>() {
							@Override
							public void onNext(Triple<String, String, Bitmap> tripleUser) {
								super.onNext(tripleUser);
								// The tag is reset to the row's data on each bind, so a reply
								// arriving after the view was recycled for another row is dropped
								// instead of overwriting it.
								if (nameTV.getTag() != rowData) {
									return;
								}
								nameTV.setText(tripleUser.getFirst());
								// The fetched name is also written back into the entity, so later
								// searches and the JSON result use it.
								rowData.setNickname(tripleUser.getFirst());
								rowData.setNickname_ingroup(tripleUser.getFirst());
								if (tripleUser.getThird()!=null){
									img.setImageBitmap(tripleUser.getThird());
								}else {
									img.setImageResource(R.drawable.main_alarms_chat_message_icon);
								}

							}
						});

			}


			// Checkbox state comes from the entity each time, because a recycled view may still
			// show the previous row's state.
			idTV.setText("ID："+rowData.getUser_uid());
			selectCB.setChecked(rowData.isSelected());
			// The cast matches the listener type installed for new views, since showCheckBox does
			// not change after initViews.
			if(showCheckBox){
				((GroupMemberListAdapter.ContentOnClickListener)contentLL.getTag()).setContentData(rowData);
			}
			else {
				((GroupMemberListAdapter.HeadIconOnClickListener)contentLL.getTag()).setContentData(rowData);
			}
			



			return view;
		}

		/**
		 * Every refresh also toggles the empty placeholder and recounts the selection to update
		 * the OK button, so click handlers only need to call this.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

			if (getListData().size() > 0) {
				addGroupLL.setVisibility(View.GONE);
				groupListView.setVisibility(View.VISIBLE);
			} else {
				addGroupLL.setVisibility(View.VISIBLE);
				groupListView.setVisibility(View.GONE);
			}
			// 通知选择状态发生了改变
			setOkButtonForSelected(getSelectedCount());
		}


		/**
		 * True only for the owner's own row while managing members, the one row that can be
		 * neither ticked nor selected.
		 */
		private boolean isGroupOwnerCanNotDeleteHimself(GroupMemberEntity groupMemberEntity)
		{
			return usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS                       // 已是群主可以管理群成员的状态时
					&& isGroupOwnerForInit                                                  // 自已是群主(群主不能删除自已)
					&& this.isMyself(groupMemberEntity);                                    // 并且当前列表数据行是自已的时候
		}

		/**
		 * Excludes the "everyone" row, whose user id is also the current user's id but equals its
		 * group id.
		 */
		private boolean isMyself(GroupMemberEntity gme) {
			return UserInfoData.getUserId() != null                         // 没有正常登陆则肯定不在群里
					&& gme != null                                           // 当前行数据不为空时
					&& gme.getUser_uid().equals(UserInfoData.getUserId())    // 且这个只用户就是自已时
					&& !gme.getUser_uid().equals(gme.getG_id());
		}

		/**
		 * Selection handler for modes with checkboxes; bound to a new row on each getView.
		 */
		public class ContentOnClickListener implements View.OnClickListener {
			private GroupMemberEntity contentData = null;

			private ContentOnClickListener() {
			}

			@Override
			public void onClick(View v) {
				if(this.contentData != null) {
					if(isGroupOwnerCanNotDeleteHimself(contentData)){
						// 群主不能删除自已时此时不进行任何操作
					}else
					{
						// Multi-select toggles the row; single-select clears the list first and
						// then selects this row, so a second tap on the same row keeps it
						// selected.
						if (!singleSelection){
							this.contentData.setSelected(!this.contentData.isSelected());
						}else {
							GroupMemberListAdapter.this.deSelectedAll();
							this.contentData.setSelected(true);
						}
						GroupMemberListAdapter.this.notifyDataSetChanged();
					}
				}
			}

			public void setContentData(GroupMemberEntity contentData) {
				this.contentData = contentData;
			}
		}
		/**
		 * Used when checkboxes are hidden: tapping a row queries and opens that user's info.
		 */
		public class HeadIconOnClickListener implements View.OnClickListener {
			private GroupMemberEntity contentData = null;

			private HeadIconOnClickListener() {
			}

			@Override
			public void onClick(View v) {
				if(contentData != null && contentData.getUser_uid() != null)
					new QueryFriendInfo((Activity)GroupMemberListAdapter.this.context).execute(false, null, contentData.getUser_uid());
			}
			
			public void setContentData(GroupMemberEntity contentData) {
				this.contentData = contentData;
			}
		}
	}
	
	/**
	 * Creates a group with the selected friends plus the current user, then opens the new group
	 * chat.
	 */
	public class SubmitCreateGroupAsyncTask extends DataLoadingAsyncTask<String, Integer, DataFromServer> {

		public SubmitCreateGroupAsyncTask() {
			super(GroupMemberActivity.this, GroupMemberActivity.this.$$(R.string.general_submitting));
		}

		@Override
		public void onPostExecuteImpl(Object cacheObj) {
			
			// A null result or a null parsed group leaves the screen open; only the parse failure
			// shows the error dialog.
			if(cacheObj != null) {
				GroupEntity ge = HttpRestHelper.parseCreateGroupFromServer((String)cacheObj);
				if(ge != null) {
					// 把新建群的信息保存到本地运行时缓存类，方便App运行期快速查询
					Const.getIMClientManager().getGroupsProvider().putGroup(ge);
					
					WidgetUtils.showToast(GroupMemberActivity.this, "建群成功了！", WidgetUtils.ToastType.OK);
					
					// 本地添加邀请群成员入群的系统消息
					GChatDataHelper.addSystenInfo_inviteMembersSucessForLocalUser(GroupMemberActivity.this, this.constructMembersForCreateGroup(false), ge.getG_id(), ge.getG_name());

					// The chat is opened before this screen finishes, and the caller receives
					// RESULT_OK.
					IntentFactory.createGroupChatIntent(GroupMemberActivity.this
						, ge.getG_id()
						, ge.getG_name()).navigation();
					
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					MainDialog.Builder mbuilder = new MainDialog.Builder(GroupMemberActivity.this);
					mbuilder.setTitle(StringUtils.getString(R.string.general_error));
					mbuilder.setMessage("建群失败，请稍后再试！");
					mbuilder.setPositiveButton(StringUtils.getString(R.string.general_ok), null);
					mbuilder.setNeutralButton(StringUtils.getString(R.string.general_cancel), null);
					mbuilder.build().ifPresent(MainDialog::show);
				}
			}
		}
		
		/**
		 * With includeGroupCreatorUser set and at least one friend selected, the current user is
		 * appended, e.g. three friends yield four members; the flag is true for the server request
		 * and false for the local system message.
		 */
		private ArrayList<GroupMemberEntity> constructMembersForCreateGroup(boolean includeGroupCreatorUser) {
			ArrayList<GroupMemberEntity> ml = getSelectedItems();
			// 把建群者的信息也一并加入（它也是群成员）
			if(includeGroupCreatorUser && UserInfoData.getUserId() != null && ml.size() > 0) {
				GroupMemberEntity member = new GroupMemberEntity();

				// 注意：这里还差！gid和g_name字段赋值

				member.setNickname(GroupsProvider.getMyNickNameInGroupEx(this.context, gidForInit));
				member.setUser_uid(UserInfoData.getUserId());
				
				ml.add(member);
			}
			
			return ml;
		}

		/**
		 * The nickname is looked up for gidForInit, which this mode may never have received from
		 * the intent.
		 */
		@Override
		public DataFromServer doInBackground(String... params) {
			// 获取当前登陆用户在该群的个人群昵称
			String inGroupNickName = GroupsProvider.getMyNickNameInGroupEx(this.context, gidForInit);
			
			DataFromServer dfs = HttpRestHelper.submitCreateGroupToServer(UserInfoData.getUserId()
				, inGroupNickName
				, constructMembersForCreateGroup(true));

			return dfs;
		}
	}
	
	/**
	 * Runs invite, remove or owner-transfer requests; the first execute argument picks the
	 * operation and, for invite and remove, the second is the member list.
	 */
	public class OperationsAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
		public final static int OPERATIONS_INVITE = 2;
		public final static int OPERATIONS_REMOVE = 1;
		public final static int OPERATIONS_TRANSFER = 3;
		
		/**
		 * Set in doInBackground and read later in onPostExecuteImpl, so the post-processing knows
		 * which operation ran.
		 */
		private int sysActionConst = 0;
		private Object[] params = null;
		
		public OperationsAsyncTask() {
			super(GroupMemberActivity.this, GroupMemberActivity.this.$$(R.string.general_submitting));
		}

		@Override
		public void onPostExecuteImpl(Object cacheObj) {
			String result = (String) cacheObj;
			// The server answers with a status string; only "1" counts as success, while "2" and
			// "3" have transfer-specific failure messages below.
			boolean updateSucess = "1".equals(result);

			String msg;
			if(!updateSucess) {
				msg = $$(R.string.general_faild);
			} else
				msg = $$(R.string.user_info_update_success);

			Log.e(TAG, "【转让群主-DEBUG-C】进onPostExecuteImpl里了，updateSucess=" + updateSucess + "， result=" + cacheObj);
			
			if(updateSucess) {
				if(this.sysActionConst == OPERATIONS_INVITE) {
					msg = "邀请成功！";
					
					// The selection is read again after the request returns, so its size drives
					// the cached member count, e.g. inviting two raises the count by two.
					ArrayList<GroupMemberEntity> members = getSelectedItems();
					// 服务端数据已经更新，所以，将本地缓存中的群人数更新掉
					updateCurrentGroupMemberGroupAfterSubmit(gidForInit, members.size());
					
					GroupEntity ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
					if(ge != null) {
						// 本地添加邀请某某入群的系统消息
						GChatDataHelper.addSystenInfo_inviteMembersSucessForLocalUser(GroupMemberActivity.this, members, gidForInit, ge.getG_name());
						
						// 通知群头像组包机制，更新头像（群成员变化后，头像马上要变）
						BroadcastToolKits.resetGroupAvatarCache_SEND(GroupMemberActivity.this, gidForInit);
					}
				}
				else if(this.sysActionConst == OPERATIONS_REMOVE) {
					// Removal lowers the cached count by the number of selected rows.
					ArrayList<GroupMemberEntity> members = getSelectedItems();
					// 服务端数据已经更新，所以，将本地缓存中的群人数更新掉
					updateCurrentGroupMemberGroupAfterSubmit(gidForInit, -members.size());

					GroupEntity ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
					if(ge != null) {
						// 本地添加将某某移出群的系统消息
						GChatDataHelper.addSystenInfo_removeMembersSucessForLocalUser(GroupMemberActivity.this, members, gidForInit, ge.getG_name());
						
						// 通知群头像组包机制，更新头像（群成员变化后，头像马上要变）
						BroadcastToolKits.resetGroupAvatarCache_SEND(GroupMemberActivity.this, gidForInit);
					}
				}
				else if(this.sysActionConst == OPERATIONS_TRANSFER) {
					// 转让成功后的群主信息
					GroupMemberEntity transferTo = getSingleSelectedUser();
					
					Log.e(TAG, "【转让群主-DEBUG-D】transferTo=" + transferTo + "");
					
					if(transferTo != null) {
						// 群信息缓存机制中取到的群信息
						GroupEntity ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);

						Log.e(TAG, "【转让群主-DEBUG-E】ge=" + ge);
						
						if (ge != null) {
							// The cached group is edited in place, so other screens reading the
							// group cache see the new owner.
							ge.setG_owner_user_uid(transferTo.getUser_uid());
							ge.setG_owner_name(GroupsProvider.getMickNameInGroup(transferTo.getNickname(), transferTo.getNickname_ingroup()));
							// 转让后本人已不是群主
							isGroupOwnerForInit = false;
							// 群变动消息，模拟出来，本地用户看
							GChatDataHelper.addSystenInfo_transferSucessForLocalUser(GroupMemberActivity.this, ge.getG_owner_name(), gidForInit, ge.getG_name());
							
							// The updated group is returned to the caller under
							// "__updatedGroupInfo__" before the screen finishes.
							Intent carryBackIntent = new Intent();     
							
							carryBackIntent.putExtra("__updatedGroupInfo__", ge);			// 更新当前UI界面的群成员信息
							setResult(Activity.RESULT_OK, carryBackIntent);
							activityFinish();

							Log.e(TAG, "【转让群主-DEBUG-F】activityFinish了！");
						}
					}
				}
			}else {
				if(this.sysActionConst == OPERATIONS_TRANSFER) {
					// "2" means the current user is no longer owner; "3" means the chosen member
					// has left the group, and the message names them.
					if ("2".equals(result)) {
						msg = "您已不是群主，本次转让失败！";
					} else if ("3".equals(result)) {
						// 转让目标的群成员信息
						GroupMemberEntity transferTo = getSingleSelectedUser();
						if(transferTo != null){
							msg = GroupsProvider.getMickNameInGroup(transferTo.getNickname(), transferTo.getNickname_ingroup()) + "不在群内，本次转让失败！";
						}
					}
				}
			}
			
			// Success shows the message and closes the screen; failure keeps it open so the user
			// can retry.
			if(updateSucess) {
				WidgetUtils.showToast(GroupMemberActivity.this, msg, WidgetUtils.ToastType.OK);
				activityFinish();
			} else {
				WidgetUtils.showToast(GroupMemberActivity.this, msg, WidgetUtils.ToastType.WARN);
			}
		}
		
		/***
		 * 群成员操作提交时在后台线程中执行，该操作是本类的主要工作任务
		 * @param _params   其中_params[0]值将是sysActionConst类别
		 */
		@Override
		public DataFromServer doInBackground(Object... _params) {
			this.params = _params;
			// The operation code is cast from the first argument and kept for onPostExecuteImpl.
			sysActionConst = (Integer)_params[0];
			
			if(sysActionConst == OPERATIONS_INVITE) {
				// Invite and remove are only sent while a user id is known; otherwise control
				// falls through to the failed result below.
				if(UserInfoData.getUserId() != null)
					return HttpRestHelper.submitInviteToGroupToServer(UserInfoData.getUserId()
						// 获取当前登陆用户在该群的个人群昵称
						, GroupsProvider.getMyNickNameInGroupEx(this.context, gidForInit)
						, gidForInit
						, (ArrayList)_params[1]);
			}
			else if(sysActionConst == OPERATIONS_REMOVE) {
				if(UserInfoData.getUserId() != null)
					return HttpRestHelper.submitDeleteOrQuitGroupToServer(UserInfoData.getUserId()
						// 获取当前登陆用户在该群的个人群昵称
						, GroupsProvider.getMyNickNameInGroupEx(this.context, gidForInit)
						, gidForInit
						, (ArrayList)_params[1]);
			}
			else if(sysActionConst == OPERATIONS_TRANSFER) {
				// 转让目标的群成员信息
				GroupMemberEntity transferTo = getSingleSelectedUser();	
				
				// 获取本次接口要用到的旧群主信息
				GroupEntity ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
				 
				Log.i(TAG, "【转让群主-DEBUG-A】gme="+transferTo+", ge="+ge+", GroupsProvider.sie="+Const.getIMClientManager().getGroupsProvider().size());
				
				// Transfer is only submitted when a target is selected and the group is in the
				// local cache.
				if(transferTo != null && ge != null) {
					Log.e(TAG, "【转让群主-DEBUG-B】HTTP请求已经提交了！！！");
					return HttpRestHelper.submitTransferGroupToServer(UserInfoData.getUserId()
						, transferTo.getUser_uid()
						, GroupsProvider.getMickNameInGroup(transferTo.getNickname(), transferTo.getNickname_ingroup())
						, gidForInit);
				}
			}
			
			// Fallback for an unknown operation or a missing precondition; no request is made.
			DataFromServer dfs = new DataFromServer();
			dfs.setSuccess(false);
			
			return dfs;
		}
		
		/**
		 * Adjusts the cached member count and sends it back to the caller under
		 * "__currentGroupMemberCount__".
		 */
		private void updateCurrentGroupMemberGroupAfterSubmit(String gid, int memberChangeNumber) {
			// 更新本地缓存中的群人数，并带回给上一界面
			GroupEntity ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gid);
			if(ge != null) {
				// The stored count is parsed with 1 passed as the fallback, then the change is
				// added and the result clamped to at least 1, e.g. "5" minus 6 gives -1, which
				// becomes 1.
				int xint = FileSizeFormatter.parseIntOrDefault(ge.getG_member_count(), 1) + memberChangeNumber;
				xint = xint < 1 ? 1 : xint;
				
				String memberCount = ""+xint;

				ge.setG_member_count(memberCount);
				
				Intent carryBackIntent = new Intent();
				carryBackIntent.putExtra("__currentGroupMemberCount__",memberCount);
				setResult(Activity.RESULT_OK, carryBackIntent);
			}
		}
		
		/**
		 * Closes the outer activity, not the task.
		 */
		private void activityFinish() {
			GroupMemberActivity.this.finish();
		}
	}
	// ============================================ 内部类 end
}
