/*
 * Shows a grid of application entries under a header that holds an image carousel, and fills both
 * from two network calls. On each resume the fragment requests the application list and the
 * carousel list. Application JSON goes to parseApps, which skips a response identical to the last
 * one it parsed and rebuilds applicationBeans as group headers. Both subscriptions are collected
 * in one CompositeDisposable that onPause clears, so results stop arriving while the fragment is
 * paused.
 */
package com.quanelor.ccs_home.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.adapter.AppsAdapter;
import com.quanelor.ccs_home.bean.AppBean;
import com.quanelor.ccs_home.bean.ApplicationBean;
import com.quanelor.ccs_home.bean.CarouseListBean;
import com.quanelor.ccs_home.ui.view.BannerView;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import unnamed.HomeApiClient;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class AppFragment extends Fragment implements OnItemClickListener {
  public BannerView bannerView;
  /**
   * Local drawables the header banner shows from initViews until loadCarousel replaces them with
   * network images.
   */
  public int[] bannerImageIds = {R.drawable.onelunbo, R.drawable.twolunbo};
  /**
   * The adapter and the span-size lookup both read this same list, so every change must be
   * followed by an adapter notify.
   */
  public List<ApplicationBean> applicationBeans;
  public AppsAdapter adapter;
  public View headerView;
  public RecyclerView recyclerView;
  /**
   * Each carousel response is compared with this bean by equals, and the banner is rebuilt only
   * when they differ.
   */
  public CarouseListBean carouselBean;
  /**
   * Raw JSON of the last application list that parsed fully, kept so repeated resumes with an
   * unchanged response do no work.
   */
  public String lastData;
  /**
   * clear() in onPause disposes the handles but leaves the container usable, so subscriptions
   * added on the next resume are still accepted.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // initViews reads getView(), which is only non-null from this callback on.
    initViews();
  }

  public final void loadApps() {
    // The request runs on the IO scheduler and the callbacks on the main thread, so parseApps may
    // touch the adapter directly.
    HomeApiClient.getService()
      .getApplications(UserInfoData.getTenantId(), UserInfoData.getUserId())
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        new Observer<ResponseBody>() {

          @Override
          public void onNext(ResponseBody responseBody) {
            try {
              // string() reads the whole body into memory; an IOException is only printed and the
              // list keeps its current contents.
              String data = responseBody.string();
              parseApps(data);
            } catch (IOException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onSubscribe(Disposable handle) {
            // Registering the handle lets onPause cancel a request that is still in flight.
            disposables.add(handle);
          }

          @Override
          public void onComplete() {
            Log.v("AppFragment", "onComplete");
          }

          @Override
          public void onError(Throwable e) {}
        });
  }

  public final void loadCarousel() {
    // No schedulers are set here, so the callbacks run on whatever thread the service emits on.
    HomeApiClient.getService()
      .getCarousels(UserInfoData.getTenantId(), UserInfoData.getUserId())
      .subscribe(
        new Observer<CarouseListBean>() {

          @Override
          public void onNext(CarouseListBean carouseListBean) {
            List<View> views = new ArrayList<>();
            // Autoplay is stopped first and only restarted after a new view list is set; a null,
            // unsuccessful or equal response leaves it stopped.
            bannerView.setAutoPlay(false);
            if (carouseListBean != null
              && carouseListBean.isSuccess()
              && !carouseListBean.equals(carouselBean)) {

              // One full-size ImageView per entry, filled asynchronously by Glide, so a list of
              // three entries gives a three-page banner.
              for (CarouseListBean.ListBean listBean : carouseListBean.getList()) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(requireContext()).load(listBean.getImgUrl()).into(imageView);
                views.add(imageView);
              }

              bannerView.setViewList(views);
              bannerView.setAutoPlay(true);
            }
          }

          @Override
          public void onSubscribe(Disposable handle) {
            disposables.add(handle);
          }

          @Override
          public void onError(Throwable e) {}

          @Override
          public void onComplete() {}
        });
  }

  public void initViews() {
    recyclerView = getView().findViewById(R.id.fragmentApp_recyclerView);

    // 应用列表初始化
    applicationBeans = new ArrayList<>();
    // A type-1 item spans the full width; parseApps clears it together with the rest of the list
    // when new data arrives.
    applicationBeans.add(new ApplicationBean(1));
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
    adapter = new AppsAdapter(applicationBeans);
    // The grid has 4 columns: types 1 and 2 take all 4 spans as full-width rows, while any other
    // type takes 1, so four such items share a row.
    adapter.setGridSpanSizeLookup((gridLayoutManager, viewType, position) -> {
      int itemType = applicationBeans.get(position).getItemType();
      switch (itemType) {
        default:
          return 1;
        case 2:
        case 1:
          return 4;
      }
    });

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(this);

    // 增加headerView
    headerView =
      LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_app_header, null);
    List<View> imageViews = new ArrayList<>();
    for (int i = 0; i < bannerImageIds.length; i++) {
      ImageView imageView = new ImageView(getContext());
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      imageView.setImageResource(bannerImageIds[i]);
      imageViews.add(imageView);
    }
    bannerView = headerView.findViewById(R.id.fragmentApp_bannerView);
    bannerView.setViewList(imageViews);
    bannerView.setAutoPlay(true);
    adapter.setHeaderView(headerView);
  }

  @Override
  @Nullable
  public View onCreateView(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_app, container, false);
  }

  /**
   * Skipped for null or for the same text as lastData. applicationBeans is cleared before parsing.
   * lastData is updated only after every group has been added; the adapter is notified either way. A parse failure
   * leaves lastData as it was, so the same data is tried again on the next resume.
   */
  @SuppressLint("NotifyDataSetChanged")
  public void parseApps(String jsonString) {
    try {
      // A null body or text equal to lastData leaves the list and the adapter untouched.
      if (jsonString != null && !jsonString.equals(lastData)) {
        applicationBeans.clear();

        List<AppBean> appBeans = JSON.parseArray(jsonString, AppBean.class);
        for (AppBean appBean : appBeans) {

          // Each group becomes a type-2 entry, which the span lookup draws as a full-width row.
          applicationBeans.add(new ApplicationBean(appBean.getName(), 2));
          for (AppBean.ModulesBean modulesBean : appBean.getModules()) {
            final int version = modulesBean.getVersion();
            // Only modules whose version is at or below the installed app's version code reach the
            // name check.
            if (AppUtils.getAppVersionCode() >= version) {
              // 比较结果未使用
              modulesBean.getName().equals("办件");
            }
          }
        }

        lastData = jsonString;
        adapter.notifyDataSetChanged();
      }
    } catch (Exception exception) {
      adapter.notifyDataSetChanged();
      ToastUtils.showShort("出现点问题...");
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
    ApplicationBean applicationBean = applicationBeans.get(i);
    // Only type-3 entries react to a tap, navigating by the entry's name; other types are ignored.
    if (applicationBean.getItemType() == 3) {
      ProviderUtils.getNavigationProvider().navigateWithName(applicationBean.getName());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Both loads repeat on every resume; parseApps drops an unchanged application list, and
    // loadCarousel skips a carousel equal to carouselBean.
    loadApps();
    loadCarousel();
  }

  @Override
  public void onPause() {
    // Clearing before super.onPause stops pending callbacks from updating views while the fragment
    // is paused.
    disposables.clear();
    super.onPause();
  }
}
