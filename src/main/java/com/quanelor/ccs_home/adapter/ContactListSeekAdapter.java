/*
 * Binds person search results. The name goes into the tvCity text. The avatar view gets a default
 * portrait when the avatar string is null or empty; otherwise the URL is passed to
 * ImageLoader.load with the adapter's context.
 */
package com.quanelor.ccs_home.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.bean.PersonInfoBean;

import java.util.List;

import unnamed.ImageLoader;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class ContactListSeekAdapter extends BaseQuickAdapter<PersonInfoBean, BaseViewHolder> implements LoadMoreModule {
    public ContactListSeekAdapter(int layoutId, @Nullable List<PersonInfoBean> data) {
        super(layoutId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PersonInfoBean item) {
        helper.setText(R.id.tvCity,item.getName());
        if (TextUtils.isEmpty(item.getAvator()))
            helper.setImageResource(R.id.ivAvatar, R.drawable.portrait);
        else
            ImageLoader.load(getContext(),item.getAvator(),helper.getView(R.id.ivAvatar));
    }
}
