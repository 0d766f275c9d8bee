/*
 * Shows a location received in chat on an AMap map and offers to hand the route off to an external
 * navigation app. The destination comes from the launching intent and is read once in
 * initDataFromIntent. It is then written into the title and content views and placed as a single
 * pin by initDatas, which relies on initViews having built the map and views first. Permission
 * approval starts the device's own locating through GetMyselfLocationWrapper, whose latest fix is
 * read only when a navigation choice is clicked. The MapView gets each lifecycle callback
 * forwarded from this activity.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.eva.framework.dto.DataFromServer;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.impl.GetMyselfLocationWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils.LocationUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils.MapNaviUtils;
import com.quanelor.rc.im.x52im.rainbowchat.permission.PermissionManager;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;

import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import unnamed.FileSizeFormatter;


/**
 * 
 * 查看位置（地点信息分享）界面。
 * 
 * @see com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.SearchLocationActivity
 */
public class ViewLocationActivity extends DataLoadableActivity {

	private final String TAG = SearchLocationActivity.class.getSimpleName();
	
	private MapView mMapView = null;  
	private AMap mAMap = null;		

	private GetMyselfLocationWrapper getMyselfLocationWrapper;
	/**
	 * Created on the first call to refleshDestinationLocationMark and only moved afterwards, so
	 * the map holds at most one destination pin.
	 */
	private Marker mDestinationLocationMarker;

	private ImageView mIv_gotoNavi;
	private TextView mIv_destLocationTitle;
	private TextView mIv_destLocationContent;
	private ImageView mIvBackMySelfLocation;

	/**
	 * Built on the first call to show3rdNavigationMap and reused for every later tap.
	 */
	private MapNaviUtils.ThridpartMapNavigationChoicePopWindow menuWindowFor3rdNavi = null;
	private Button btnSeeMore = null;

	private LocationMeta destLocationMetaFromIntent;
	
	/**
	 * Zoom level used by moveMapCamera. It starts at 14 and is overwritten whenever a camera move
	 * finishes, so re-centering keeps whatever zoom the user last chose.
	 */
	private float zoom=14;
	
	/**
	 * 我的位置的定位完成后，一些必要的动作。
	 * 
	 * @param showTip 是否显示本地位置定位成功的相关提示
	 */
	private void doWhenMyselfLocationSucess(boolean showTip)
	{
		// Only logs the fix; the navigation handler reads the wrapper's current location itself at
		// click time.
		AMapLocation l = getMyselfLocationWrapper.getCurrentLocation();
		Log.i(TAG, "【查看位置】已成功定位到我的位置："+l);

	}
	
	private void initPermission()
	{
		// Takes two observers: the first starts locating, and the second receives a List in arg,
		// which is formatted into a warning toast.
		PermissionManager.requestPermission_LOCATION(this, new Observer(){

			@Override
			public void update(Observable o, Object arg)
			{
				getMyselfLocationWrapper.startLocation();
			}}
		, new Observer(){

			@Override
			public void update(Observable o, Object arg)
			{
				List l = (List)arg;
				// The app name fills one placeholder of the string resource and the List is passed
				// as the next argument.
				String msg = MessageFormat.format($$(R.string.rb_permission_setting_content)
						, ToolKits.getAppName(ViewLocationActivity.this), l);
				Log.w(TAG, "【查看位置】"+msg);
				// 显示提示
				WidgetUtils.showToast(ViewLocationActivity.this, msg, WidgetUtils.ToastType.WARN);
			}});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// 初始化定位权限
		this.initPermission();
		// 界面显示
		initDatas();
	}

	/**
	 * 显示收到的地图位置消息的细节信息。
	 */
	private void initDatas()
	{
		if(this.destLocationMetaFromIntent != null)
		{
			double destLongitude = this.destLocationMetaFromIntent.getLongitude();
			double destLatitude = this.destLocationMetaFromIntent.getLatitude();
			// A title that is blank falls back to a generic location label.
			String locationTitle = FileSizeFormatter.isBlank(this.destLocationMetaFromIntent.getLocationTitle(), true)?$$(R.string.general_location_desc):this.destLocationMetaFromIntent.getLocationTitle();
			// A blank description falls back to raw coordinates. For example, longitude 116.4 and
			// latitude 39.9 give "经度:116.4 纬度:39.9".
			String locationContent = FileSizeFormatter.isBlank(this.destLocationMetaFromIntent.getLocationContent(), true)?("经度:"+destLongitude+" 纬度:"+destLatitude):this.destLocationMetaFromIntent.getLocationContent();
			// 填充数据到TextVew
			this.mIv_destLocationTitle.setText(locationTitle);
			this.mIv_destLocationContent.setText(locationContent);
			// 位置标记更新
			this.refleshDestinationLocationMark(destLatitude, destLongitude);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Locating is stopped before the wrapper is destroyed so no fix arrives after teardown.
		this.getMyselfLocationWrapper.stopLocation();
		mMapView.onDestroy();
		this.getMyselfLocationWrapper.onDestroy();
	}

	/**
	 * 移动地图摄像头到指定的位置上。
	 * 
	 * @param latitude
	 * @param longitude
	 */
	private void moveMapCamera(double latitude, double longitude)
	{
		// Silently does nothing before the map exists, unlike refleshDestinationLocationMark,
		// which dereferences mAMap directly.
		if(this.mAMap != null)
			mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
	}

	/**
	 * 更新"目的地位置"map上的标记（如即针对当前聊天对象且显示在地图上的的那个标记）。
	 * 注意：调用此方法前，请提前确保mAMap已经被初始化（即已经非null，否则会抛出空指针异常）
	 * @param latitude 地点的纬度
	 * @param longitude 地点的经度
	 */
	private void refleshDestinationLocationMark(double latitude, double longitude)
	{
		if (mDestinationLocationMarker == null)
			mDestinationLocationMarker = mAMap.addMarker(new MarkerOptions()
				.position(new LatLng(latitude, longitude))
				.anchor(0.5f, 1f)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.chatting_location_current_pin_icon)))
				.draggable(true)
				.zIndex(999.0f)
			);

		// Also runs right after creation; on later calls this is the only step that moves the
		// existing marker.
		mDestinationLocationMarker.setPosition(new LatLng(latitude, longitude));
		// 顺便地图移到Mark新的位置
		this.moveMapCamera(latitude, longitude);
	}
	
	/**
	 * 调起用户第三方地图导航App进行异地导航。
	 */
	private void show3rdNavigationMap()
	{	
		if(this.menuWindowFor3rdNavi == null)
		{
			// 监听器事件
			View.OnClickListener itemsOnClick = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The popup is dismissed before any work, so it also closes when launching the
					// app throws.
					menuWindowFor3rdNavi.dismiss();
					
					try
					{
						// The fix is read when the item is clicked, not when the popup was built,
						// so the newest location is used. Without a fix, the origin stays at
						// 0.0/0.0 with a null title.
						AMapLocation mySelfLocation = getMyselfLocationWrapper.getCurrentLocation();
						PoiItem mySelfLocationPoi = LocationUtils.changeToPoiItem(mySelfLocation);
						double latitude = 0.0d;
						double longitude = 0.0d;
						String titleOfCurrentLocation = null;
						if(mySelfLocation != null)
						{
							latitude = mySelfLocation.getLatitude();
							longitude = mySelfLocation.getLongitude();
							titleOfCurrentLocation = mySelfLocationPoi!=null?mySelfLocationPoi.getTitle():null;
						}
						
						double destLatitude = 0.0d;
						double destLongitude = 0.0d;
						String destTitle = null;
						// Without a destination from the intent, the target also defaults to
						// 0.0/0.0 with a null title.
						if(destLocationMetaFromIntent != null)
						{
							destLatitude = destLocationMetaFromIntent.getLatitude();
							destLongitude = destLocationMetaFromIntent.getLongitude();
							destTitle = destLocationMetaFromIntent.getLocationTitle();
						}

						Log.d(TAG, "【查看位置】正在调用导航，from：["
								+"经"+longitude+", 纬"+latitude+"]，to：["
								+"经"+destLongitude+",纬"+destLatitude+"]");
						
						// The clicked item's view id picks the external map app; any other id
						// launches nothing.
						int id = v.getId();
						if(id == R.id.chatting_location_goto_3rdnavi_choice_dialog_btn_tencent)
						{
							Log.d(TAG, "【查看位置】正在进入腾讯地图进行导航，腾讯地图已安装？"+MapNaviUtils.isTencentMapInstalled(ViewLocationActivity.this));
							// 调用腾讯地图APP导航
							MapNaviUtils.openTencentMap(ViewLocationActivity.this, latitude, longitude, titleOfCurrentLocation, destLatitude, destLongitude, destTitle);
						}
						else if(id == R.id.chatting_location_goto_3rdnavi_dialog_btn_pick_baidu)
						{
							Log.d(TAG, "【查看位置】正在进入百度地图进行导航，百度地图已安装？"+MapNaviUtils.isBaiduMapInstalled(ViewLocationActivity.this));
							// 调用百度地图APP导航
							MapNaviUtils.openBaiDuNavi(ViewLocationActivity.this, latitude, longitude, titleOfCurrentLocation, destLatitude, destLongitude, destTitle);
						}
						else if(id == R.id.chatting_location_goto_3rdnavi_dialog_btn_pick_gaode)
						{
							Log.d(TAG, "【查看位置】正在进入高德地图进行导航，高德地图已安装？"+MapNaviUtils.isGdMapInstalled(ViewLocationActivity.this));
							// 调用高德地图APP导航
							MapNaviUtils.openGaoDeNavi(ViewLocationActivity.this, latitude, longitude, titleOfCurrentLocation, destLatitude, destLongitude, destTitle);	
						}
					}
					catch (Exception e)
					{
						Log.w(TAG, e);
						WidgetUtils.showWithDialog(ViewLocationActivity.this, $$(R.string.general_prompt), $$(R.string.get_location_goto_3rd_fail));
					}
				}
			};
	
			this.menuWindowFor3rdNavi = new MapNaviUtils.ThridpartMapNavigationChoicePopWindow(this, itemsOnClick);
		}
	
		// 显示窗口
		this.menuWindowFor3rdNavi.showAtLocation(this.mIv_gotoNavi, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	@Override
	public void initDataFromIntent() {
		List objArray = IntentFactory.parseViewLocationActivityIntent(this.getIntent());
		// Only the first element is used; an empty list or a non-LocationMeta element makes this
		// line throw.
		this.destLocationMetaFromIntent = (LocationMeta) objArray.get(0);
	}

	@Override
	public void initViews(Bundle paramBundle) {
		customeTitleBarResId = R.id.chatting_view_location_activity_titleBar;
		setContentView(R.layout.chatting_view_location_activity);
		
		this.setTitle("位置信息");
		// The title bar's right button is reused as an icon-only "more" button with its text
		// cleared; initListeners gives it the same action as the navigation icon.
		this.btnSeeMore = this.getCustomeTitleBar().getRightGeneralButton();
		this.btnSeeMore.setVisibility(View.VISIBLE);
		this.btnSeeMore.setText("");
		this.btnSeeMore.setBackgroundResource(R.drawable.common_title_btn_more);
		
		this.mMapView = (MapView)findViewById(R.id.chatting_view_location_activity_map);
		this.mIv_destLocationTitle = (TextView) findViewById(R.id.chatting_view_location_activity_tv_title);
		this.mIv_destLocationContent = (TextView) findViewById(R.id.chatting_view_location_activity_tv_message);
		this.mIvBackMySelfLocation = (ImageView) findViewById(R.id.chatting_view_location_activity_iv_back_myself_location);
		this.mIv_gotoNavi = (ImageView) findViewById(R.id.chatting_view_location_activity_ivNavigationTo);

		// The wrapper's hint messages only go to the debug log, and a successful fix is routed to
		// doWhenMyselfLocationSucess without a tip.
		this.getMyselfLocationWrapper = new GetMyselfLocationWrapper(this, false){
			@Override
			public void showHint(String msg){Log.d(TAG, "【查看位置】"+msg);}
			@Override
			public void whenLocationSucess()
			{
				doWhenMyselfLocationSucess(false);
			}
		};
		
		// The MapView receives onCreate here with the saved state before getMap is used; the other
		// lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
		mMapView.onCreate(paramBundle);
		mAMap = mMapView.getMap(); // 获得AMap对象
		mAMap.getUiSettings().setZoomControlsEnabled(false); // 设置放大缩小按钮是否显示
		mAMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置是否显示定位按钮
		mAMap.getUiSettings().setScaleControlsEnabled(true);// 设置地图默认的比例尺是否显示
		// The map's own locating layer is off; the device position comes only from
		// getMyselfLocationWrapper and is never drawn on the map.
		mAMap.setMyLocationEnabled(false); // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位
	}

	@Override
	public DataFromServer queryData(String... params) {
		// No server query is made; the screen is filled from the intent alone.
		return null;
	}

	@Override
	public void refreshToView(Object paramObject) {
		
	}

	@Override
	public void initListeners() {
		// 地图移动时的回调
		this.mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener()
		{
			@Override
			public void onCameraChangeFinish(CameraPosition arg0)
			{
				// After any finished camera move, the recenter icon switches back to its black
				// state and the current zoom is stored for the next moveMapCamera.
				if (null != arg0)
				{
					mIvBackMySelfLocation.setImageResource(R.drawable.chatting_location_gps_black);
					//记录目前地图放大级别值
					zoom = arg0.zoom;

				}
			}

			@Override
			public void onCameraChange(CameraPosition arg0)
			{

			}
		});
		// 按下“返回目的地位置”按钮
		this.mIvBackMySelfLocation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The red icon marks that the view was just recentered; the next finished camera
				// move, including the one this tap starts, turns it black again.
				mIvBackMySelfLocation.setImageResource(R.drawable.chatting_location_gps_red);
				// Recenters on the destination from the intent, not on the device's own position.
				if(destLocationMetaFromIntent != null)
					moveMapCamera(destLocationMetaFromIntent.getLatitude(), destLocationMetaFromIntent.getLongitude());
			}
		});

		// A single listener is shared by the title bar's "more" button and the navigation icon, so
		// both open the same popup.
		View.OnClickListener ocl = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				show3rdNavigationMap();
			}
		};
		this.btnSeeMore.setOnClickListener(ocl);// 设置监听
		this.mIv_gotoNavi.setOnClickListener(ocl);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() is called explicitly after the default back handling.
		finish();
	}
}
