/*
 * Builds the paged emoji keyboard. initData loads the shared emoji list from the face data
 * provider and pads it with blank entries up to a whole number of pages. initWidget then cuts the
 * list into pages of 27, each a 7-column GridView with an EmojiGridAdapter, and shows them in a
 * ViewPager with one radio-button dot per page. The list lives in a static field that the adapters
 * read through getDisplayCount, so initData must run before initWidget and before any grid draws.
 * A tap on a cell reaches the listener given to setOnOperationListener as either an emoji
 * selection or a backspace.
 */
package com.quanelor.rc.im.face;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.AFragment;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.List;

/**
 * 表情页数据滚动浏览实现类。
 */
public class EmojiPageFragment extends AFragment {
    /**
     * 每个表情页上要显示的表情数（不含最后1个"删除"功能图标）
     */
    public static final int ITEM_PAGE_COUNT = 27;
    /**
     * 表情每行个数（暂时勿修改此值）。
     */
    public static final int EMOJI_COLUMNS = 7;
    /**
     * 表情每列个数（暂时勿修改此值）。
     */
    public static final int EMOJI_ROWS = 4;

    /**
     * Host activity, captured in inflaterView and used as the Context for the grids and the dots.
     */
    private Activity aty = null;

    private LinearLayout pagePointLayout;   //各图标指示点view
    private ViewPager mPagerFace; // 页面
    private GridView[] allPageViews;    // 用于填充页面的views
    private RadioButton[] pointViews;   // 用于填充各图标指示点

    /**
     * This field is static, so all instances share it and EmojiGridAdapter reads it. It holds the
     * provider's own list object, so addEmptyDatas appends blanks to that list itself.
     */
    private static List<FaceEntity> datas = null;
    private FaceBoardView.FaceOnOperationListener listener;

    // 用空表情补齐最后一页
    private static void addEmptyDatas() {
        // Worked example: with 40 entries, 40 % 27 = 13, so tmp = 27 - (40 - 27) = 14 blanks are
        // added, giving 54 entries or two full pages. A list that is already a multiple of 27,
        // including one padded earlier, gets nothing added.
        if (datas.size() % ITEM_PAGE_COUNT != 0) {
            int tmp = ITEM_PAGE_COUNT - (datas.size() - (datas.size() / ITEM_PAGE_COUNT) * ITEM_PAGE_COUNT);
            for (int i = 0; i < tmp; i++) {
                // Blank entries have an empty desc and a null image. The click handler ignores
                // them because desc is empty.
                FaceEntity task = new FaceEntity("", "", null);
                datas.add(task);
            }
        }
    }

    /**
     * The count includes the blank padding entries.
     */
    public static int getDisplayCount() {
        return datas.size();
    }

    @Override
    public View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        aty = getActivity();
        return layoutInflater.inflate(R.layout.chatting_face_emojipage_fragment, null);
    }

    @Override
    public void initData() {
        super.initData();
        datas = Const.getIMClientManager().getFaceDataProvider().getFaceDatas();
        addEmptyDatas();
    }

    @Override
    public void initWidget(View rootView) {
        super.initWidget(rootView);

        mPagerFace = rootView.findViewById(R.id.frag_pager_face);
        pagePointLayout = rootView.findViewById(R.id.frag_point);

        //---------------------------------------------------------------
        DisplayMetrics metric = rootView.getContext().getResources().getDisplayMetrics();
        int height = metric.heightPixels;
        int width = metric.widthPixels;
        // Uses the same cell side as EmojiGridAdapter so that 4 rows fit. Example: at 720 px width
        // the page is 102*4 + 15 = 423 px tall, and the extra 15 px matches the top padding set
        // below.
        int itemWidth = Math.min(120, width / EmojiPageFragment.EMOJI_COLUMNS);
        int pageViewHeight = itemWidth * EMOJI_ROWS + 15;
        System.out.println("\u8868\u60c5\u9875\u9762\u5c3a\u5bf8(\u50cf\u7d20), \u624b\u673a\u5c4f\u5e55="+height+"*"+width+", \u8868\u60c5\u9875\u9762\u9ad8\u5ea6="+pageViewHeight);

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageViewHeight);
        mPagerFace.setLayoutParams(mParams);
        mPagerFace.setPadding(0, 15, 0, 0);
        //---------------------------------------------------------------

        int pagesCount = datas.size() / ITEM_PAGE_COUNT
                + (datas.size() % ITEM_PAGE_COUNT == 0 ? 0 : 1);
        // pagesCount is size divided by 27, rounded up. After padding, the remainder term is 0;
        // for example, 54 entries give 2 pages.
        allPageViews = new GridView[pagesCount];
        pointViews = new RadioButton[pagesCount];
        for (int i = 0; i < pagesCount; ++i) {
            // Page i covers indexes [i*27, i*27+27), clipped to the list size. subList is a view
            // onto datas, so each page shares the padded entries.
            int start = i * ITEM_PAGE_COUNT;
            int end = start + ITEM_PAGE_COUNT;
            if (end > datas.size()) {
                end = datas.size();
            }
            final List<FaceEntity> itemDatas = datas.subList(start, end);
            GridView subView = new GridView(aty);
            // The page index is stored as the tag so the click handler can rebuild the global
            // index.
            subView.setTag(Integer.valueOf(i));

            EmojiGridAdapter adapter = new EmojiGridAdapter(subView.getContext(), itemDatas, start);
            subView.setNumColumns(EMOJI_COLUMNS);
            subView.setHorizontalSpacing(1);
            subView.setVerticalSpacing(1);
            subView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            subView.setCacheColorHint(0);
            // 表情页面的内边距
            subView.setPadding(2, 0, 2, 0);
            // remove列表背景
            subView.setBackgroundResource(android.R.color.transparent);
            // remove列表选择项颜色
            subView.setSelector(android.R.color.transparent);
            subView.setVerticalScrollBarEnabled(false);
            subView.setGravity(Gravity.CENTER);
            subView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            subView.setAdapter(adapter);
            subView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // The global index is page * 27 + position; for example, page 1, position 3
                    // gives 30. Position 27, or a global index at or past the count, counts as the
                    // delete cell and sends a backspace.
                    int tag = (Integer) parent.getTag();
                    int itemPos = tag * ITEM_PAGE_COUNT + position;
                    int displayCount = EmojiPageFragment.getDisplayCount();

                    if ((position) != EmojiPageFragment.ITEM_PAGE_COUNT
                            && itemPos < displayCount) {
                        FaceEntity entity = itemDatas.get(position);
                        // Blank padding entries, which have an empty desc, are ignored. Nothing is
                        // sent while no listener is set.
                        if (!TextUtils.isEmpty(entity.getDesc()) && listener != null)
                            listener.selectedIEmoji(entity);
                    } else {
                        if (listener != null)
                            listener.selectedBackSpaceInIEmoji();
                    }
                }
            });

            allPageViews[i] = subView;

            RadioButton pointItemView = new RadioButton(aty);
            pointItemView.setBackgroundResource(R.drawable.selector_chat_face_pager_indicator);
            // Each dot is 5 dp square, and every dot except the first gets a 6 dp left gap.
            RadioGroup.LayoutParams lightImageMarginParams = new RadioGroup.LayoutParams(ToolKits.dip2px(aty, 5.0f), ToolKits.dip2px(aty, 5.0f));
            if (i != 0)
                lightImageMarginParams.leftMargin = ToolKits.dip2px(aty, 6.0f);
            pagePointLayout.addView(pointItemView, lightImageMarginParams);
            // The first dot starts checked to match the initial page.
            if (i == 0)
                pointItemView.setChecked(true);
            pointViews[i] = pointItemView;
        }

        FacePagerAdapter mPagerAdapter = new FacePagerAdapter(allPageViews);
        mPagerFace.setAdapter(mPagerAdapter);
        mPagerFace.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes pointViews, which has one dot per page, and the dot for the
                // page now shown is checked.
                pointViews[position].setChecked(true);
            }
        });

    }

    /**
     * 表情页ViewPager里的适配器，用来存放GridView和相关的视图。
     */
    public static class FacePagerAdapter extends PagerAdapter {
        // 用来显示表情视图的GridView的集合
        private final GridView[] gridViewList;

        // 构造方法
        public FacePagerAdapter(GridView[] views) {
            // The pages are built once in initWidget. This adapter only attaches and detaches
            // those same GridViews.
            this.gridViewList = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // 移除一个给定位置的页面。适配器有责任从容器中删除这个视图。 这是为了确保在finishUpdate(viewGroup)
            // 返回时视图能够被移除。
            ((ViewPager) container).removeView(gridViewList[position]);
        }

        @Override
        public int getCount() {
            return gridViewList.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // 这个方法用来实例化页卡
            ((ViewPager) container).addView(gridViewList[position]);

            // The page view itself is returned as the key object, which is what the identity check
            // in isViewFromObject relies on.
            return gridViewList[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // 一般为固定返回
            return view == object;
        }
    }

    /**
     * 设置表情操作时的监听器。
     *
     * @param listener the listener to set
     */
    public void setOnOperationListener(FaceBoardView.FaceOnOperationListener listener) {
        // The listener is read at click time, so it can be set before or after initWidget.
        this.listener = listener;
    }
}
