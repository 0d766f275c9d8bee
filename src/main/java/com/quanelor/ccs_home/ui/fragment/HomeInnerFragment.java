package com.quanelor.ccs_home.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.adapter.HomeRecyclerViewAdapter;
import com.quanelor.ccs_home.bean.CalendarBean;
import com.quanelor.ccs_home.bean.HomeItemBean;
import com.quanelor.ccs_home.bean.NoticeBean;
import com.quanelor.ccs_home.bean.RecommendBean;
import com.quanelor.ccs_home.bean.TodoBean;
import com.quanelor.cs.base.data.data.UserInfoData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ApiManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

public class HomeInnerFragment extends Fragment {

    /**
     * Set from the "tag" argument in onViewCreated; every switch and check below depends on it, so
     * it has to be set before initViews runs.
     */
    public String tag;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public HomeRecyclerViewAdapter adapter;
    public LinearLayout nullDataView;

    /**
     * Per instance, so tabs do not share them. A load sets one of them, and showItems reads both to
     * decide between replacing and appending, then clears both.
     */
    public boolean refreshing;
    public boolean loadingMore;

    /**
     * Handed to the adapter in initViews; showItems edits it in place so the adapter keeps the
     * same reference.
     */
    public List<HomeItemBean> items = new ArrayList<HomeItemBean>();

    public HomeInnerFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_inner_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Views and listeners are wired only when arguments exist, so the tag and the views both
        // depend on the fragment being created with a bundle.
        if (args != null) {
            tag = args.getString("tag");
            initViews();
        }
    }

    public void initViews() {
        recyclerView = getView().findViewById(R.id.app_fragment_inner_fragment_home_recycler_view);
        refreshLayout = getView().findViewById(R.id.app_fragment_inner_fragment_home_refresh_layout);
        nullDataView = getView().findViewById(R.id.app_fragment_inner_fragment_home_null_data);

        // A pull sets refreshing before loading page 0, so showItems replaces the list rather than
        // appending.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadData(false);
            }
        });

        // Each tag gets its own row layout; the case label is spelled "calender", so only that
        // argument value selects the calendar layout, and unknown tags fall back to the
        // recommendation layout.
        switch (tag) {
            case "notice":
                adapter = new HomeRecyclerViewAdapter(R.layout.new_item_notice_inner_home_fragment, items, tag);
                break;
            case "calender":
                adapter = new HomeRecyclerViewAdapter(R.layout.new_item_calendar_home_fragment, items, tag);
                break;
            case "recommend":
                adapter = new HomeRecyclerViewAdapter(R.layout.new_item_recommend_inner_home_fragment, items, tag);
                break;
            case "todo":
                adapter = new HomeRecyclerViewAdapter(R.layout.new_item_todo_inner_home_fragment, items, tag);
                break;
            default:
                adapter = new HomeRecyclerViewAdapter(R.layout.new_item_recommend_inner_home_fragment, items, tag);
                break;
        }

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToastUtils.showShort("点击了");
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // only notices and recommendations are paged
                if (tag.equals("notice") || tag.equals("recommend")) {
                    loadingMore = true;
                    loadData(true);
                } else {
                    // Other tabs end paging at once, so the adapter stops asking for more.
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (items.size() == 0 || tag.equals("todo")) {
            refreshing = true;
            refreshLayout.setRefreshing(true);
            loadData(false);
        }
    }

    /**
     * Page 0 on refresh. On load-more, the page is size / 10; with 20 items that gives 2.
     * Notices then request page + 1, recommends request page as is.
     */
    public final void loadData(boolean needLoadMore) {
        int page = 0;
        if (needLoadMore) {
            page = items.size() / 10;
        }
        switch (tag) {
            case "notice":
                loadNotices("gonggao", page + 1, 10);
                break;
            case "calender":
                // The calendar ignores paging and asks for the current month as year-MM: month 3
                // becomes "03" and month 11 stays "11", with the + 1 needed because Calendar.MONTH
                // counts from 0.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                String format = month > 9 ? String.valueOf(month) : "0" + month;
                loadCalendar(year + "-" + format);
                break;
            case "recommend":
                loadRecommends(10, page);
                break;
            case "todo":
                loadTodos();
                break;
            default:
                // An unknown tag makes no request.
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void showItems(List<? extends HomeItemBean> items) {
        // The empty view shows when the response is null, or when it is empty and nothing is
        // already listed; an empty page while items are shown keeps the list visible.
        boolean nullData = true;
        if (items != null) {
            if (items.size() == 0) {
                if (this.items == null || this.items.size() == 0) {
                    nullData = true;
                } else {
                    nullData = false;
                }
            } else {
                nullData = false;
            }
        }
        if (nullData) {
            nullDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            nullDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Refresh replaces the whole list. On load-more, a full page of 10 is appended and
            // paging stays open, while a shorter page is appended and marks the end of paging: 20
            // items plus a page of 4 gives 24 and no further load-more calls.
            if (refreshing) {
                this.items.clear();
                this.items.addAll(items);
                adapter.getLoadMoreModule().loadMoreComplete();
            } else if (loadingMore && items.size() == 10) {
                this.items.addAll(items);
                adapter.getLoadMoreModule().loadMoreComplete();
            } else if (loadingMore && items.size() < 10) {
                this.items.addAll(items);
                adapter.getLoadMoreModule().loadMoreEnd();
            }
            adapter.notifyDataSetChanged();
        }
        // Whichever path was taken, the spinner stops and both flags clear, so the next load
        // starts from a known state.
        refreshLayout.setRefreshing(false);
        refreshing = false;
        loadingMore = false;
    }


    public final void loadNotices(String type, int pageNo, int pageSize) {
        // Notices are requested by tenant, user, type and page; the response's data list goes to
        // showItems and any error to onLoadFailed.
        ApiManager.getApi()
                .getNotices(UserInfoData.getTenantId(), UserInfoData.getUserId(), type, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NoticeBean>() {
                    @Override
                    public void accept(NoticeBean noticeBean) throws Throwable {
                        if (noticeBean != null) {
                            showItems(noticeBean.getData());
                        }
                    }
                }, this::onLoadFailed);
    }

    /**
     * Shared error path for all four loaders: it clears the spinner and flags, and on a failed
     * load-more marks the footer as failed while keeping the current items.
     */
    private void onLoadFailed(Throwable throwable) {
        refreshLayout.setRefreshing(false);
        if (loadingMore) {
            adapter.getLoadMoreModule().loadMoreFail();
        }
        refreshing = false;
        loadingMore = false;
    }

    public final void loadRecommends(int pageSize, int pageNo) {
        // Recommendations send page size before page number, the reverse order of notices, and
        // their items come from the response's value list.
        ApiManager.getApi()
                .getRecommends(UserInfoData.getTenantId(), UserInfoData.getUserId(), pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecommendBean>() {
                    @Override
                    public void accept(RecommendBean recommendBean) throws Throwable {
                        if (recommendBean != null) {
                            showItems(recommendBean.getValue());
                        }
                    }
                }, this::onLoadFailed);
    }

    public final void loadTodos() {
        ApiManager.getApi()
                .getTodos(UserInfoData.getTenantId(), UserInfoData.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TodoBean>() {
                    @Override
                    public void accept(TodoBean todoBean) throws Throwable {
                        if (todoBean != null) {
                            showItems(todoBean.getRows());
                        }
                    }
                }, this::onLoadFailed);
    }

    /**
     * Takes the month as the year-MM string built in loadData and shows the returned list
     * directly.
     */
    public final void loadCalendar(String month) {
        ApiManager.getApi()
                .getCalendar(UserInfoData.getTenantId(), UserInfoData.getUserId(), month)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CalendarBean>>() {
                    @Override
                    public void accept(List<CalendarBean> calendarBeans) throws Throwable {
                        if (calendarBeans != null) {
                            showItems(calendarBeans);
                        }
                    }
                }, this::onLoadFailed);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && tag.equals("todo")) {
            refreshing = true;
            loadData(false);
        }
    }
}
