/*
 * Binds each TenantsBean in the adapter's list to a row of the layout passed in, which must
 * contain the itemLoginTenants_name text view and the itemLoginTenants_select image view.
 */
package com.quanelor.ccs_login.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quanelor.ccs_login.R;
import com.quanelor.ccs_login.bean.TenantsBean;

import java.util.List;

import unnamed.ExtendedAdapter;

public class TenantListAdapter extends BaseQuickAdapter<TenantsBean, BaseViewHolder> implements ExtendedAdapter {
    public TenantListAdapter(int layoutResId, @Nullable List<TenantsBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TenantsBean item) {
        helper.setText(R.id.itemLoginTenants_name, item.getTenantName());
        // The icon shows the select flag only at bind time, so after a bean's flag changes, its
        // row must be rebound before the change appears.
        if (item.isSelect()) {
            helper.setImageResource(R.id.itemLoginTenants_select, R.mipmap.imageviewer_select);
        } else {
            helper.setImageResource(R.id.itemLoginTenants_select, R.mipmap.imageviewer_un_select);
        }
    }
}
