/*
 * Shows an application list made of header, title and content rows, with each type key inflating
 * its own layout.
 */
package com.quanelor.ccs_home.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.bean.ApplicationBean;

import java.util.List;
import com.chad.library.adapter.base.module.LoadMoreModule;


public class AppsAdapter extends BaseMultiItemQuickAdapter<ApplicationBean, BaseViewHolder> implements LoadMoreModule {


    public AppsAdapter(List<ApplicationBean> data) {
        super(data);
        // Keys 1, 2 and 3 select the header, title and content layouts for a row.
        addItemType(1, R.layout.item_fragment_app_header);
        addItemType(2, R.layout.item_fragment_app_title);
        addItemType(3, R.layout.item_fragment_app_content);
    }

    @Override
    public void convert(BaseViewHolder helper, ApplicationBean item) {
        // Only getType() values 2 and 3 get text; any other value, including 1, leaves the
        // inflated layout as it is.
        switch (item.getType()){
            case 2:
                helper.setText(R.id.itemFragmentAppTitle_title,item.getName());
                break;
            case 3:
                helper.setText(R.id.itemFragmentAppContent_content,item.getName());
                break;
        }
    }
}
