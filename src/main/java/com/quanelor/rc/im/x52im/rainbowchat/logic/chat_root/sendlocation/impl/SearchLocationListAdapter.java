/*
 * Shows keyword search results as rows that reuse the nearby-place row layout with the check box
 * hidden, highlighting the first occurrence of the keyword in each title and address. setList
 * swaps in a new list and keyword together and redraws. A row click only passes its position to
 * the registered listener; no selection state is kept. Each address line is the province, city,
 * district and snippet joined without separators.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.impl;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils.LocationOnItemClickLisenter;

import java.util.List;

/**
 * 用来显示用户输入关键字后过滤出的地址列表的adapter。
 */
public class SearchLocationListAdapter extends RecyclerView.Adapter<SearchLocationListAdapter.MyHolder> {
    private final static String TAG = SearchLocationListAdapter.class.getSimpleName();

    /**
     * 用户输入的搜索关键字。
     */
    private String userInput = "";

    private Context mContext;
    private List<PoiItem> mList;

    // implements for addItemClickListener issue of Recycler.Adapter
    private LocationOnItemClickLisenter mOnItemClickLisenter;

    public SearchLocationListAdapter(Context mContext, List<PoiItem> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The keyword is stored before the notify, so rebound rows highlight the new keyword.
     */
    public void setList(List<PoiItem> mList, String userInput) {
        this.userInput = userInput;
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setOnItemClickLisenter(LocationOnItemClickLisenter mOnItemClickLisenter) {
        this.mOnItemClickLisenter = mOnItemClickLisenter;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.itemView.setTag(position);
        PoiItem item = mList.get(position);

        // 对此结果列表，无须显示CheckBox
        holder.mCheckBox.setVisibility(View.GONE);

        // 显示地点名称，并高亮其中的关键字
        String titleVal = item.getTitle();
        // With an empty or null keyword the title is shown as plain text.
        if (TextUtils.isEmpty(userInput)) {
            holder.mTvTitle.setText(titleVal);
        } else {
            holder.mTvTitle.setText(colorForKeyword(titleVal, userInput));
        }

        String detailVal = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
        // Every address goes through colorForKeyword. With an empty keyword, contains("") is true
        // at index 0, so the whole text lands in the after part and comes back as parsed HTML with
        // nothing highlighted.
        holder.mTvMessage.setText(colorForKeyword(detailVal, userInput));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike GetLocationPOIListAdapter, no selection is stored here.
                int position = (int) v.getTag();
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

    /**
     * 对关键字的color值变色支持。
     *
     * @param origHint 检索出来的搜索结果条目中要显示的原始文字
     * @param key      要显示为其它color的文字关键字
     * @return 以html字符串方式返回修改好颜色后的文本
     */
    private static CharSequence colorForKeyword(String origHint, String key) {
        // A null text is returned as null and setText receives it.
        if (origHint == null) {
            return origHint;
        }

        try {
            if (origHint.contains(key)) {
                // Only the first occurrence is highlighted, and matching is case-sensitive.
                // Example: origHint "A&B" with key "B" gives startIndex 2 and endIndex 3, so
                // before is "A&amp;", keyword is "B" and after is "", producing A&amp;<font
                // color=#c1342d>B</font>.
                int startIndex = origHint.indexOf(key);
                int endIndex = startIndex + key.length();
                // 原始文字需转义后再拼入html
                String before = TextUtils.htmlEncode(origHint.substring(0, startIndex));
                String keyword = TextUtils.htmlEncode(origHint.substring(startIndex, endIndex));
                String after = TextUtils.htmlEncode(origHint.substring(endIndex, origHint.length()));
                String hintInHtml = before + "<font color=#c1342d>" + keyword + "</font>" + after;
                // Html.fromHtml decodes the escaped parts back to their characters and applies the
                // font color as a span.
                return Html.fromHtml(hintInHtml);
            }
        } catch (Exception e) {
            // For example, a null key makes contains throw a NullPointerException; it is logged
            // here and the plain text is returned.
            Log.w(TAG, e);
        }
        return origHint;
    }

}
