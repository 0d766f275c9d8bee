/*
 * Lets the user pick a place on an AMap map and returns it to the caller as a LocationMeta.
 * initPermission runs right after super.onCreate, and its callbacks use the two wrappers created
 * in initViews. The first location fix moves the camera to the user, places a marker and loads a
 * page of nearby POIs. A user drag ends in onCameraChangeFinish, which reverse-geocodes the new
 * map center into the list. The shared flag isSearchData keeps the camera moves made by the code
 * itself from starting that lookup. Send hides the marker, takes a map screenshot, saves and
 * uploads it, then sets the result and finishes.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.eva.framework.dto.DataFromServer;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.impl.GetLocationPOIListUIWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.impl.GetMyselfLocationWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils.LocationOnItemClickLisenter;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils.LocationUtils;
import com.quanelor.rc.im.x52im.rainbowchat.permission.PermissionManager;
import com.quanelor.rc.im.x52im.rainbowchat.utils.BroadcastToolKits;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.AppContext;

/**
 * 位置信息拾取Activity。
 * 核心工作原理：根据地图上被选出坐标，反查该位置的地址信息，然后显示在列表里。
 *
 */
public class GetLocationActivity extends DataLoadableActivity
{

	private static final String TAG = GetLocationActivity.class.getSimpleName();

	// ------- 搜索请求类：开始 ------- //
	/** POI查询条件类 */
	private PoiSearch.Query mQuery;
	/** 当前页显示的页码 */
	private int searchNowPageNum = 0;
	/** 总页码 */
	private int searchAllPageNum = 0;
	/** POI搜索实例 */
	private PoiSearch mPoiSearch;
	/**
	 * A single instance is reused for every POI query; doGetAddressListBySearchQuery sets its
	 * refresh flag before each search.
	 */
	private MyOnPoiSearchLintener mMyOnPoiSearchListener;

	/**
	 * The point shown at index 0 of the list after a refresh: the own location, the
	 * reverse-geocoded map center, or the place picked in the search screen.
	 */
	private PoiItem currentSelectedPoiItem;
	// ------- 搜索请求类：结束 ------- //

	private GeocodeSearch.OnGeocodeSearchListener mMyOnGeocodeSearchListener;
	private View.OnClickListener mOnClickListener;

	private Button mIvSearch;
	private Button mBtnOK;
	private MapView mMapView;
	private AMap mAMap;
	/** 位置列表数据ui包装类 */
	private GetLocationPOIListUIWrapper getLocationPOIListUIWrapper;
	/** 获取当前定位的包装类 */
	private GetMyselfLocationWrapper getMyselfLocationWrapper;

	/** 返回至我的定位按钮 */
	private ImageView mIvBackMySelfLocation;
	/** 地图中心的定位按钮 */
	private ImageView mIvCenterPin;
	/** 当前定位标识marker */
	private Marker mMyselfLocationMarker;
	/**
	 * Bounces the center pin after a drag-triggered lookup; it is built in initViews and started
	 * only when not already running.
	 */
	private ObjectAnimator mCentPinAnimator;

	/**
	 * Gate for onCameraChangeFinish: false makes the next camera stop skip the reverse geocode,
	 * and every camera stop or map click sets it back to true. Code that moves the camera itself
	 * clears it first, so only user moves trigger a lookup.
	 */
	private boolean isSearchData = false;
	/**
	 * Starts at 14 and is copied from the camera after each user move, so later moves made by
	 * moveMapCamera keep the user's zoom.
	 */
	private float zoom = 14f;

	/**
	 * Disabled look for the send button: translucent background and half-transparent text.
	 */
	private void _resetOkButton()
	{
		mBtnOK.setBackgroundResource(R.drawable.common_btn_red_2018_transparent);
		mBtnOK.setTextColor(getResources().getColor(R.color.white_50transparent));
		mBtnOK.setEnabled(false);
	}

	/**
	 * Called with false during initViews, then with the selection state from
	 * afterAdapterSetSelectPosition.
	 */
	private void _setOkButtonEnable(boolean enable)
	{
		if(enable)
		{
			mBtnOK.setBackgroundResource(R.drawable.common_btn_red_2018);
			mBtnOK.setTextColor(getResources().getColor(R.color.white));
			mBtnOK.setEnabled(true);
		}
		else
		{
			_resetOkButton();
		}
	}

	/**
	 * 启动异步地址数据搜索逻辑。
	 * @param lat
	 * @param lng
	 */
	private void doGetAddressListByLatLong(double lat, double lng)
	{
		// A new GeocodeSearch is built per lookup, and the listener set below is the one created
		// in initListeners.
		GeocodeSearch gcsh = new GeocodeSearch(this);
		// 第二个参数表示范围多少米，第三个参数表示坐标系为高德坐标系
		LatLonPoint lp = new LatLonPoint(lat, lng);
		// Reverse-geocode query around the point with a 3000 m radius, in the coordinate system
		// named "autonavi".
		RegeocodeQuery rq = new RegeocodeQuery(lp, 3 * 1000, "autonavi");
		gcsh.getFromLocationAsyn(rq);

		gcsh.setOnGeocodeSearchListener(this.mMyOnGeocodeSearchListener);
		// The list shows a progress state until onRegeocodeSearched replaces it with data or a
		// hint.
		getLocationPOIListUIWrapper.showContent(GetLocationPOIListUIWrapper.ContentType.progress);
	}
	
	/**
	 * Requires a known current location, because it dereferences it directly. It clears
	 * isSearchData, so the camera move below does not also start a reverse geocode. The list is
	 * filled by the nearby POI search instead, with the own location as item 0.
	 */
	private void doWhenMyselfLocationSucess()
	{
		AMapLocation location = getMyselfLocationWrapper.getCurrentLocation();

		isSearchData = false;
		currentSelectedPoiItem = LocationUtils.changeToPoiItem(location);

		// Refresh search: page 0, empty keyword, the location's city, and a bound centered on the
		// own position.
		doGetAddressListBySearchQuery(true, "", location.getCity(), new LatLonPoint(location.getLatitude(), location.getLongitude()));

		// 移动地图镜头到当前位置
		moveMapCamera(location.getLatitude(), location.getLongitude());
		// 显示地图上的定位标识
		refleshDefaultLocationMark(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Location starts only after the permission is granted. On denial, the list area shows a hint
	 * built from the app name and the denied permissions.
	 */
	private void initPermission()
	{
		PermissionManager.requestPermission_LOCATION(this, new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				getMyselfLocationWrapper.startLocation();
			}
		}, new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				// The denial callback receives the names of the permissions that were not granted
				// as a List of strings.
				List<String> noPassPermissions = (List<String>)arg;
				String hintMsg = MessageFormat.format($$(R.string.rb_permission_setting_content), ToolKits.getAppName(GetLocationActivity.this), noPassPermissions);
				getLocationPOIListUIWrapper.showHintContent(hintMsg);
			}
		});
	}
	
	/**
	 * 移动地图镜头（以便实现：移动镜头到当前定位、地图拖拽后自动聚焦到新地图中心点、搜索地址后移动到到搜索成功的点）。
	 *
	 * @param lat
	 * @param lng
	 */
	private void moveMapCamera(double lat, double lng)
	{
		// Uses the current zoom field, so a move keeps whatever zoom the user last left the map
		// at.
		if (mAMap != null)
			mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
	}

	/**
	 * The marker is created lazily on the first call and only repositioned afterwards. mAMap must
	 * already exist, which initViews ensures.
	 */
	private void refleshDefaultLocationMark(double lat, double lng)
	{
		if (mMyselfLocationMarker == null)
		{
			MarkerOptions markerOp = new MarkerOptions().position(new LatLng(lat, lng)).anchor(0.5f, 0.6f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.chatting_location_current_flag_icon))).draggable(true);
			mMyselfLocationMarker = mAMap.addMarker(markerOp);
		}
		mMyselfLocationMarker.setPosition(new LatLng(lat, lng));
	}

	private void startCenterPinAnimator()
	{
		// Skipping the start while the animator is running keeps rapid drags from restarting the
		// bounce midway.
		if (mCentPinAnimator != null && !mCentPinAnimator.isRunning())
		{
			mCentPinAnimator.start();
		}
	}

	/**
	 * 根据给定的关键字，搜索清单中进行筛选。
	 */
	public void doGetAddressListBySearchQuery(boolean isReflsh, String keyWord, String searchCity, LatLonPoint currentLocationPoint)
	{
		// Paged POI search. With refresh the page becomes 0; otherwise the counter is incremented
		// first. Example: after a result with pageCount 3, successive non-refresh calls ask for
		// pages 1, 2 and 3, and the fourth returns early because 4 > 3. On the first refresh both
		// counters are 0, so 0 > 0 is false and the search goes ahead.
		mQuery = new PoiSearch.Query(keyWord, "", searchCity);
		// keyWord表示搜索字符串，
		// 第二个参数表示POI搜索类型，二者选填其一，选用POI搜索类型时建议填写类型代码，码表可以参考下方（而非文字）
		// cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索
		mQuery.setPageSize(30);// 设置每页最多返回多少条poiitem

		// 计算要显示的页码:isReflsh表示是否需要刷新，如果为true则强行要求加载数据列表的第一页的，否则就走正常的下一页
		searchNowPageNum = isReflsh ? 0 : ++searchNowPageNum;
		// 如果要加载的页码大于所有页码则不加载
		if (searchNowPageNum > searchAllPageNum)
			return;

		// Each call replaces mQuery and mPoiSearch, so only the newest query matches in
		// onPoiSearched.
		mQuery.setPageNum(searchNowPageNum);
		mPoiSearch = new PoiSearch(this, mQuery);
		// The listener reads this flag when results arrive, to decide between replacing the list
		// and appending to it.
		mMyOnPoiSearchListener.IsReflsh(isReflsh);

		mPoiSearch.setOnPoiSearchListener(mMyOnPoiSearchListener);

		/* 按照给定的位置进行附近搜索 */
		if (currentLocationPoint != null)
			mPoiSearch.setBound(new PoiSearch.SearchBound(currentLocationPoint, 10000, true));  //参数三表示是否按照距离排序

		this.mPoiSearch.searchPOIAsyn();


		getLocationPOIListUIWrapper.showContent(GetLocationPOIListUIWrapper.ContentType.progress);
	}

	/**
	 * POI关键字查询搜索监听。
	 */
	public class MyOnPoiSearchLintener implements PoiSearch.OnPoiSearchListener
	{
		/**
		 * Set per search by IsReflsh: true means the results replace the list, false means they
		 * are appended.
		 */
		private boolean isReflsh;

		public void IsReflsh(boolean isReflsh)
		{
			this.isReflsh = isReflsh;
		}

		@Override
		public void onPoiItemSearched(PoiItem arg0, int arg1)
		{
		}

		/**
		 * Result code 1000 is treated as success, and any other code is shown through
		 * LocationUtils as a hint. A result whose query is no longer mQuery is ignored, so late
		 * answers to older searches cannot overwrite the list. The page count is still taken from
		 * it, though.
		 */
		@Override
		public void onPoiSearched(PoiResult poiResult, int resultCode)
		{
			// 得到返回的数据
			if (resultCode == 1000)
			{
				//正常的
				if (poiResult != null && poiResult.getQuery() != null)// 搜索poi的结果
				{
					// 返回一共多少条数据
					searchAllPageNum = poiResult.getPageCount();

					// 获取request对象将其和请求的对象作比较
					if (poiResult.getQuery().equals(mQuery))
					{
						// On refresh, the old items are cleared and currentSelectedPoiItem goes
						// first, then this page's POIs. A later page just appends its POIs.
						getLocationPOIListUIWrapper.showContent(GetLocationPOIListUIWrapper.ContentType.data);
						List<PoiItem> datas = getLocationPOIListUIWrapper.getListDatas();
						// 如果是刷新，则清空原来旧的数据
						if (isReflsh && datas!= null)
						{
							datas.clear();
							// 把当前选定的定位点数据加入清单中
							if (currentSelectedPoiItem != null)
								datas.add(0, currentSelectedPoiItem);
						}
						datas.addAll(poiResult.getPois());

						if(getLocationPOIListUIWrapper.getAddressListAdapter() != null)
						{
							getLocationPOIListUIWrapper.notifyDataSetChanged();
							// 列表第一位，始终是当前选定的定位点所图示的地方
							getLocationPOIListUIWrapper.getAddressListAdapter().setSelectPosition(0);
						}
					}
				}
				else
				{
					getLocationPOIListUIWrapper.showHintContent("没有返回正确的结果");
				}
			}
			else
			{
				//得到错误码
				getLocationPOIListUIWrapper.showHintContent(LocationUtils.getSearchResponseErrorCodeDesc(resultCode));
			}
		}
	}

	/**
	 * Builds the title bar, with the left button as search and the right one as send, disabled at
	 * first. It then creates the list and location wrappers and runs mMapView.onCreate before
	 * getMap. initListeners relies on mAMap and the wrappers set here.
	 */
	@Override
	public void initViews(Bundle savedInstanceState)
	{
		this.customeTitleBarResId = R.id.chatting_get_location_activity_titleBar;
		this.setContentView(R.layout.chatting_get_location_activity2);

		this.setTitle("选择位置");

		mIvSearch = this.getCustomeTitleBar().getLeftGeneralButton();
		mBtnOK = this.getCustomeTitleBar().getRightGeneralButton();
		mBtnOK.setVisibility(View.VISIBLE);
		WidgetUtils.setMargins(mBtnOK, com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits.dip2px(this, 5), 0, com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits.dip2px(this, 15), 0);
		WidgetUtils.setHeight(mBtnOK, com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits.dip2px(this, 32));
		WidgetUtils.setWidth(mBtnOK, com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits.dip2px(this, 62));
		mBtnOK.setText("发送");
		_setOkButtonEnable(false);

		mIvSearch.setVisibility(View.VISIBLE);
		mIvSearch.setBackgroundResource(R.drawable.common_title_btn_search);

		mMapView = (MapView) findViewById(R.id.chatting_get_location_activity_map);
		mIvBackMySelfLocation = (ImageView) findViewById(R.id.chatting_get_location_activity_iv_back_myself_location);
		mIvCenterPin = (ImageView) findViewById(R.id.chatting_get_location_activity_iv_center_pin);

 		// Send becomes enabled whenever the adapter reports a selected position of 0 or more, and
 		// disabled for a negative one.
 		getLocationPOIListUIWrapper = new GetLocationPOIListUIWrapper(this)
		{
			@Override
			public void afterAdapterSetSelectPosition()
			{
				int s = mAddressListAdapter.getSelectPositon();
				_setOkButtonEnable(s >= 0);
			}
		};

		// 获取当前的定位
		getMyselfLocationWrapper = new GetMyselfLocationWrapper(this, false)
		{
			@Override
			public void showHint(String obj)
			{
				getLocationPOIListUIWrapper.showHintContent(obj);
			}

			@Override
			public void whenLocationSucess()
			{
				doWhenMyselfLocationSucess();
			}
		};

		// 地图控件的最重要、必需的生命周期调用
		this.mMapView.onCreate(savedInstanceState);// 此方法必须重写
		// getMap is called after mMapView.onCreate, so the AMap instance exists for the settings
		// below and for initListeners.
		this.mAMap = mMapView.getMap();
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		mAMap.getUiSettings().setScaleControlsEnabled(true);
		mAMap.setMyLocationEnabled(false);
		mAMap.getUiSettings().setTiltGesturesEnabled(true);

		// The pin moves up 80 pixels and back down over 800 ms.
		mCentPinAnimator = ObjectAnimator.ofFloat(mIvCenterPin, "translationY", 0, -80, 0);
		mCentPinAnimator.setDuration(800);
	}

	/**
	 * Wires map, search, list and button callbacks; it must run after initViews, because it
	 * dereferences mAMap and the list wrapper's adapter.
	 */
	@Override
	public void initListeners()
	{
		// 地图事件监听
		this.mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener()
		{
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition)// 地图移动镜头结束才触发
			{
				// Camera stops are ignored until a fix exists. Example: own-location move with
				// isSearchData false gives no lookup and the flag becomes true, so the next user
				// drag gives a reverse geocode.
				if (getMyselfLocationWrapper.getCurrentLocation() != null && cameraPosition != null)
				{
					//判断开关开启则搜索,否则返回自定位一定会搜索一次数据
					if (isSearchData)
					{
						mIvBackMySelfLocation.setImageResource(R.drawable.chatting_location_gps_black);

						// Keeps the user's zoom, and takes the new map center as the point to
						// reverse-geocode.
						zoom = cameraPosition.zoom;
						LatLng latlng = cameraPosition.target;
						// 根据经纬度搜索地址信息

						doGetAddressListByLatLong(latlng.latitude, latlng.longitude);
						startCenterPinAnimator();
					}
				}

				//判断开关，避免重复搜索自己的定位
				if (!isSearchData)
				{
					isSearchData = true;
				}
			}

			@Override
			public void onCameraChange(CameraPosition arg0)
			{
			}
		});
		// A tap on the map counts as user interaction, so the next camera stop will search.
		this.mAMap.setOnMapClickListener(new AMap.OnMapClickListener()
		{
			@Override
			public void onMapClick(LatLng arg0)
			{
				isSearchData = true;
			}
		});

		// Must exist before doGetAddressListBySearchQuery runs, since that method calls IsReflsh
		// on it.
		this.mMyOnPoiSearchListener = new MyOnPoiSearchLintener();


		// 反地址查询监听
		this.mMyOnGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener()
		{
			// On success, the list is rebuilt from the geocoded address's POIs, with the converted
			// center point put at index 0 and selected.
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int i)
			{
				Log.w(TAG, ">>>>>>>>>>> onRegeocodeSearched 返回了，i=" + i);
				if (i == 1000)
				{
					if (result != null)
					{
						getLocationPOIListUIWrapper.showContent(GetLocationPOIListUIWrapper.ContentType.data);
						currentSelectedPoiItem = LocationUtils.changeToPoiItem(result);
						List<PoiItem> datas = getLocationPOIListUIWrapper.getListDatas();
						if (datas != null)
							datas.clear();
						datas.addAll(result.getRegeocodeAddress().getPois());
						if (currentSelectedPoiItem != null)
							datas.add(0, currentSelectedPoiItem);

						getLocationPOIListUIWrapper.notifyDataSetChanged();
						// 列表第一位，始终是当前选定的定位点所图示的地方
						getLocationPOIListUIWrapper.getAddressListAdapter().setSelectPosition(0);
					}
					else
					{
						getLocationPOIListUIWrapper.showHintContent("返回的结果为空");
					}
				}
				else
				{
					getLocationPOIListUIWrapper.showHintContent(LocationUtils.getSearchResponseErrorCodeDesc(i));
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int i)
			{
			}
		};


		// A tap on a list item only recenters the map: isSearchData is cleared so the resulting
		// camera stop keeps the current list. An invalid position or a missing coordinate lands in
		// the catch, which logs it and shows a toast.
		getLocationPOIListUIWrapper.getAddressListAdapter().setOnItemClickLisenter(new LocationOnItemClickLisenter()
		{
			/**
			 * 点击列表：移动镜头到列表数据上对应的位置。
			 * @param position
			 *
			 */
			@Override
			public void onItemClick(int position)
			{
				// 调整地图镜头到点击的位置，以便让列表受点击的那个点，刚好位于地图中心
				try
				{
					// 在移动新镜头先，禁掉自动搜索，不然会导致创建新的定位点mark
					isSearchData = false;
					mIvBackMySelfLocation.setImageResource(R.drawable.chatting_location_gps_black);

					com.amap.api.services.core.PoiItem lr = getLocationPOIListUIWrapper.getListDatas().get(position);
					moveMapCamera(lr.getLatLonPoint().getLatitude(), lr.getLatLonPoint().getLongitude());
				}
				catch (Exception e)
				{
					Log.w(TAG, e);
					Toast.makeText(GetLocationActivity.this, "未知错误！", Toast.LENGTH_LONG).show();
				}
			}
		});

		// 各按钮事件（搜索地址事件放在mOnClickListener中去实现了）
		this.mOnClickListener = new View.OnClickListener()
		{
			// One listener serves all three views, and each click is routed by view id.
			@Override
			public void onClick(View v)
			{
				getLocationPOIListUIWrapper.getListDatas();

				int id = v.getId();
				// 点击了搜索按钮
				if (id == R.id.widget_title_left_generalBtn)
				{
					Intent searchIntent = new Intent(GetLocationActivity.this, SearchLocationActivity.class);

					// Request code 1011 is matched in onActivityResult.
					startActivityForResult(searchIntent, 1011);
				}
				// 点击了返回我的定位按钮
				else if (id == R.id.chatting_get_location_activity_iv_back_myself_location)
				{
					// Red icon marks "centered on myself"; list taps and user drags switch it back
					// to black. Without a fix it starts location, whose callback then runs
					// doWhenMyselfLocationSucess.
					mIvBackMySelfLocation.setImageResource(R.drawable.chatting_location_gps_red);
					if (getMyselfLocationWrapper.getCurrentLocation() == null)
					{
						getMyselfLocationWrapper.startLocation();
					}
					else
					{
						doWhenMyselfLocationSucess();
					}
				}
				// 点击了发送按钮
				else if (id == R.id.widget_title_right_generalBtn)
				{
					// The selected list item as a LocationMeta; the preview file name is stored on
					// it even when generation returns null.
					LocationMeta lm = getLocationPOIListUIWrapper.getAddressListAdapter().getSelectedItem();

					Log.w(TAG, "【位置截图】AAAAAA");
					final String prewviewImgFileName = LocationUtils.generateLocationPreviewFileName();
					lm.setPrewviewImgFileName(prewviewImgFileName);
					if (prewviewImgFileName != null)
					{
						// The marker is hidden so it does not appear in the preview image.
						mMyselfLocationMarker.setVisible(false);// 截图预览前，隐藏定位图标
						mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener()
						{
							@Override
							public void onMapScreenShot(Bitmap bitmap, int status)
							{
								Log.w(TAG, "【位置截图】BBBBB");

								// saveMapScreenShot returns an array: index 0 is a Boolean success
								// flag and index 1 is the saved File. The upload runs only when
								// both succeed.
								Object[] r = LocationUtils.saveMapScreenShot(bitmap, status, lm.getLocationTitle(), prewviewImgFileName);
								if(r != null)
								{
									boolean result = (Boolean)r[0];
									File file = (File)r[1];
									if(result)
									{
										if (file != null)
										{
											// The broadcast carries the file name, and the async
											// uploader then gets the absolute path and the name.
											BroadcastToolKits.locationMsgPreviewImgUploaded_SEND(GetLocationActivity.this, file.getName());
											new LocationUtils.LocationPreviewUploaderAsync(AppContext.getContext()).execute(file.getAbsolutePath(), file.getName());
										}
										else
											Log.w(TAG, "【位置截图-onMapScreenShot】saveMapScreenShot()方法返回的File对象是空，预览图上传无法继续。");
									}
									else
									{
										Log.w(TAG, "【位置截图-onMapScreenShot】截图保存文件失败，预览图上传无法继续。");
									}
								}
								else
								{
									Log.w(TAG, "【位置截图-onMapScreenShot】saveMapScreenShot()方法的返回结果为空，预览图上传无法继续。");
								}

								// The result is returned and the screen closed whether or not the
								// preview was saved. This happens only inside the screenshot
								// callback, so a null file name leaves the screen open.
								Intent intent = new Intent();
								intent.putExtra("selected_location", lm);
								setResult(Activity.RESULT_OK, intent);

								Log.w(TAG, "【位置截图】DDDDDD-x");
								GetLocationActivity.this.finish();
								Log.w(TAG, "【位置截图】EEEEEE-x");
							}

							@Override
							public void onMapScreenShot(Bitmap bitmap)
							{
							}
						});
					}
					else
					{
						Log.w(TAG, "【位置截图-onMapScreenShot】生成的fileName为空，位置预览图无法成功保存哦！");
					}

					Log.w(TAG, "【位置截图】CCCCC");
				}
			}
		};


		this.mIvSearch.setOnClickListener(this.mOnClickListener);
		this.mIvBackMySelfLocation.setOnClickListener(this.mOnClickListener);
		this.mBtnOK.setOnClickListener(this.mOnClickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.initPermission();
	}

	@Override
	public void onDestroy()
	{
		// Stops location updates and destroys the map view, then releases the location wrapper.
		super.onDestroy();

		this.getMyselfLocationWrapper.stopLocation();// 停止定位

		mMapView.onDestroy();// 此方法必须重写

		// 释放资源
		this.mPoiSearch = null;

		// 释放资源
		this.getMyselfLocationWrapper.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume()
	{

		super.onResume();
		// AMap's MapView needs the host's lifecycle calls forwarded to it; onPause and
		// onSaveInstanceState do the same.
		this.mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause()
	{

		super.onPause();
		this.mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{

		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState(outState)，保存地图当前的状态
		this.mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	public void refreshToView(Object viewData)
	{


	}

	@Override
	public DataFromServer queryData(String... dtoParameters)
	{

		return null;
	}

	/**
	 * A null data Intent and other request codes are ignored. Any exception while reading the
	 * result is logged and dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			if (1011 == requestCode)
			{
				try
				{
					// The search screen returns the chosen PoiItem under "searchInfo".
					currentSelectedPoiItem = data.getParcelableExtra("searchInfo");
					if (currentSelectedPoiItem != null)
					{
						// Cleared so the camera move below does not also start a reverse geocode;
						// the list comes from the refresh search around the chosen point.
						isSearchData = false;
						// If the own location is still unknown, the search runs without a city
						// and relies on the bound around the chosen point. Request code 1011
						// matches the one used to open SearchLocationActivity.
						AMapLocation myLocation = getMyselfLocationWrapper.getCurrentLocation();
						String searchCity = (myLocation != null ? myLocation.getCity() : "");
						doGetAddressListBySearchQuery(true, "", searchCity, currentSelectedPoiItem.getLatLonPoint());
						moveMapCamera(currentSelectedPoiItem.getLatLonPoint().getLatitude(), currentSelectedPoiItem.getLatLonPoint().getLongitude());
					}
				}
				catch(Exception e)
				{
					Log.w(TAG, e);
				}
			}
		}
	}
}
