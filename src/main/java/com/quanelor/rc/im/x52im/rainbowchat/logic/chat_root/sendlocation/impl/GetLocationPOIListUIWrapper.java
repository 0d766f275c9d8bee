/*
 * Drives the nearby-place list area of an activity. It looks up the RecyclerView, progress spinner
 * and no-data hint views by id, owns the backing list it shares with a GetLocationPOIListAdapter,
 * and switches which of the three is visible. Callers fill getListDatas() and then call
 * notifyDataSetChanged(). Selection changes in the adapter are routed to the abstract
 * afterAdapterSetSelectPosition. The noData and progress states empty the list and clear the
 * selection, so every switch to them also fires that hook.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.impl;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.quanelor.rc.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示用户所在周边可选小区列表。
 */
public abstract class GetLocationPOIListUIWrapper {

    // 进度条（转圈动画） note：动画效果定义文件为：/res/anim/widget_loading_big1
    private ImageView mProgressView;
    private Animation mProgressViewAnimation;
    // 列表的容器View
    private RecyclerView mRecyclerView;
    // 当提示信息时显示的容器View
    private View mLayoutOfNoData;
    // 显示当前无数据或出对应的页面提示view，显示如：“无数据”、“服务器异常”等文字
    private TextView mHintViewOfNoData;

    // 本GUI展示在的那个Activity中
    private Activity parentActivity;
    // 本List真正的数据存储对象
    private List<PoiItem> mList;
    // 本List对应的adapter
    public GetLocationPOIListAdapter mAddressListAdapter;

    public enum ContentType {
        data, noData, progress
    }

    /**
     * Must be created after the activity's layout with these ids is in place, because initGUI
     * looks the views up and calls into the RecyclerView immediately.
     */
    public GetLocationPOIListUIWrapper(Activity parentActivity) {
        this.parentActivity = parentActivity;
        // This same instance is handed to the adapter and returned by getListDatas, so edits made
        // through it appear after a notify.
        this.mList = new ArrayList<>();
        initGUI();
    }

    private void initGUI() {
        this.mRecyclerView =  parentActivity.findViewById(R.id.chatting_get_location_activity_data_recyclerview);

        this.mProgressViewAnimation = AnimationUtils.loadAnimation(parentActivity, R.anim.widget_loading_big1);
        this.mProgressView = parentActivity.findViewById(R.id.chatting_get_location_activity_progress_view);
        this.mLayoutOfNoData = parentActivity.findViewById(R.id.chatting_get_location_activity_nodata_LL);
        this.mHintViewOfNoData = parentActivity.findViewById(R.id.chatting_get_location_activity_nodata_hintView);

        // The anonymous subclass forwards the adapter's hook to this wrapper's abstract method.
        this.mAddressListAdapter = new GetLocationPOIListAdapter(parentActivity, mList) {
            @Override
            public void afterSetSelectPosition() {
                GetLocationPOIListUIWrapper.this.afterAdapterSetSelectPosition();
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(parentActivity));
        mRecyclerView.setAdapter(mAddressListAdapter);
    }

    /**
     * Called after every adapter selection change, including the resets to -1 made by showContent
     * and notifyDataSetChanged.
     */
    public abstract void afterAdapterSetSelectPosition();

    public GetLocationPOIListAdapter getAddressListAdapter() {
        return mAddressListAdapter;
    }

    public List<PoiItem> getListDatas() {
        return mList;
    }

    /**
     * 通知并刷新界面上的屏幕数据显示。
     */
    public void notifyDataSetChanged() {
        this.mAddressListAdapter.notifyDataSetChangedAndResetSelection();
        // Returns the view to the top after each refresh, since the selection has just been
        // cleared.
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * 设置“无数据”时的页面提示内容。
     *
     * @param hint 要显示的提示内容
     * @return 本对象
     */
    public GetLocationPOIListUIWrapper setNoDataHint(String hint) {
        this.mHintViewOfNoData.setText(hint);
        return this;
    }

    /**
     * 切换页面正常列表数据显示、无数据提示、及数据正在加载中 三种状态的快速切换方法。
     *
     * @param type 要显示什么提示内容的记录
     * @return 本对象
     */
    public GetLocationPOIListUIWrapper showContent(ContentType type) {
        switch (type) {
            case data:
                mRecyclerView.setVisibility(View.VISIBLE);

                mProgressView.setVisibility(View.GONE);
                // The spinner animation is cleared each time the spinner is hidden and restarted
                // each time progress is shown.
                mProgressView.clearAnimation();

                mLayoutOfNoData.setVisibility(View.GONE);
                break;
            case noData:
                mRecyclerView.setVisibility(View.GONE);

                mProgressView.setVisibility(View.GONE);
                mProgressView.clearAnimation();

                mLayoutOfNoData.setVisibility(View.VISIBLE);
                // The list is emptied before the selection reset. The redraw triggered by
                // setSelectPosition therefore shows zero rows, and getSelectedItem returns null
                // afterwards.
                mList.clear();
                mAddressListAdapter.setSelectPosition(-1);
                break;
            case progress:
                mRecyclerView.setVisibility(View.GONE);

                mProgressView.setVisibility(View.VISIBLE);
                mProgressView.startAnimation(mProgressViewAnimation);

                mLayoutOfNoData.setVisibility(View.GONE);
                mList.clear();
                mAddressListAdapter.setSelectPosition(-1);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 显示友好的提示文字信息。
     *
     * @param hint 显示在界面上的友好提示文字信息
     */
    public void showHintContent(String hint) {
        setNoDataHint(hint);
        // The text is set first, so the hint panel shows the new message when it becomes visible.
        showContent(GetLocationPOIListUIWrapper.ContentType.noData);
    }
}
