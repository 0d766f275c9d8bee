/*
 * Binds one page of emoji entries to a GridView whose cells are square ImageViews sized from the
 * screen width. Each page shows ITEM_PAGE_COUNT emoji cells plus a final delete cell. mStartIndex
 * places the page inside the full list kept by EmojiPageFragment, and that fragment's
 * getDisplayCount decides which cells show an image. refresh swaps the backing list and redraws
 * the grid.
 */
package com.quanelor.rc.im.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quanelor.rc.im.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {
    private final Context cxt;

    private List<FaceEntity> datas;

    /**
     * Index of this page's first entry in the full emoji list. Adding the cell position to it
     * gives the cell's global index, which is compared with EmojiPageFragment.getDisplayCount().
     */
    private int mStartIndex;

    public EmojiGridAdapter(Context cxt, List<FaceEntity> datas, int startIndex) {
        this.cxt = cxt;

        if(datas == null)
            datas = new ArrayList<FaceEntity>(0);
        this.mStartIndex = startIndex;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // The count does not depend on datas.size(): 27 emoji cells plus one delete cell gives 28
        // cells on every page.
        return EmojiPageFragment.ITEM_PAGE_COUNT + 1;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New cells are built in code, not inflated. The ImageView itself is the cell view and
        // carries its holder as its tag, so recycled views can be reused.
        if (convertView == null) {
            holder = new ViewHolder();

            ImageView image = new ImageView(this.cxt);

            DisplayMetrics metric = image.getContext().getResources().getDisplayMetrics();
            int height = metric.heightPixels;
            int width = metric.widthPixels;
            // 通用代码（适用于不同手机尺寸的自适应），单元格边长最大120像素，内边距为边长的1/6
            int itemWidth = Math.min(120, width / 7);
            // Worked example: on a 720 px wide screen, itemWidth = min(120, 720/7 = 102) = 102 and
            // padding = 102/6 = 17. On a 1080 px screen the cap applies, giving 120 and 20.
            int padding = itemWidth / 6;
            // Prints the screen size, the cell side and the padding to standard output.
            System.out.println("\u8868\u60c5\u5355\u5143\u683c\u5c3a\u5bf8(\u50cf\u7d20), \u624b\u673a\u5c4f\u5e55="+height+"*"+width+", \u5355\u5143\u683c\u8fb9\u957f="+itemWidth+", \u5355\u5143\u683c\u5185\u8fb9\u8ddd="+padding);

            // GridView children need AbsListView.LayoutParams, and giving both sides itemWidth
            // makes the cell square.
            AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
            image.setLayoutParams(mParams);

            image.setPadding(padding, padding, padding, padding);
            image.setBackgroundResource(R.drawable.chat_face_emoji_bg);
            holder.image = image;

            convertView = holder.image;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int displayCount = EmojiPageFragment.getDisplayCount();
        int displayPos = mStartIndex + position;
        // The last cell of a page, or the cell just past the last entry overall, shows the delete
        // icon with no cell background. Example: with 54 entries, page 1 starts at 27, so position
        // 27 gives displayPos 54, which meets both conditions.
        if((position) == EmojiPageFragment.ITEM_PAGE_COUNT
                || displayPos == displayCount)
        {
            holder.image.setImageResource(R.drawable.chat_face_emoji_del_btn);
            convertView.setBackgroundDrawable(null);
        }
        else
        {
            // The fragment pads the list to a multiple of 27, so every non-delete cell of its
            // pages passes this check. Padding entries carry a null drawable, which leaves those
            // cells blank.
            if(displayPos < displayCount)
            {
                FaceEntity data = this.datas.get(position);
                Drawable image = data.getImage();
                holder.image.setImageDrawable(image);
            }
        }

        return convertView;
    }

    /**
     * 用于新的表情列表数据显示到当前UI中来使用的。
     * @param list 新的表情列表数据，为null时视为空列表
     */
    public void refresh(List<FaceEntity> list) {
        // A null list becomes an empty one, as in the constructor. notifyDataSetChanged makes the
        // GridView call getView again.
        this.datas = list==null?new ArrayList<FaceEntity>(0):list;
        notifyDataSetChanged();
    }

    /**
     * The holder is stored as the cell's tag. Its private constructor limits creation to this
     * adapter.
     */
    public static class ViewHolder {
        public ImageView image;

        private ViewHolder() {}
    }
}
