/*
 * Fills each contact row's ItemView with the entry's name and a left icon chosen by organization
 * type. Departments get a fixed icon. People get a default portrait when there is no avatar, or
 * the avatar URL loaded through Glide.
 */
package com.quanelor.ccs_home.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.eltarex.itemview.ItemView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.bean.ContactListBean;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class ContactListAdapter extends BaseQuickAdapter<ContactListBean, BaseViewHolder> implements LoadMoreModule {
    public ContactListAdapter(int layoutId, @Nullable List<ContactListBean> data) {
        super(layoutId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ContactListBean item) {
        ItemView layoutContact = helper.getView(R.id.itemFragmentContact_item);
        // Names
        layoutContact.setTitle(item.getName());
        // Avators
        String type;
        // This value must be non-null because equals is called on it; a value other than
        // Department or Person leaves the left image as it was.
        type = item.getOrgType();
        /*设置头像*/
        if(type.equals("Department")){
            layoutContact.getLeftImageView().setImageResource(R.drawable.zuzhijiagou);
        }else if(type.equals("Person")){
            String img = item.getAvator();
            if(TextUtils.isEmpty(img)){
                layoutContact.getLeftImageView().setImageResource(R.drawable.renyuan);
            }else{
                // thumbnail(0.1f) shows a tenth-size version while the full image loads, and
                // DiskCacheStrategy.ALL keeps both the source image and the resized image in
                // Glide's disk cache.
                Glide.with(getContext())
                        .load(img)
                        .thumbnail(0.1f)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(layoutContact.getLeftImageView());
            }
        }
    }
}
