/*
 * Shows the user's friend roster as a selectable list and returns one picked friend to the caller
 * as a ContactMeta under the extra "selected_user". initDataFromIntent reads the usage code, chat
 * type and partner id. queryData builds the rows from the roster and skips the current partner in
 * friend or guest chats. refreshToView hands the rows to the adapter through staticListData. Row
 * taps change each UserEntity's selected flag, and the adapter's dataSetChanged hook recounts
 * selections to enable the title-bar OK button, whose click returns the first selected user.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.widget.ARecyclerViewAdapter;
import com.quanelor.rc.im.eva.android.widget.AsyncBitmapLoader;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.AvatarHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.QueryFriendInfo;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

import unnamed.FileSizeFormatter;

/**
 * 用户选择Activity。
 */
public class UserChooseActivity extends DataLoadableActivity {
	/**
	 * This is the only usage code that queryData, refreshToView, initViews and the OK click act
	 * on. For any other value, staticListData keeps its initial empty list.
	 */
	public static final int USED_FOR_SEND_CONTACT_MESSAGE = 0;

	private final static String TAG = UserChooseActivity.class.getSimpleName();
	/** 此Activity的使用场景标识，见本类中以USED_FOR_xxx开头的常量*/
	private int usedForForInit = -1;

	/**
	 * queryData calls equals on this value, so it has to be non-null whenever the roster has
	 * entries.
	 */
	private String chatTypeForInit = null;
	/**当chatTypeForInit==CHAT_TYPE_FREIDN$CHAT或CHAT_TYPE_GUEST$CHAT时，本值即为聊天对方的uid*/
	private String toIdForInit = null;

	private ViewGroup addGroupLL = null;
	private Button btnOK = null;
	private RecyclerView groupListView;
	private RecyclerViewLinearAdapter groupListAdapter;

	/** 列表的数据源，供adapter的createListData()使用 */
	private ArrayList<UserEntity> staticListData = new ArrayList<UserEntity>();
	
	/**
	 * onBindViewHolder reads this to show or hide each row's checkbox.
	 */
	private boolean showCheckBox = true;

	/** 是否为单选模式，true表示单选 */
	private boolean singleSelection = false;
	
	/**
	 * A roster entry with a per-row selection flag, which the row click handler and the selection
	 * counters read.
	 */
	public class UserEntity extends RosterElementEntity
	{
		/**
		 * 是否已被选择，true表示已选择，否则表示未选择。
		 * 本字段为transient，不参与序列化。
		 */
		private transient boolean selected = false;

		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}
	}

	//----------------------------------------------------------------------------------------- Interceptors begin
	@Override
	public DataFromServer queryData(String... extra) {
		// setSuccess and setReturnValue are called only in the contact-message branch.
		DataFromServer dfs = new DataFromServer();

		if(usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE)
		{
			dfs.setSuccess(true);
			ArrayList<UserEntity> ret = new ArrayList<UserEntity>();

			ArrayListObservable<RosterElementEntity> rosterOblistData = Const.getIMClientManager().getFriendsListProvider().getRosterData(this, false);
			// A null or empty roster still yields success with an empty list.
			if (rosterOblistData != null && rosterOblistData.getDataList().size() > 0)
			{
				for(RosterElementEntity re : rosterOblistData.getDataList())
				{
					if (chatTypeForInit.equals(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT)
							|| chatTypeForInit.equals(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT))
					{
						//忽略当前的聊天对方
						if (toIdForInit != null && toIdForInit.equals(re.getUser_uid()))
						{
							continue;
						}
					}

					// Each row is a new object, so toggling its selection does not change the
					// roster entries.
					UserEntity user = constructFromRosterElement(re);
					if(user != null) {
						ret.add(user);
					}
				}
			}
			dfs.setReturnValue(ret);
		}
		
		return dfs;
	}

	/**
	 * Copies a roster entry into the UserEntity subclass by serializing it to JSON and parsing it
	 * back, which carries over every field Gson serializes. Gson skips the transient selected
	 * flag, so it is set to false explicitly. Returns null for a null entry.
	 */
	private UserEntity constructFromRosterElement(RosterElementEntity re) {
		if(re != null) {
			//先从RosterElementEntity转json字符串
			String userJson = new Gson().toJson(re);
			//再从上面的json字符串转为新子类UserEntity对象
			UserEntity user = new Gson().fromJson(userJson, UserEntity.class);
			user.setSelected(false);

			return user;
		}
		return null;
	}

	@Override
	public void refreshToView(Object dataObject) {
		// Other usage codes leave staticListData unchanged, so the adapter gets the list it
		// already held.
		if(usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE)
		{
			//更新数据源字段，以便自定义adapter中的createListData()方法能够访问得到
			if(dataObject == null)
				staticListData = new ArrayList<UserEntity>();
			else
				staticListData = (ArrayList<UserEntity>)dataObject;
		}
		
		//通知adapter去更新显示数据
		groupListAdapter.setListData(staticListData);
		groupListAdapter.notifyDataSetChanged();
	}
	//----------------------------------------------------------------------------------------- Interceptors end

	@Override
	public void initViews(Bundle savedInstanceState) {
		//设置标题栏ID
		customeTitleBarResId = R.id.user_choose_list_view_titleBar;
		//设置布局文件
		setContentView(R.layout.user_choose_list);
		
		getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
		WidgetUtils.setMargins(getCustomeTitleBar().getRightGeneralButton(), 0, 0, ToolKits.dip2px(this, 15), 0);
		WidgetUtils.setHeight(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 32));

		addGroupLL = (ViewGroup)findViewById(R.id.user_choose_list_view_addGroupLL);
		
		// The title bar's right button becomes the OK button. It starts disabled and greyed out
		// through _setOkButtonEnable(false).
		btnOK = getCustomeTitleBar().getRightGeneralButton();
		_setOkButtonEnable(false);

		groupListView = (RecyclerView)findViewById(R.id.user_choose_list_listView);

		_initRecyclerView();

		//显示勾选框，单选
		if(usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE)
		{
			// If initDataFromIntent has not set usedForForInit, it is still -1 and this setup is
			// skipped, which leaves showCheckBox true and singleSelection false.
			setTitle("选择好友");
			btnOK.setVisibility(View.VISIBLE);
			
			showCheckBox = true;
			singleSelection = true;
		}
	}

	private void _initRecyclerView() {

		groupListView.setHasFixedSize(true);

		DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.user_choose_recycleview_divider));
		groupListView.addItemDecoration(divider);

		groupListView.setLayoutManager(new LinearLayoutManager(this));
		// No item click listener is passed; row and avatar taps are wired per row in
		// onBindViewHolder instead.
		groupListAdapter = new RecyclerViewLinearAdapter(this, null);
		groupListView.setAdapter(groupListAdapter);
		groupListAdapter.notifyDataSetChanged();
	}

	/**
	 * Gives the button its disabled look, with translucent text and a transparent background. The
	 * label is reset to 确定, which clears any count set by setOkButtonForSelected.
	 */
	private void _resetOkButton() {
		btnOK.setBackgroundResource(R.drawable.common_btn_red_2018_transparent);
		btnOK.setTextColor(getResources().getColor(R.color.white_50transparent));
		btnOK.setEnabled(false);
		btnOK.setText("确定");
	}

	private void _setOkButtonEnable(boolean bEnable) {
		if(bEnable) {
			btnOK.setBackgroundResource(R.drawable.common_btn_red_2018);
			btnOK.setTextColor(getResources().getColor(R.color.white));
			btnOK.setEnabled(true);
		}
		else {
			_resetOkButton();

		}
	}

	@Override
	public void initListeners() {
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE)
                {
                    // 发送名片
                    RosterElementEntity selectedUser = getSingleSelectedUser();
                    // getSingleSelectedUser returns the first selected row, or null. With no
                    // selection the dialog below is shown and the activity stays open.
                    if (selectedUser != null) {
						Log.i(TAG, "【好友选择】选择完成，uid=" + selectedUser.getUser_uid() + ", uname=" + selectedUser.getNickname());
						ContactMeta cm = new ContactMeta(selectedUser.getUser_uid(), selectedUser.getNickname());
						Intent data = new Intent();
						// The caller reads the result from this extra key, together with
						// RESULT_OK.
						data.putExtra("selected_user", cm);

						// 结束此activity，并把选择结果带给调用者
						setResult(Activity.RESULT_OK, data);
						UserChooseActivity.this.finish();
                    }
                    else {
						WidgetUtils.showWithDialog(UserChooseActivity.this, $$(R.string.general_prompt), "选择结果是空的！");
                    }
                }
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebinds every visible row on resume, which also runs the avatar lookup again.
		groupListAdapter.notifyDataSetChanged();
	}

	@Override
	public void initDataFromIntent() {
		// Expects the list from IntentFactory in this order: usage code, chat type, target id. The
		// int cast unboxes, so a null first element would throw.
		ArrayList params =  IntentFactory.parseUserChooseActivityIntent(this.getIntent());
		usedForForInit = (int)params.get(0);
		chatTypeForInit = (String)params.get(1);
		toIdForInit = (String)params.get(2);
	}


	//---------------------------------------------------------------------- Internal classes begin

	public class RecyclerViewLinearAdapter extends ARecyclerViewAdapter<UserEntity> {
		/**
		 * Loads avatar bitmaps from the user avatar directory; the constructor appends the joining
		 * slash to the path.
		 */
		private AsyncBitmapLoader asyncLoader;

		/**
		 * All rows share one instance of each listener. The per-row click handlers set its
		 * contentData just before calling onClick.
		 */
		private ContentOnClickListener contentOnClickListener = new ContentOnClickListener();
		private HeadIconOnClickListener headIconOnClickListener = new HeadIconOnClickListener();

		public class LinearViewHolder extends RecyclerView.ViewHolder {
			private ViewGroup layoutOfGotochat = null;
			private TextView viewName = null;
			private TextView viewId = null;
			private CheckBox cbSelect = null;
			private ImageView viewAvatar = null;
			private Drawable defaultAvatar = null;

			public LinearViewHolder(View convertView) {
				super(convertView);

				this.layoutOfGotochat = (ViewGroup) convertView.findViewById(R.id.user_choose_list_item_contentLL);
				this.viewName = (TextView) convertView.findViewById(R.id.user_choose_list_item_nameView);
				this.viewId = (TextView) convertView.findViewById(R.id.user_choose_list_item_idView);
				this.cbSelect = (CheckBox) convertView.findViewById(R.id.user_choose_list_item_selectCb);
				this.viewAvatar = (ImageView) convertView.findViewById(R.id.user_choose_list_item_imageView);
				// Keeps the layout's placeholder image so a recycled row can be reset before its
				// own avatar loads.
				this.defaultAvatar = this.viewAvatar.getDrawable();
			}
		}

		public RecyclerViewLinearAdapter(Activity context, OnItemClickListener onItemClickListener) {
			super(context, R.layout.user_choose_list_item, onItemClickListener);

			//注意：头像文件保存在固定名称的目录下
			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
		}

		/**
		 * Clears the flag on every row. Single-selection taps call this before marking the tapped
		 * row.
		 */
		private void deSelectedAll()
		{
			for(UserEntity entity : this.getListData())
			{
				entity.setSelected(false);
			}
		}

		@Override
		public ArrayList<UserEntity> createListData() {
			// Returns the activity's current list, so createListData reflects whatever
			// refreshToView last stored.
			return staticListData;
		}

		@Override
		public void dataSetChanged() {
			// With no rows, the addGroupLL view replaces the list. The OK button is then
			// recomputed from the selection count.
			if(this.getItemCount() > 0)
			{
				addGroupLL.setVisibility(View.GONE);
				groupListView.setVisibility(View.VISIBLE);
			}
			else
			{
				addGroupLL.setVisibility(View.VISIBLE);
				groupListView.setVisibility(View.GONE);
			}
			
			//刷新按钮操作状态
			setOkButtonForSelected(getSelectedCount());
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			LinearViewHolder viewHolder = new LinearViewHolder(layoutInflater.inflate(itemResId, viewGroup, false));
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			super.onBindViewHolder(viewHolder, position);

			//填充当前行数的数据到ui
			LinearViewHolder holder = (LinearViewHolder)viewHolder;
			final UserEntity rowData = (UserEntity)listData.get(position);
			
			//勾选框
			if(showCheckBox)
				holder.cbSelect.setVisibility(View.VISIBLE);
			else
				holder.cbSelect.setVisibility(View.GONE);

			//显示昵称
			holder.viewName.setText(rowData.getNickname());
			//显示uid
			holder.viewId.setText("ID：" + rowData.getUser_uid());
			//显示勾选状态
			holder.cbSelect.setChecked(rowData.isSelected());
			
			//获取头像
			holder.viewAvatar.setImageDrawable(holder.defaultAvatar);
			// The avatar is reset to the placeholder first, so a recycled holder never keeps
			// another user's image. A cached bitmap is applied at once; otherwise the callback
			// sets it later and refreshes the list. A blank file name keeps the placeholder.
			if(!FileSizeFormatter.isNullOrEmpty(rowData.getUserAvatarFileName(), true)) {
				//先从异步框架中根据文件名获取此头像
				Bitmap bmp = asyncLoader.loadBitmap(holder.viewAvatar, 
						AvatarHelper.getUserAvatarDownloadURL(context,  rowData.getUser_uid()), 
						rowData.getUserAvatarFileName(), new AsyncBitmapLoader.ImageCallBack(){
							@Override
							public void imageLoad(ImageView iv, Bitmap bitmap) {
								iv.setImageBitmap(bitmap);
								//刷新列表，利于第二次能马上显示图片
								RecyclerViewLinearAdapter.this.notifyDataSetChanged();
							} 
					}, 135, 135);
				//如果得到
				if(bmp != null)
					holder.viewAvatar.setImageBitmap(bmp);
			}

			// A new anonymous listener is bound on each bind, so the tapped row's rowData reaches
			// the shared listener.
			holder.layoutOfGotochat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contentOnClickListener.setContentData(rowData);
					contentOnClickListener.onClick(v);
				}
			});

			holder.viewAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					headIconOnClickListener.setContentData(rowData);
					headIconOnClickListener.onClick(v);
				}
			});
		}

		public class ContentOnClickListener implements View.OnClickListener {
			private UserEntity contentData = null;

			private ContentOnClickListener() {}

			@Override
			public void onClick(View view) {
				if(contentData != null)
				{
					// Multi-select toggles the row. Single-select clears all rows and then selects
					// this one, so tapping the selected row keeps it selected. Example: with row A
					// selected, tapping B leaves only B selected.
					if(!singleSelection)
						contentData.setSelected(!contentData.isSelected());
					else //单选，其它所有做取消选定
					{
						deSelectedAll();
						contentData.setSelected(true);
					}
					
					// Triggers a rebind so the checkboxes redraw from the flags.
					RecyclerViewLinearAdapter.this.notifyDataSetChanged();
				}
			}

			public void setContentData(UserEntity contentData) {
                this.contentData = contentData;
            }
		}
		public class HeadIconOnClickListener implements View.OnClickListener {
			private UserEntity contentData = null;

			private HeadIconOnClickListener() {}

			@Override
			public void onClick(View view) {
				// Skipped when the row has no uid; otherwise QueryFriendInfo runs with that uid.
				if(contentData != null && contentData.getUser_uid() != null) {
					new QueryFriendInfo((Activity) context).execute(false, null, contentData.getUser_uid());
				}
			}

			public void setContentData(UserEntity contentData) {
				this.contentData = contentData;
			}
		}
	}
	//---------------------------------------------------------------------- Internal classes end
	
	private ArrayList<UserEntity> getSelectedItems()
	{
		// Collects, in list order, the rows whose selected flag is set; the result is empty when
		// none are.
		ArrayList<UserEntity> result = new ArrayList<UserEntity>();
		for(UserEntity ue : groupListAdapter.getListData())
		{
			if(ue.isSelected())
				result.add(ue);
		}
		
		return result;
	}
	
	private UserEntity getSingleSelectedUser()
	{
		// The first selected row in list order wins. With singleSelection, taps leave at most one
		// row selected.
		for(UserEntity ue : groupListAdapter.getListData())
		{
			if(ue.isSelected())
				return ue;
		}
		
		return null;
	}
	
	/**
	 * 根据已选择的用户个数设置顶部右侧按钮（OK按钮）的可用状态和文字。
	 * 
	 * @param selectedCount 已选择的用户个数
	 */
	private void setOkButtonForSelected(int selectedCount)
	{
		// Example: in a usage mode other than the contact message, with 3 rows selected, the label
		// reads 确定(3). The contact-message mode always shows plain 确定.
		if(selectedCount > 0)
		{
			if(usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE) {
				_setOkButtonEnable(true);
				btnOK.setText("确定");
			} else {
				_setOkButtonEnable(true);
				btnOK.setText("确定(" + selectedCount + ")");
			}
		}
		else
		{
			_setOkButtonEnable(false);
		}
	}
	
	public int getSelectedCount()
	{
		// Walks the adapter's whole list on each call, so the cost grows linearly with the number
		// of rows.
		int count = 0;
		for(UserEntity ue : groupListAdapter.getListData())
		{
			if(ue.isSelected())
				count++;
		}
		
		return count;
	}
}
