/*
 * Shows one level of the tenant's organisation tree as a list. On view creation it wires up the
 * views, then loadRootOrg fetches the root organisations, picks the one for the current tenant and
 * hands its id to loadOrgChildren, which fills the shared contacts list the adapter draws from.
 * Tapping a department opens ContactListActivity for that node, tapping a person routes to a
 * friend chat, and the search icon opens ContactSeekActivity. Both requests deliver on the main
 * thread, so the list and adapter are only touched there.
 */
package com.quanelor.ccs_home.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.adapter.ContactListAdapter;
import com.quanelor.ccs_home.bean.ContactListBean;
import com.quanelor.ccs_home.ui.activity.ContactListActivity;
import com.quanelor.ccs_home.ui.activity.ContactSeekActivity;
import com.quanelor.cs.base.base.BaseFragment;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.route.ARouterHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiManager;
import com.gyf.immersionbar.ImmersionBar;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class ContactOrgFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {

    /**
     * Backing list handed to the adapter in initView; after initView creates it, loads only clear
     * and refill it, so the adapter and onItemClick keep reading the same object.
     */
    public List<ContactListBean> contacts;
    public ContactListAdapter adapter;
    public ImageView seekIcon;
    public RecyclerView recyclerView;
    public RelativeLayout toolbar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_fragment_contact_org, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView uses requireView, so it has to run here, after the layout returned by
        // onCreateView is attached to the fragment.
        initView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes contacts directly, which lines up with the rows because the adapter was
        // built on that same list. Only the org types "Department" and "Person" lead anywhere; any
        // other type is ignored.
        String id = contacts.get(position).getId();
        String orgType = contacts.get(position).getOrgType();
        if (orgType.equals("Department")) {
            // A department opens a nested list of the same kind, passing its id and its name as
            // the screen title.
            startActivity(new Intent(getActivity(), ContactListActivity.class)
                    .putExtra("id", id)
                    .putExtra("title", contacts.get(position).getName()));
        } else if (orgType.equals("Person")) {
            // A person's id is packed into a bundle and routed to the friend-chat page.
            Bundle bundle = new Bundle();
            bundle.putString("__selected$friend__", id);
            ARouterHelper.getInstance().build("/chat/friendChat")
                    .withBundle("_bundle_", bundle)
                    .navigation();
        }
    }

    public void initView() {
        AppBarLayout bar = requireView().findViewById(R.id.fragmentContact_bar);
        TextView barTitle = requireView().findViewById(R.id.fragmentContact_barTitle);
        recyclerView = requireView().findViewById(R.id.fragmentContactOrg_recyclerView);
        seekIcon = requireView().findViewById(R.id.fragmentContact_seek);
        toolbar = requireView().findViewById(R.id.contact_fragment_contact_org_toolbar);

        // The toolbar's top margin grows by the status-bar height so it sits below the status bar
        // instead of under it.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin += ImmersionBar.getStatusBarHeight(this);
        toolbar.setLayoutParams(layoutParams);
        contacts = new ArrayList<>();
        adapter = new ContactListAdapter(R.layout.contact_item_fragment_contact, contacts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        seekIcon.setOnClickListener(this);

        // Loading starts only after the adapter and listeners exist, since the result callbacks
        // write into contacts and notify adapter.
        loadRootOrg();
    }

    @SuppressLint("CheckResult")
    public void loadRootOrg() {
        ApiManager.getApi()
                .getRootOrgs(UserInfoData.getTenantId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ContactListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<ContactListBean> list) {
                        // Takes the first root whose tenant id matches the current user's tenant
                        // and stops; if none matches, no children are requested and the list stays
                        // as it was.
                        for (ContactListBean bean : list) {
                            if (bean.getTenantID().equals(UserInfoData.getTenantId())) {
                                String id = bean.getId();
                                loadOrgChildren(id);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request failure only shows a short toast; the list keeps its previous
                        // contents.
                        ToastUtils.showShort("出现点问题，请重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadOrgChildren(String id) {
        ApiManager.getApi()
                .getOrgChildren(UserInfoData.getTenantId(), id, "tree_type_person")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ContactListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<ContactListBean> list) {
                        // Clearing first makes each successful load replace the list instead of
                        // adding to it.
                        contacts.clear();
                        for (ContactListBean bean : list) {
                            // skip entries whose name contains "admin"
                            if (!bean.getName().contains("admin")) {
                                contacts.add(bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("出现点问题，请重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the search icon is registered with this listener, in initView.
        if (v.getId() == R.id.fragmentContact_seek) {
            startActivity(new Intent(getContext(), ContactSeekActivity.class));
        }
    }
}
