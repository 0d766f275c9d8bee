/*
 * Lists chat groups supplied by a provider and opens a group chat on tap. The provider's LiveData
 * replaces the contents of groups, which the adapter wraps. Each bound row subscribes to its
 * group's avatar LiveData. The row's tag stores a Runnable that removes this subscription, so a
 * recycled row drops its old subscription before taking a new one.
 */
package com.quanelor.ccs_home.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.ui.view.CustomeTitleBar;
import com.quanelor.cmc.provider.IGroupAvatarProvider;
import com.quanelor.cmc.provider.IGroupListProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.cs.base.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName GroupListActivity
 * @Description 群组列表
 **/
public class GroupListActivity extends FragmentActivity {

    public CustomeTitleBar titleBar;
    public RecyclerView recyclerView;
    public List<IGroupListProvider.Group> groups = new ArrayList<>();


    private void onGroupClick(BaseQuickAdapter adapter, View view, int position) {
        IGroupListProvider.Group group = groups.get(position);

        Bundle bundle = new Bundle();
        // The chat screen gets the group id and name under these keys, inside a bundle passed as
        // "_bundle_".
        bundle.putString("__gid__", group.getG_id());
        bundle.putString("__gname__", group.getG_name());
        ARouterHelper.getInstance().build("/chat/groupChat")
                .withBundle("_bundle_", bundle)
                .navigation();
    }


    /**
     * Edits the list in place because the adapter was built around this same list object.
     */
    private void updateGroups(BaseQuickAdapter adapter, List<IGroupListProvider.Group> list) {
        groups.clear();
        groups.addAll(list);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_list);

        StatusBarUtil.setStatusBar(Color.parseColor("#ededed"), this);
        titleBar = findViewById(R.id.activity_group_list_titleBar);
        recyclerView = findViewById(R.id.activity_group_list_recycler_view);
        titleBar.getTitleView().setText("群聊列表");
        titleBar.getTitleView().setTextSize(16);
        titleBar.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        IGroupListProvider imGroupListProvider = ProviderUtils.getImGroupListProvider();

        BaseQuickAdapter adapter = new BaseQuickAdapter<IGroupListProvider.Group, BaseViewHolder>(R.layout.groupchat_groups_list_item, groups) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, IGroupListProvider.Group group) {
                holder.setText(R.id.groupchat_groups_list_item_nameView, group.getG_name());
                holder.setText(R.id.groupchat_groups_list_item_createTimeView, group.getCreate_time());
                holder.setText(R.id.groupchat_groups_list_item_membernumView, group.getG_member_count());
                // The owner marker shows only when the logged-in user's id equals the group's
                // owner id.
                holder.setVisible(R.id.groupchat_groups_list_item_ownerView, UserInfoData.getUserId().equals(group.getG_owner_user_uid()) ? true : false);
                holder.setGone(R.id.groupchat_groups_list_item_silentIconView, true);

                // Rows are recycled, so the previous group's avatar observer is removed first;
                // otherwise a later bitmap for the old group could overwrite this row's icon.
                Object previousAvatar = holder.itemView.getTag(R.id.main_alarms_list_item_iconView);
                if (previousAvatar instanceof Runnable) {
                    ((Runnable) previousAvatar).run();
                    holder.itemView.setTag(R.id.main_alarms_list_item_iconView, null);
                }
                // When no avatar provider is available, no avatar is observed and the icon is left
                // as it was.
                IGroupAvatarProvider groupAvatarProvider = (IGroupAvatarProvider) ARouterHelper.getInstance().build("/chat/groupAvatar").navigation();
                if (groupAvatarProvider != null) {
                    LiveData<Bitmap> avatar = groupAvatarProvider.getGroupAvatar(group.getG_id());
                    Observer<Bitmap> observer = (bitmap) -> {
                        holder.setVisible(R.id.main_alarms_list_item_iconView, true);
                        holder.setImageBitmap(R.id.main_alarms_list_item_iconView, bitmap);
                    };
                    avatar.observe(GroupListActivity.this, observer);
                    // The icon's view id serves as the tag key; keyed tags require a resource id.
                    holder.itemView.setTag(R.id.main_alarms_list_item_iconView, (Runnable) () -> avatar.removeObserver(observer));
                }
            }
        };


        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onGroupClick(adapter1, view, position);
        });

        recyclerView.setAdapter(adapter);

        // Without the provider a toast is shown and the list stays empty.
        if (imGroupListProvider != null) {
            imGroupListProvider.getGroups().observe(this, list -> updateGroups(adapter, list));
        } else {
            ToastUtils.showShort("获取消息列表失败");
        }

    }



}
