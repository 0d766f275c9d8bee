/*
 * Shows the signed-in user's group chats as a list, with an empty-state panel that doubles as a
 * "create group" button. queryData fetches the shared observable group list from the groups
 * provider, and refreshToView stores it, subscribes an Observer so any later change to that list
 * redraws the adapter, and hands its backing list to GroupsListAdapter. The adapter binds each
 * GroupEntity to a row, loads its avatar asynchronously from a URL built by
 * getGroupAvatarDownloadURL, and keeps the empty panel and the list view mutually exclusive on
 * every refresh. A registered broadcast receiver clears one group's cached avatar by rebuilding
 * that same URL, and onDestroy detaches both the observer and the receiver.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.widget.AListAdapter2;
import com.quanelor.rc.im.eva.android.widget.AsyncBitmapLoader;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.AvatarHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.BroadcastToolKits;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 我的群聊列表界面。
 */
public class GroupsActivity extends DataLoadableActivity {
    private static final String TAG = GroupsActivity.class.getSimpleName();

    /** 标识创建群聊的请求 */
    public final static int REQUEST_CODE_FOR_CREATE_GROUP = 1;

    /**
     * Created in initViews; the broadcast receiver, the list observer and onResume all call into
     * it, so it must exist before any of them run.
     */
    private GroupsListAdapter groupListAdapter;

    private ViewGroup addGroupLL = null;
    private ListView groupListView;

    private Button btnCreateGoup = null;
    /**
     * Replaced wholesale by refreshToView with the provider's list; until then it holds an empty
     * list so createListData can be called without a null dereference.
     */
    private ArrayListObservable<GroupEntity> staticListData = null;


    @Override
    public void initViews(Bundle savedInstanceState) {
        super.customeTitleBarResId = R.id.groupchat_groups_list_view_titleBar;

        // 导航条初始化
        this.setContentView(R.layout.groupchat_groups_list);
        this.getCustomeTitleBar().setLeftBackButtonVisible(false);
        this.getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
        this.getCustomeTitleBar().getRightGeneralButton().setText("");
        this.getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(R.drawable.groupchat_groups_list_creategroup_btn);

        addGroupLL = (ViewGroup)this.findViewById(R.id.groupchat_groups_list_view_addGroupLL);
        // The title bar's right button and the empty-state panel share one click listener, so both
        // open the member picker.
        btnCreateGoup = (Button)this.getCustomeTitleBar().getRightGeneralButton();

        groupListView = (ListView)this.findViewById(R.id.groupchat_groups_list_listView);

        // 没有数据时也给staticListData赋一个空列表，避免出现null
        if(staticListData == null)
            staticListData = new ArrayListObservable<>();
        groupListAdapter = new GroupsListAdapter(this);

        groupListView.setAdapter(groupListAdapter);

        // 注册：重置某某群头像缓存的广播接收器
        initBroadCastReciever();

        setTitle("群聊");
        // Back press goes to the home screen instead of just closing this screen.
        this.goHomeOnBackPressed = true;
    }

    @Override
    public void initListeners() {
        View.OnClickListener createGroupBtnClick = new View.OnClickListener() {
            public void onClick(View v) {
                // 弹出选择群成员界面，用于创建群
                Intent intent = IntentFactory.createGroupMemberActivityIntent(GroupsActivity.this,
                        0, null, true);
                startActivityForResult(intent, REQUEST_CODE_FOR_CREATE_GROUP);

            }
        };
        btnCreateGoup.setOnClickListener(createGroupBtnClick);
        addGroupLL.setOnClickListener(createGroupBtnClick);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    /**
     * 重置群头像缓存的广播接收器。
     */
    private BroadcastReceiver resetGroupAvatarCacheBR = null;

    /** 用于群聊列表数据变化时刷新界面用 */
    private Observer listDatasObserver = null;

    /**
     * 群聊列表界面中，列表项的群头像文件下载地址。
     *
     * @param gid 群id
     * @return 群头像下载地址（如果当前没有登录成功过，也即找不到用户的uid，则地址为null）
     */
    public static String getGroupAvatarDownloadURL(Context context, String gid) {
        // Stays null when no user id is known, so callers may get null; for gid "42" a known user
        // yields the download root plus "?action=gavartar_d&user_uid=<uid>&file_name=42.jpg".
        String groupAvatarDownloadURL = null;
        if(UserInfoData.getUserId() != null ) {
            groupAvatarDownloadURL = MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT +
                    "?action=gavartar_d" +
                    "&user_uid="+UserInfoData.getUserId()+
                    "&file_name=" + gid + ".jpg";
        }
        return groupAvatarDownloadURL;
    }


    public void initBroadCastReciever() {
        resetGroupAvatarCacheBR = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The group id is read from the "gid" extra; the avatar URL is rebuilt from it and
                // used as the cache key to clear.
                String gid = intent.getStringExtra("gid");

                Log.i(TAG, "【群聊列表界面-收到重置群"+gid+"头像缓存的广播！】");

                // 清除在此界面中对应gid的内存缓存中的群头像
                groupListAdapter.clearGroupAvatarCache(gid);

            }
        };
        BroadcastToolKits.resetGroupAvatarCache_REGISTER(this, resetGroupAvatarCacheBR);
    }

    @Override
    public void onDestroy() {
        if(listDatasObserver != null) {
            // Only the observer added in refreshToView is removed, so the shared list stops
            // holding a reference to this screen.
            staticListData.removeObserver(listDatasObserver);
        }
        BroadcastToolKits.resetGroupAvatarCache_UNREGISTER(this, resetGroupAvatarCacheBR);
        super.onDestroy();
    }

    public class GroupsListAdapter extends AListAdapter2<GroupEntity> {

        private AsyncBitmapLoader asyncLoader = null;

        /**
         * 构造方法.
         */
        public GroupsListAdapter(Activity context) {
            super(context, R.layout.groupchat_groups_list_item);
            // Avatar files are cached under the user-avatar save directory, with a trailing slash
            // added so the loader can append file names.
            this.asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context)+"/");
        }

        @Override
        public ArrayList<GroupEntity> createListData() {
            // Reads the field at call time, so it reflects whichever list refreshToView last
            // stored.
            return staticListData.getDataList();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final boolean createView = (convertView == null);
            final GroupEntity o = (GroupEntity)listData.get(position);

            if (createView) {
                // Inflated without a parent; rows taken from convertView are reused as they are
                // and only rebound below.
                convertView = layoutInflater.inflate(itemResId, null);
            }

            // -- Typecast the view bean ---------------------------------------------
            ViewGroup contentLL = (ViewGroup) convertView
                    .findViewById(R.id.groupchat_groups_list_item_contentLL);
            TextView nameView = (TextView) convertView
                    .findViewById(R.id.groupchat_groups_list_item_nameView);
            TextView memberNumView = (TextView) convertView
                    .findViewById(R.id.groupchat_groups_list_item_membernumView);
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.groupchat_groups_list_item_imageView);
            ImageView ownerView = (ImageView) convertView
                    .findViewById(R.id.groupchat_groups_list_item_ownerView);
            TextView createTimeView = (TextView) convertView
                    .findViewById(R.id.groupchat_groups_list_item_createTimeView);
            ImageView silentIconView = (ImageView) convertView
                    .findViewById(R.id.groupchat_groups_list_item_silentIconView);

            // -- Bind the uid's data to view -------------------------------------------
            // 点击监听器随view一起复用，只在新建view时创建
            if (createView) {
                // 新建view对象时，创建监听器并存入tag以便复用
                ContentOnClickListener contentOnClickListener = new ContentOnClickListener();
                contentLL.setOnClickListener(contentOnClickListener);
                contentLL.setTag(contentOnClickListener);
            }

            nameView.setText(o.getG_name());
            memberNumView.setText("(" + o.getG_member_count() + "人)");

            // The owner badge uses INVISIBLE rather than GONE, so it keeps its space and rows stay
            // aligned.
            boolean isMyGroup = GroupsProvider.isGroupOwner(o.getG_owner_user_uid());
            ownerView.setVisibility(isMyGroup ? View.VISIBLE : View.INVISIBLE);

            createTimeView.setText("创建于：" + o.getCreate_time());

            // 根据群消息提示设置，决定是否显示免打扰小图标
            boolean bell = PreferencesToolkits.isGroupMsgToneOpen(GroupsActivity.this
                    , o.getG_id());
            // The mute icon is shown only when the group's message tone is turned off, and the
            // setting is read on every bind, so changes made elsewhere appear on the next refresh.
            if (bell) {
                silentIconView.setVisibility(View.GONE);
            } else {
                silentIconView.setVisibility(View.VISIBLE);
            }


            // Rows without a group id get no avatar request, so a reused row may keep its previous
            // image.
            if(o.getG_id() != null) {
                // A cached bitmap is returned at once; otherwise the callback later sets the
                // downloaded image and refreshes the list, which also re-runs the empty-state
                // check below.
                Bitmap bmp = asyncLoader.loadBitmap(imageView,
                        getGroupAvatarDownloadURL(GroupsActivity.this, o.getG_id()),
                            /*flag*/null,
                        new AsyncBitmapLoader.ImageCallBack() {
                            public void imageLoad(ImageView imageView, Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                                notifyDataSetChanged();
                            }
                        },
                        null,
                        80,
                        80,
                        true
                );

                // 已有缓存的头像时直接设置
                if(bmp != null)
                    imageView.setImageBitmap(bmp);
            }


            // Every row view has this tag, since it is set whenever a row is created and recycled
            // rows come from this adapter.
            ContentOnClickListener contentOnClickListener = (ContentOnClickListener) contentLL.getTag();
            contentOnClickListener.setContentData(o);

            return convertView;
        }

        @Override
        // 界面刷新时，调整UI提示
        public void notifyDataSetChanged() {
            // 调用父类的本方法，以便列表数据的变化能反映到界面上
            super.notifyDataSetChanged();

            // Shows the list when there is at least one group and the create-group panel when
            // there are none; every redraw passes through here.
            if(getListData().size() > 0) {
                addGroupLL.setVisibility(View.GONE);
                groupListView.setVisibility(View.VISIBLE);
            }
            else {
                addGroupLL.setVisibility(View.VISIBLE);
                groupListView.setVisibility(View.GONE);
            }
        }

        /**
         * OnClickListener v的重用数据对象.
         */
        public class ContentOnClickListener implements View.OnClickListener {
            private GroupEntity contentData = null;

            private ContentOnClickListener() {
            }

            public void onClick(View v) {
                // Stays null only until the first bind, so a click before binding does nothing.
                if(contentData != null) {
                    // 进入群聊界面
                    IntentFactory.createGroupChatIntent(GroupsActivity.this,
                            contentData.getG_id(),
                            contentData.getG_name()).navigation();
                }

            }

            public void setContentData(GroupEntity contentData) {
                this.contentData = contentData;
            }
        }

        /**
         * 清空指定gid对应的群头像缓存。
         */
        public void clearGroupAvatarCache(String gid) {
            // 拼接群头像的远程地址
            String groupAvatarDownloadURL = getGroupAvatarDownloadURL(GroupsActivity.this, gid);
            // 清除群头像缓存（以便能立即给刷新到界面）
            asyncLoader.clearCache(groupAvatarDownloadURL);
        }
    }



    /* 创建群成功后，刷新列表 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_CREATE_GROUP: {// 创建群成功了
                if (resultCode == Activity.RESULT_OK) {
                    // Only redraws from the shared list; it is not reloaded here, so new groups
                    // appear through the observer or the provider's list contents.
                    groupListAdapter.notifyDataSetChanged();
                }

                break;
            }
            default: {
                // Any other request code is only logged.
                Log.d(TAG, "!!! onActivityResult-> requestCode=" + requestCode);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up mute-setting and ownership changes made while this
        // screen was hidden.
        groupListAdapter.notifyDataSetChanged();
    }

    @Override
    public DataFromServer queryData(final String... params) {
        DataFromServer dfs = new DataFromServer();
        dfs.setSuccess(true);
        // Wrapped as a successful result whose return value refreshToView casts back to
        // ArrayListObservable<GroupEntity>; the false argument is passed through to the provider.
        dfs.setReturnValue(Const.getIMClientManager().getGroupsProvider().getGroupsListData(this, false));
        return dfs;
    }

    @Override
    public void refreshToView(Object returnValue) {
        // Replaces the empty placeholder list from initViews with the provider's observable list,
        // which other code may then update.
        staticListData = (ArrayListObservable<GroupEntity>)returnValue;

        // 监听群聊列表的更新，以便联动界面
        listDatasObserver = new Observer() {
            public void update(Observable o, Object arg) {
                groupListAdapter.notifyDataSetChanged();
            }
        };
        staticListData.addObserver(listDatasObserver);
        groupListAdapter.setListData(staticListData.getDataList());
        groupListAdapter.notifyDataSetChanged();
    }
}
