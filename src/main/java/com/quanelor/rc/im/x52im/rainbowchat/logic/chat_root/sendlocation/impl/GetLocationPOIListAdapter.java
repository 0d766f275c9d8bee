/*
 * Binds a list of PoiItem results into selectable rows, each with a title, an address line and a
 * check box that is ticked only on the selected row. The list is held by reference, so the owner
 * changes it in place and then calls notifyDataSetChangedAndResetSelection. A row click goes
 * through setSelectPosition, which redraws every row and runs the afterSetSelectPosition hook, and
 * then the position is passed to the registered listener. getSelectedItem turns the chosen row
 * into a LocationMeta.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils.LocationOnItemClickLisenter;

import java.util.List;
import unnamed.FileSizeFormatter;


/**
 * 用来显示用户所在的周边小区列表的adapter.
 */
public class GetLocationPOIListAdapter extends RecyclerView.Adapter<GetLocationPOIListAdapter.MyHolder> {
    private final static String TAG = GetLocationPOIListAdapter.class.getSimpleName();

    private Context mContext;
    private List<PoiItem> mList;

    /**
     * -1 means no row is chosen; getSelectedItem then falls back to the first row.
     */
    private int selectPosition = -1;
    // implements for addItemClickListener issue of Recycler.Adapter
    private LocationOnItemClickLisenter mOnItemClickLisenter;

    public GetLocationPOIListAdapter(Context mContext, List<PoiItem> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty one.
        return mList == null ? 0 : mList.size();
    }

    public int getSelectPositon() {
        return selectPosition;
    }

    /**
     * 返回当前选中的item数据（未选中时取第1条），列表为空时返回null。
     *
     * @see LocationOnItemClickLisenter
     * @see LocationMeta
     */
    public LocationMeta getSelectedItem() {
        // Stays null when the list is null or empty, so callers must handle a null result.
        LocationMeta lm = null;
        if (mList != null && mList.size() > 0) {
            int sp = getSelectPositon();
            // Example: with no selection (-1) and three items, sp becomes 0 and the first item is
            // returned.
            if (sp < 0) {
                sp = 0;
            } else if (sp > mList.size()) {
                sp = mList.size();
            }

            PoiItem item = mList.get(sp);
            lm = new LocationMeta();
            lm.setLocationTitle(item.getTitle());
            lm.setLatitude(item.getLatLonPoint().getLatitude());
            lm.setLongitude(item.getLatLonPoint().getLongitude());

            // 自定义的地址条目直接使用其用于显示的内容
            if (item instanceof GetLocationPOIEntity) {
                // Unlike onBindViewHolder, no longitude/latitude text is substituted here, so a
                // null display string goes into the LocationMeta as is.
                lm.setLocationContent(((GetLocationPOIEntity) item).getContentForShow());
            }
            // 否则内容格式为：“省+市+区+地址描述”
            else {
                lm.setLocationContent(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
            }
        }
        return lm;
    }

    public void notifyDataSetChangedAndResetSelection() {
        // The selection is cleared before the redraw so an old index is never applied to the
        // replaced data; this reset also runs the afterSetSelectPosition hook.
        setSelectPosition(-1);
        super.notifyDataSetChanged();
    }

    public void setOnItemClickLisenter(LocationOnItemClickLisenter mOnItemClickLisenter) {
        this.mOnItemClickLisenter = mOnItemClickLisenter;
    }

    public void setSelectPosition(int position) {
        // Every row is rebound so the check box of the previous selection clears. The hook runs
        // only after this, so it sees the new position.
        this.selectPosition = position;
        super.notifyDataSetChanged();
        afterSetSelectPosition();
    }

    /**
     * Empty hook called after every selection change, including resets to -1;
     * GetLocationPOIListUIWrapper overrides it to reach its own abstract callback.
     */
    public void afterSetSelectPosition() {
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The click listener reads the position back from this tag, so it acts on the position
        // this view was last bound to.
        holder.itemView.setTag(position);
        PoiItem item = mList.get(position);
        // 显示本条记录是否被选中的状态
        if (position == getSelectPositon()) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }
        // 显示地点名称
        holder.mTvTitle.setText(item.getTitle());

        // 显示地址的详情
        String address;
        if (item instanceof GetLocationPOIEntity) {
            address = ((GetLocationPOIEntity) item).getContentForShow();
        } else {
            address = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
        }
        // 没有详细地址内容时改为显示经度、纬度信息
        if (FileSizeFormatter.isBlank(address, true)) {
            address = "经度：" + item.getLatLonPoint().getLongitude() + " 纬度：" + item.getLatLonPoint().getLatitude();
        }
        holder.mTvMessage.setText(address);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Selection is updated before the listener runs, so getSelectedItem already
                // reflects this click inside onItemClick.
                setSelectPosition(position);
                if (mOnItemClickLisenter != null) {
                    mOnItemClickLisenter.onItemClick(position);
                }
            }
        });
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.chatting_get_location_pio_item, parent, false));
    }

    /**
     * Same row layout ids as SearchLocationListAdapter.MyHolder, which reuses the same layout.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView mTvTitle;
        public TextView mTvMessage;
        public CheckBox mCheckBox;

        public MyHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.chatting_get_location_pio_item_tv_title);
            mTvMessage = itemView.findViewById(R.id.chatting_get_location_pio_item_tv_message);
            mCheckBox = itemView.findViewById(R.id.chatting_get_location_pio_item_checkBox);
        }
    }

}
