/*
 * Builds an endless image carousel: a FrameLayout stacks a ViewPager under a row of indicator dots
 * pinned to the bottom centre. setViewList wraps the views in ViewListAdapter, whose count is
 * Integer.MAX_VALUE and which maps each position to view position % pageCount, so swiping never
 * reaches an end. updateIndicator rebuilds and highlights the dots on every page selection and
 * adapter data change. Auto play posts message 1000 to a PageHandler on the main looper, which
 * advances one page per loopInterval. Touching the pager, detaching the view or turning auto play
 * off removes the pending message. loopInterval is static, so one value governs every banner.
 */
package com.quanelor.ccs_home.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanelor.ccs_home.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerView extends FrameLayout {
    /**
     * 指示器容器
     */
    public LinearLayout indicatorLayout = null;
    /**
     * 过度视图
     */
    public ViewPager viewPager = null;
    /**
     * 图片数量
     */
    public int viewCount;
    /**
     * 自动滑动触发器
     */
    public PageHandler autoScrollHandler = null;
    /**
     * 是否自动滑动
     */
    private boolean autoPlay = false;
    /**
     * 自动滑动间隔
     */
    public static long loopInterval = 5000;

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Children are created and added in the constructor, so viewPager and indicatorLayout are
        // non-null before any setter runs.
        initLayout();
    }

    public final void initLayout() {
        this.initViewPager();
        this.initIndicator();
        // The indicator row is added after the pager, so it is drawn on top of the pages.
        this.addView(viewPager);
        this.addView(indicatorLayout);
    }

    /**
     * 初始化指示器
     * Init the indicator
     */
    public final void initIndicator() {
        indicatorLayout = new LinearLayout(this.getContext());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // CENTER_HORIZONTAL and BOTTOM use separate bits, so adding them below gives the same
        // value as OR-ing them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        //设置显示在页面的下方
        params.gravity = Gravity.CENTER_HORIZONTAL + Gravity.BOTTOM;
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.kit_dp_9);
        // The left padding matches each dot's right margin, so the row sits evenly around the
        // centre.
        indicatorLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.kit_dp_9), 0, 0, 0);
        indicatorLayout.setLayoutParams(params);
    }

    /**
     * 初始化过渡页面
     * Init the viewpager
     */
    public final void initViewPager() {
        viewPager = new ViewPager(this.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(params);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the current page after both swipes and
                // automatic advances.
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //按下时暂停自动滑动，抬起后重新开始
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A finger held on the pager cancels the pending advance, so the page does
                        // not move under the touch.
                        if (autoScrollHandler != null && autoScrollHandler.hasMessages(1000)) {
                            autoScrollHandler.removeMessages(1000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (autoScrollHandler != null && autoPlay) {
                            // Restarts the full interval from the moment of release, and only
                            // while autoPlay is on.
                            autoScrollHandler.sendEmptyMessageDelayed(1000, loopInterval);
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });
    }

    /**
     * 自动播放
     *
     * @param isAuto is auto play or not
     */
    public void setAutoPlay(boolean isAuto) {
        // Can be called before or after setViewList; until an adapter is set, the handler just
        // reposts without paging.
        autoPlay = isAuto;
        if (isAuto) {
            if (autoScrollHandler == null) {
                autoScrollHandler = new PageHandler(this);
            }
            // Pending copies of message 1000 are dropped first, so only one is queued.
            autoScrollHandler.removeMessages(1000);
            autoScrollHandler.sendEmptyMessageDelayed(1000, loopInterval);
        } else {
            // Turning auto play off keeps the handler for reuse and only drops the pending
            // message.
            if (autoScrollHandler != null && autoScrollHandler.hasMessages(1000)) {
                autoScrollHandler.removeMessages(1000);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loop when the view returns to a window, but only if auto play was enabled
        // earlier and created the handler.
        if (autoPlay && autoScrollHandler != null) {
            autoScrollHandler.removeMessages(1000);
            autoScrollHandler.sendEmptyMessageDelayed(1000, loopInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (autoScrollHandler != null) {
            // With no message queued, the handler posts nothing more, so a detached banner stops
            // paging.
            autoScrollHandler.removeMessages(1000);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 更新指示器
     * update the indicator
     *
     */
    public final void updateIndicator() {
        // Returns early until setViewList has stored a non-empty list, which also means viewCount
        // is non-zero for the modulo below.
        if (this.viewList == null || this.viewList.size() == 0) {
            return;
        }

        // Brings the dot count to viewCount. With 2 dots and viewCount 5, addSub is -3, so three
        // dots are added. With 5 dots and viewCount 3, addSub is 2, so the first child is removed
        // twice.
        if (indicatorLayout.getChildCount() != viewCount) {
            int addSub = indicatorLayout.getChildCount() - viewCount;
            boolean isAdd = addSub < 0;
            addSub = Math.abs(addSub);
            for (int i = 0; i < addSub; i++) {
                if (isAdd) {
                    ImageView point = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.kit_dp_9);
                    point.setLayoutParams(params);
                    point.setBackgroundResource(R.drawable.kit_banner_point);
                    indicatorLayout.addView(point);
                } else {
                    indicatorLayout.removeViewAt(0);
                }
            }
        }
        // 设置某一个indicator ...
        int selectIndex = viewPager.getCurrentItem();
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Maps the adapter position back to a view index: at item 7 with 3 views, dot 1 is
            // highlighted and every other dot is reset.
            if (i == (selectIndex % viewCount)) {
                indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.kit_banner_point_select);
            } else {
                indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.kit_banner_point);
            }
        }
    }

    /**
     * 指示器的更新
     */
    public DataSetObserver dataSetObserver = new DataSetObserver() {
        // Registered on each adapter passed to setAdapter, so notifyDataSetChanged on that adapter
        // redraws the dots.
        @Override
        public void onChanged() {
            super.onChanged();
            updateIndicator();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(dataSetObserver);
        // Called right away because no page-selected event fires for the initial page.
        updateIndicator();
    }

    /**
     * Passing false leaves any transformer already set in place.
     */
    public void setTransformAnim(boolean isTransformAnim) {
        if (isTransformAnim)
            viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Pages within one page of the centre rotate about their bottom centre by 20
                    // degrees per page of offset; for example, position -0.5 gives -10 degrees.
                    // Pages farther out are reset to 0.
                    if (position < -1) { // [-Infinity,-1)
                        // This page is way off-screen to the left.
                        page.setRotation(0);

                    } else if (position <= 1) { // [-1,1]
                        // Rotate the page around its bottom center
                        if (position < 0) {
                            page.setPivotX(page.getMeasuredWidth() * 0.5f);
                            page.setPivotY(page.getMeasuredHeight());
                            page.setRotation(20 * position);
                        } else {
                            page.setPivotX(page.getMeasuredWidth() * 0.5f);
                            page.setPivotY(page.getMeasuredHeight());
                            page.setRotation(20 * position);
                        }
                    } else { // (1,+Infinity]
                        // This page is way off-screen to the right.
                        page.setRotation(0);
                    }
                }
            });
    }

    /**
     * 设置要显示的view
     * Set the views to display
     *
     * @param viewList basic views
     */

    public List<View> viewList;

    public void setViewList(List<View> viewList) {
        this.viewList = viewList;
        // The list is stored even when it is null or empty, but then no adapter is set and
        // viewCount keeps its previous value.
        if (viewList == null || viewList.size() == 0) {
            return;
        }
        this.viewCount = viewList.size();
        ViewListAdapter viewListAdapter = new ViewListAdapter(viewList);
        setAdapter(viewListAdapter);
    }

    public class ViewListAdapter extends PagerAdapter {
        public List<View> views;
        public int pageCount = 0;

        public ViewListAdapter(List<View> viewList) {
            this.views = viewList;
            // pageCount is fixed here, so later changes to the list's size are not seen by the
            // position mapping.
            pageCount = viewList.size();
        }

        @Override
        public int getCount() {
            // The effectively endless count lets positions keep growing, and position % pageCount
            // turns them into list indices; for example, position 7 with 3 views gives view 1.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == o;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // With three or fewer views, the view leaving one position can be the same object
            // shown at another position the pager still keeps, so it is left attached.
            // instantiateItem moves it when it is needed elsewhere.
            if (views.size() > 3) {
                container.removeView(views.get(position % pageCount));
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A view can have only one parent, so it is detached from wherever it is before being
            // added at the new position.
            ViewGroup parent = (ViewGroup) views.get(position % pageCount).getParent();
            if (parent != null) {
                parent.removeView(views.get(position % pageCount));
            }
            container.addView(views.get(position % pageCount));
            return views.get(position % pageCount);
        }

    }

    public static class PageHandler extends Handler {
        public WeakReference<BannerView> viewRef;

        public PageHandler(BannerView pager) {
            // Bound to the main looper, so paging happens on the UI thread whichever thread
            // constructs the handler.
            super(Looper.getMainLooper());
            // The weak reference lets the view be collected while a message is still queued; once
            // the view is gone, handleMessage posts nothing more and the loop ends.
            viewRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (viewRef == null) {
                return;
            }
            BannerView bannerView = viewRef.get();
            if (bannerView != null && bannerView.getViewPager() != null && bannerView.getViewPager().getAdapter() != null
                    && bannerView.getViewPager().getAdapter().getCount() > 0) {
                int count = bannerView.getViewPager().getAdapter().getCount();
                // count is Integer.MAX_VALUE here, so the modulo wraps back to 0 only at the very
                // last position.
                int next = (bannerView.getViewPager().getCurrentItem() + 1) % count;
                bannerView.getViewPager().setCurrentItem(next);
                // Both branches post again while the view is alive, so the loop keeps running
                // until message 1000 is removed.
                sendEmptyMessageDelayed(1000, BannerView.getLoopInterval());
            } else if (bannerView != null) {
                sendEmptyMessageDelayed(1000, BannerView.getLoopInterval());
            }
        }
    }

    private ViewPager getViewPager() {
        return viewPager;
    }

    private static long getLoopInterval() {
        return loopInterval;
    }

    /**
     * The field is static, so this changes the interval for every banner; a message already queued
     * keeps the delay it was posted with.
     */
    public static void setLoopInterval(long loopInterval) {
        BannerView.loopInterval = loopInterval;
    }
}
