/*
 * Browses the organisation contact tree one level per activity instance. onCreate builds the
 * adapter over the contacts list and loads the children of the node given by the id extra, and the
 * reply fills that list on the main thread. Tapping a department opens a new instance for it with
 * its name as the title, so back navigation walks up the tree; tapping a person starts a friend
 * chat.
 */
package com.quanelor.ccs_home.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.adapter.ContactListAdapter;
import com.quanelor.ccs_home.bean.ContactListBean;
import com.quanelor.cp.home.ui.activity.base.BaseToolBarActivity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class ContactListActivity extends BaseToolBarActivity implements OnItemClickListener {

    /**
     * Shared with contactAdapter, so after onCreate it is only cleared and refilled in place,
     * never reassigned.
     */
    public List<ContactListBean> contacts;
    public ContactListAdapter contactAdapter;
    public RecyclerView contactRecyclerView;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes contacts directly because the adapter shows this same list.
        String id = contacts.get(position).getId();
        // orgType is dereferenced below, so every item needs one; values other than the two
        // handled do nothing on tap.
        String orgType = contacts.get(position).getOrgType();
        //如果是部门 向下查找子级部门和人员
        if(orgType.equals("Department")){
                //向下查找子级部门和人员
            startActivity(new Intent(ContactListActivity.this, ContactListActivity.class)
                    .putExtra("id", id)
                    .putExtra("title", contacts.get(position).getName()));
        } else if(orgType.equals("Person")){
            ProviderUtils.getImStartChattingProvider().startFriendChatting(id);
        }
    }

    @Override
    public String getTitleText() {
        // The title comes from the parent's department name; a launch without the extra passes
        // null.
        String title =  getIntent().getStringExtra("title");
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity_contact_list);
        contactRecyclerView = findViewById(R.id.contactList_recyclerView);
        contacts = new ArrayList<>();
        contactAdapter = new ContactListAdapter(R.layout.contact_item_fragment_contact , contacts );

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contactRecyclerView.setLayoutManager(linearLayoutManager);
        contactRecyclerView.setAdapter(contactAdapter);
        contactAdapter.setOnItemClickListener(this);

        // The node to expand; child launches from onItemClick set it, and when it is missing it is
        // passed on as null.
        String id = getIntent().getStringExtra("id");
        loadContacts(id);
    }

    @SuppressLint("CheckResult")
    public void loadContacts(String parentId){
        // Requests the tenant's tree under parentId on an IO thread and delivers the results on
        // the main thread, where touching the adapter is allowed.
        ApiManager.getInstance().getContactTree(UserInfoData.getTenantId(),parentId,"tree_type_person")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ContactListBean>>() {
                       @Override
                       public void onSubscribe(Disposable d) {

                       }
                       @Override
                       public void onNext(List<ContactListBean> itemBeans) {
                           //过滤掉名字包含admin的用户
                           contacts.clear();
                           for (ContactListBean item : itemBeans) {
                               // The match is case-sensitive and reads each name, so items need a
                               // non-null name.
                               if (!item.getName().contains("admin")){
                                   contacts.add(item);
                               }
                           }
                           contactAdapter.notifyDataSetChanged();
                       }

                       @Override
                       public void onError(Throwable e) {
                           // On failure only a toast appears, and the list keeps whatever it
                           // showed before.
                           ToastUtils.showShort("出现点问题，请重试");
                       }

                       @Override
                       public void onComplete() {

                       }
                });
    }

}
