/*
 * Lists the user's group chats and opens a chat when one is tapped. The groups come from an
 * IGroupListProvider whose observable data is watched for the life of this fragment's view, and
 * each emission is copied into the groups list the adapter renders. Taps read the same list by
 * position and route to the group-chat page with the group's id and name.
 */
package com.quanelor.ccs_home.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.ui.view.CustomeTitleBar;
import com.quanelor.cmc.provider.IGroupListProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends Fragment {

    /**
     * Shared with the adapter from onViewCreated on, so it has to be changed in place rather than
     * replaced.
     */
    public List<IGroupListProvider.Group> groups = new ArrayList<>();
    public RecyclerView recyclerView;
    public BaseQuickAdapter<IGroupListProvider.Group, BaseViewHolder> adapter;
    public CustomeTitleBar titleBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm, container, false);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.fragment_alarm_recycler_view);
        titleBar = view.findViewById(R.id.main_alarms_list_titleBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        IGroupListProvider groupListProvider = ProviderUtils.getImGroupListProvider();
        titleBar.getTitleView().setText("群聊列表");

        (adapter = new BaseQuickAdapter<IGroupListProvider.Group, BaseViewHolder>(R.layout.item_fragment_app_title, groups) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, IGroupListProvider.Group group) {
                holder.setText(R.id.itemFragmentAppTitle_title, group.getG_name());
            }
        }).setOnItemClickListener((adapter, view1, position) -> {
            onGroupClick(adapter, view1, position);
        });
        recyclerView.setAdapter(adapter);

        // Without a provider no data arrives: a toast is shown and the list stays empty.
        if (groupListProvider != null) {
            // The observer's lifetime follows this fragment's view.
            groupListProvider.getGroups().observe(getViewLifecycleOwner(), groups -> {
                updateGroups(groups);
            });
        } else {
            ToastUtils.showShort("获取消息列表失败");
        }

    }

    private void updateGroups(List<IGroupListProvider.Group> groups) {
        // Copies into the existing list because the adapter holds that reference; assigning a new
        // list to the field would leave the adapter drawing the old one.
        this.groups.clear();
        this.groups.addAll(groups);
        adapter.notifyDataSetChanged();
    }

    private void onGroupClick(BaseQuickAdapter adapter, View view, int position) {
        // Indexes the fragment's list, which matches the adapter's rows since both are the same
        // object.
        IGroupListProvider.Group alarm = groups.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("__gid__", alarm.getG_id());
        bundle.putString("__gname__", alarm.getG_name());
        ARouterHelper.getInstance().build("/chat/groupChat")
                .withBundle("_bundle_", bundle)
                .navigation();
    }
}
