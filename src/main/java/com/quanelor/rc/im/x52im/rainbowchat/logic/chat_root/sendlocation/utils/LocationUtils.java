/*
 * Converts AMap location fixes, reverse-geocode results and POI items into the app's
 * GetLocationPOIEntity or back into AMapLocation, and turns location and search error codes into
 * Chinese messages. It also handles the map preview image. generateLocationPreviewFileName makes a
 * name, and saveMapScreenShot writes the compressed bitmap under the directory from
 * getLocationPreviewImgSavedDirHasSlash. LocationPreviewUploaderAsync then uploads that file by
 * path and name. The user ID from UserInfoData is sent as upload parameter user_uid. It also goes
 * into the download URL built by getPreviewImageDownloadURL, so that URL needs the same file name
 * used for the upload.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.eva.android.BitmapHelper;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.impl.GetLocationPOIEntity;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpFileUploadHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 定位（LBS）功能相关工具类。
 */
public class LocationUtils
{
	public static final String SEARCH_INFO = "searchInfo";
	public static final String LOCATION_INFO = "locationInfo";
	private static final String TAG = "LocationUtils";

	/**
	 * 获取高德Web服务API的key。
	 *
	 * @param context
	 * @return
	 */
	public static String getGaodeWebServicesAPIKey(Context context)
	{
		// Reads the Web services key from the application's manifest meta-data through ToolKits;
		// getPreviewImageDownloadURL2 appends this key to the static map URL.
		return ToolKits.getApplicationMetaData(context, "com.x52im.rainbowchat.amap.web.apikey");
	}

	/**
	 * 将High定位成功后的获得的定位数据封装成PoiItem格式。
	 *
	 * @param gdlocation
	 * @return
	 */
	public static GetLocationPOIEntity changeToPoiItem(AMapLocation gdlocation)
	{
		// A null fix, or any exception while reading its fields, yields null, so callers must
		// handle a null result.
		if (gdlocation != null)
		{
			try
			{
				// The title falls back from description to POI name to street, then to the literal
				// "位置". For example, an empty description and POI name "X" give title "X".
				String snippet = gdlocation.getDescription();
				if (TextUtils.isEmpty(snippet))
				{
					snippet = gdlocation.getPoiName();
				}
				if (TextUtils.isEmpty(snippet))
				{
					snippet = gdlocation.getStreet();
				}
				if (TextUtils.isEmpty(snippet))
				{
					snippet = "位置";
				}

				// 用high定位得到的定位数据组装poiItem
				GetLocationPOIEntity poiItem = new GetLocationPOIEntity(gdlocation.getBuildingId()
						, new LatLonPoint(gdlocation.getLatitude(),
						gdlocation.getLongitude())
						, snippet // 默认值title不能为空或者空字符串
						, gdlocation.getAddress());

				poiItem.setAdCode(gdlocation.getAdCode());
				poiItem.setAdName(gdlocation.getDistrict());
				// The street is stored as the business area; changeToAMapLocation maps the
				// business area back to street, so the street value survives a round trip.
				poiItem.setBusinessArea(gdlocation.getStreet());
				poiItem.setCityCode(gdlocation.getCityCode());
				poiItem.setCityName(gdlocation.getCity());
				poiItem.setProvinceName(gdlocation.getProvince());

				// The full address becomes the display content, separate from the title chosen
				// above.
				poiItem.setContentForShow(gdlocation.getAddress());

				return poiItem;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 将High定位成功后的获得的定位数据通过逆向解析获得的地址信息封装成PoiItem格式。
	 *
	 * @param geoAddressInfo
	 * @return
	 */
	public static GetLocationPOIEntity changeToPoiItem(RegeocodeResult geoAddressInfo)
	{
		// Same contract as the other overload: null input or any exception inside yields null.
		if (geoAddressInfo != null)
		{
			try
			{
				RegeocodeAddress regeocodeAddress = geoAddressInfo.getRegeocodeAddress();

				// The title falls back from building to neighborhood to township to formatted
				// address, then to the literal "位置".
				String snippet = regeocodeAddress.getBuilding();
				if (TextUtils.isEmpty(snippet))
				{
					snippet = regeocodeAddress.getNeighborhood();
				}
				if (TextUtils.isEmpty(snippet))
				{
					snippet = regeocodeAddress.getTownship();
				}
				if (TextUtils.isEmpty(snippet))
				{
					snippet = regeocodeAddress.getFormatAddress();
				}
				if (TextUtils.isEmpty(snippet))
				{
					snippet = "位置";
				}

				// 用逆地理编码得到的地址数据组装poiItem
				GetLocationPOIEntity poiItem = new GetLocationPOIEntity(regeocodeAddress.getBuilding()
						, geoAddressInfo.getRegeocodeQuery().getPoint()
						, 	snippet // 默认值title不能为空或者空字符串
						, regeocodeAddress.getFormatAddress());

				poiItem.setAdCode(regeocodeAddress.getAdCode());
				poiItem.setAdName(regeocodeAddress.getDistrict());
				// 获取商圈信息，可能为空
				List<BusinessArea> businessAreas = regeocodeAddress.getBusinessAreas();
				// Only the first business area's name is kept; an empty list stores null.
				poiItem.setBusinessArea(businessAreas.size() > 0 ? businessAreas.get(0).getName() : null);
				poiItem.setCityCode(regeocodeAddress.getCityCode());
				poiItem.setCityName(regeocodeAddress.getCity());
				poiItem.setProvinceName(regeocodeAddress.getProvince());

				poiItem.setContentForShow(regeocodeAddress.getFormatAddress());

				return poiItem;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 将PoiItem对象封装成高德定位所使用的AMapLocation格式。
	 *
	 * @param poiItem
	 * @return
	 */
	public static AMapLocation changeToAMapLocation(PoiItem poiItem)
	{
		if (poiItem != null)
		{
			try
			{
				// "lbs" is passed as the provider name of the new location object.
				AMapLocation aMapLocation = new AMapLocation("lbs");

				aMapLocation.setAdCode(poiItem.getAdCode());
				// Province, city, district and snippet are joined with no separator. For example
				// "广东省" + "深圳市" + "南山区" + "X路1号" gives "广东省深圳市南山区X路1号"; a null part is written as
				// the text "null" by string concatenation.
				aMapLocation.setAddress(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
				aMapLocation.setCity(poiItem.getCityName());
				aMapLocation.setCityCode(poiItem.getCityCode());
				aMapLocation.setDistrict(poiItem.getAdName());
				// If the POI has no LatLonPoint, the exception is caught and the method returns
				// null.
				aMapLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
				aMapLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
				aMapLocation.setPoiName(poiItem.getTitle());
				aMapLocation.setProvince(poiItem.getProvinceName());
				aMapLocation.setStreet(poiItem.getBusinessArea());

				return aMapLocation;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 展示定位过程中出错时的错误Toast信息。
	 *
	 * @param _activity
	 * @param errorCode 由HighLocProvider定位提供者回调的错误码
	 */
	public static void showLocationError(Activity _activity, int errorCode)
	{
		String msg = getLocationErrorDesc(errorCode);
		// The message comes from getLocationErrorDesc; _activity must be non-null because its
		// application context is read.
		Toast.makeText(_activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 将定位错误码翻译成文字描述。
	 *
	 * @param errorCodeFromHIghLocProvider HighLocProvider定位提供者回调的错误码
	 * @return
	 */
	public static String getLocationErrorDesc(int errorCodeFromHIghLocProvider)
	{
		// The default message keeps the raw code; the five listed codes replace it entirely. So
		// code 12 yields only the permission hint, while an unlisted code such as 99 yields
		// "定位错误码：99".
		String msg = "定位错误码：" + errorCodeFromHIghLocProvider;

		switch (errorCodeFromHIghLocProvider)
		{
			case 4:
				msg = "请检查设备网络是否通畅，检查通过接口设置的网络访问超时时间，建议采用默认的30秒。";
				break;
			case 7:
				msg = "请仔细检查key绑定的sha1值与apk签名sha1值是否对应。";
				break;
			case 12:
				msg = "请在设备的设置中开启app的定位权限。";
				break;
			case 18:
				msg = "建议手机关闭飞行模式，并打开WIFI开关";
				break;
			case 19:
				msg = "建议手机插上sim卡，打开WIFI开关";
				break;
			default:
				break;
		}

		return msg;
	}

	/**
	 * 将POI搜索响应错误码翻译成文字描述。
	 *
	 * @param errorCodeFromSearchResult
	 * @return
	 */
	public static String getSearchResponseErrorCodeDesc(int errorCodeFromSearchResult)
	{
		// Unlike getLocationErrorDesc, listed codes append their text after the number. For
		// example 1002 gives "搜索结果错误码：1002, 用户Key不正确或过期"; unlisted codes keep only the prefix and
		// number.
		String msg = "搜索结果错误码：" + errorCodeFromSearchResult;

		switch (errorCodeFromSearchResult)
		{
			case 1001:
				msg += ", 开发者签名未通过";
				break;
			case 1002:
				msg += ", 用户Key不正确或过期";
				break;
			case 1003:
				msg += ", 没有权限使用相应的接口";
				break;
			case 1008:
				msg += ", MD5安全码未通过验证";
				break;
			case 1009:
				msg += ", 请求Key与绑定平台不符";
				break;
			case 1012:
				msg += ", 权限不足，服务请求被拒绝";
				break;
			case 1013:
				msg += ", 该Key被删除";
				break;
			case 1100:
				msg += ", 引擎服务响应错误";
				break;
			case 1101:
				msg += ", 引擎返回数据异常";
				break;
			case 1102:
				msg += ", 高德服务端请求链接超时";
				break;
			case 1103:
				msg += ", 读取服务结果返回超时";
				break;
			case 1200:
				msg += ", 请求参数非法";
				break;
			case 1201:
				msg += ", 请求条件中，缺少必填参数";
				break;
			case 1202:
				msg += ", 服务请求协议非法";
				break;
			case 1203:
				msg += ", 服务端未知错误";
				break;
			case 1800:
				msg += ", 服务端新增错误";
				break;
			case 1801:
				msg += ", 协议解析错误";
				break;
			case 1802:
				msg += ", socket 连接超时 - SocketTimeoutException";
				break;
			case 1803:
				msg += ", url异常 - MalformedURLException";
				break;
			case 1804:
				msg += ", 未知主机 - UnKnowHostException";
				break;
			case 1806:
				msg += ", http或socket连接失败 - ConnectionException";
				break;
			case 1900:
				msg += ", 未知错误";
				break;
			case 1901:
				msg += ", 参数无效";
				break;
			case 1902:
				msg += ", IO 操作异常 - IOException";
				break;
			case 1903:
				msg += ", 空指针异常 - NullPointException";
				break;
			case 2000:
				msg += ", Tableid格式不正确";
				break;
			case 2001:
				msg += ", 数据ID不存在";
				break;
			case 2002:
				msg += ", 云检索服务器维护中";
				break;
			case 2003:
				msg += ", Key对应的tableID不存在";
				break;
			case 2100:
				msg += ", 找不到对应的userid信息";
				break;
			case 2101:
				msg += ", App Key未开通“附近”功能";
				break;
			case 2200:
				msg += ", 在开启自动上传功能的同时对表进行清除或者开启单点上传的功能";
				break;
			case 2201:
				msg += ", USERID非法";
				break;
			case 2202:
				msg += ", NearbyInfo对象为空";
				break;
			case 2203:
				msg += ", 两次单次上传的间隔低于7秒";
				break;
			case 2204:
				msg += ", Point为空，或与前次上传的相同";
				break;
			case 3000:
				msg += ", 规划点（包括起点、终点、途经点）不在中国陆地范围内";
				break;
			case 3001:
				msg += ", 规划点（包括起点、终点、途经点）附近搜不到路";
				break;
			case 3002:
				msg += ", 路线计算失败，通常是由于道路连通关系导致";
				break;
			case 3003:
				msg += ", 步行算路起点、终点距离过长导致算路失败。";
				break;
			case 4000:
				msg += ", 短串分享认证失败";
				break;
			case 4001:
				msg += ", 短串请求失败";
				break;
			default:
				break;
		}
		return msg;
	}

	/**
	 * 地图截图并保存到文件的工具方法。
	 * <p>
	 * 注意：目前，根据系统Android 设备及高德地图版本的不同，该方法不保证100%成功截到屏幕截屏哦！
	 *
	 * @param bitmap 高德地图截到的bitmap
	 * @return 数组：[0]为是否保存成功，[1]为保存的目标文件（可能为null）
	 */
	public static Object[] saveMapScreenShot(Bitmap bitmap, int i, String overlayItemName, String previewFileName)
	{
		// This stays null unless size reduction succeeds, so a failure result may carry a null
		// file.
		File locationPreviewFile = null;
		// 截到了高德地图地图当前页面的bitmap
		if (bitmap != null)
		{
			try
			{
				// 要保存的文件名不为空就继续
				if (previewFileName != null)
				{
					Log.i(TAG, "【位置截图-保存】要保存的文件名为：" + previewFileName + "，预览图保存进入下一步.....");
					// 将bitmap按设定比例压缩尺寸
					Bitmap reducedBitmap = BitmapHelper.decreaseBitmapSize(
							bitmap
							, 1.0f
							, true);
					// 如果尺寸压缩成功后（注意有可能失败哦）
					if (reducedBitmap != null)
					{
						// 初始化保存目标文件
						locationPreviewFile = new File(LocationUtils.getLocationPreviewImgSavedDirHasSlash() + previewFileName);

						// 如果父目录不存在则创建一个
						if (!locationPreviewFile.getParentFile().exists())
							locationPreviewFile.getParentFile().mkdirs();

						// 保存图片到磁盘设备上
						boolean bRet = BitmapHelper.saveBitmapToFile(reducedBitmap, 30, locationPreviewFile);
						// i only selects the log wording: nonzero means the map finished
						// rendering, zero means the capture may still show the grid.
						String newMsg = i != 0 ? "地图渲染完成|截屏无网格" : "地图未渲染完成|截屏有网格";
						if (bRet)
						{
							Log.i(TAG, "【位置截图-保存】预览图保存文件成功【OK】（位置："
									+ locationPreviewFile.getAbsolutePath()
									+ "，" + newMsg
									+ "）");
						}
						// 返回保存结果及目标文件
						return new Object[]{bRet, locationPreviewFile};
					}
					// 截屏图片尺寸缩小失败了
					else
					{
						Log.w(TAG, "【位置截图-保存】预览图尺寸压缩失败了，结果为null，预览图保存处理提前结束！");
					}
				}
				// fileName为空
				else
				{
					Log.w(TAG, "【位置截图-保存】要保存的fileName为空，位置预览图无法成功保存哦！");
				}
			} catch (OutOfMemoryError oom)
			{
				Log.w(TAG, "【位置截图-保存】位置" + overlayItemName + "的预览图尺寸压缩时OOM了", oom);
			} catch (Exception e)
			{
				Log.w(TAG, "【位置截图-保存】位置" + overlayItemName + "的预览图保存过程中出错了，原因：" + e.getMessage(), e);
			}
		}
		// 截到的bitmap为空
		else
		{
			Log.w(TAG, "【位置截图-保存】bitmap为空，没有成功截到位置预览图！");
		}
		// Every path that returns here reports false, with the file set only if it was created
		// before the failure.
		return new Object[]{false, locationPreviewFile};
	}

	/**
	 * 获取位置预览图在服务端的下载URL地址。
	 *
	 * @param context
	 * @param saveToFileName 要保存的文件名 (注意：文件名必须含扩展名哦！)
	 * @return 如果成功获得地址则返回该URL，否则返回null
	 */
	public static String getPreviewImageDownloadURL(Context context
			, String saveToFileName, boolean isNeedDumpBigPic)
	{
		String url = null;
		// Without a user ID no URL is built and null is returned.
		if (UserInfoData.getUserId() != null)
		{
			// 构建位置预览图下载的完整URL
			url = MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT + "?action=location_d"
					+ "&user_uid=" + UserInfoData.getUserId() + "&file_name=" + saveToFileName
					+ "&need_dump=" + (isNeedDumpBigPic?"1":"0");
		}
		return url;
	}

	/**
	 * 获取位置预览图片的下载地址（高德静态地图服务地址）
	 *
	 * @param context
	 * @param _longitude
	 * @param _latitude
	 * @return
	 */
	public static String getPreviewImageDownloadURL2(Context context, double _longitude, double _latitude)
	{
		// Longitude comes before latitude in the location parameter; zoom 14, scale 2 and size
		// 240*100 are fixed.
		return "https://restapi.amap.com/v3/staticmap?"
				+ "location=" + _longitude + "," + _latitude
				+ "&zoom=14&scale=2&size=240*100&key="
				+ getGaodeWebServicesAPIKey(context);
	}

	/**
	 * 获取位置预览图的保存目录。
	 *
	 * @return 如果SD卡设备可用则返回外存上的绝对目录路径，否则返回null
	 */
	public static String getLocationPreviewImgSavedDir()
	{
		// 外存上存放位置预览文件的目录
		String dirPathToSave = null;
		// 外存设备
		File externalStorageDir = Environment.getExternalStorageDirectory();
		// 外存可用就继续
		if (externalStorageDir != null && externalStorageDir.exists())
		{
			// The returned path is the fixed absolute constant; externalStorageDir is only checked.
			// It is null when external storage is absent.
			dirPathToSave = Const.DIR_KCHAT_IMG;
		}

		// Null means external storage is missing or not present, and
		// getLocationPreviewImgSavedDirHasSlash passes that null on.
		return dirPathToSave;
	}

	/**
	 * 获取位置预览图片的保存路径，该路径如果基于外存才会以"/"结尾。
	 *
	 * @return 如果存在外存则以"/"结尾
	 * @see #getLocationPreviewImgSavedDir()
	 */
	public static String getLocationPreviewImgSavedDirHasSlash()
	{
		// 取得存放位置预览图片的外存相对路径
		String dirOfLocationPreviewSave = getLocationPreviewImgSavedDir();

		// 将用于保存文件名参数加上目录分割线"/"
		return dirOfLocationPreviewSave == null ? null : (dirOfLocationPreviewSave + "/");
	}

	/**
	 * 生成位置预览图要保存到设备上的文件名（含后缀名）。
	 *
	 * @return
	 */
	public static String generateLocationPreviewFileName()
	{
		// 以去掉"-"的UUID作为文件名
		String returnStr = UUID.randomUUID().toString();
		// A random UUID string has 36 characters with four hyphens. Removing them gives 32 hex
		// characters, and ".jpg" is then appended.
		return returnStr != null ? returnStr.replaceAll("-", "") + ".jpg" : returnStr;
	}

	/**
	 * Runs the preview upload off the UI thread. doInBackground stores the path and name in the
	 * fields below so onPostExecuteImpl can log which file was sent.
	 */
	public static class LocationPreviewUploaderAsync
			extends DataLoadingAsyncTask<Object, Integer, Boolean>
	{
		private String locationPreviewFilePath;
		private String locationPreviewFileName;

		public LocationPreviewUploaderAsync(Context _context)
		{
			super(_context, false);
		}

		@Override
		public void onPostExecuteImpl(Object result)
		{
			// Checks the result for null before casting and unboxing it as a Boolean.
			if (result != null)
			{
				Boolean rRet = (Boolean) result;

				if (rRet)
					Log.i(TAG, "【位置截图-上传】预览图文件上传成功【OK】（" + locationPreviewFilePath + "）");
				else
					Log.w(TAG, "【位置截图-上传】预览图文件上传失败【NO】（" + locationPreviewFilePath + "）");
			}
		}

		@Override
		public Boolean doInBackground(Object... params)
		{
			// 要上传的文件路径和要保存的文件名
			this.locationPreviewFilePath = (String) params[0];
			this.locationPreviewFileName = (String) params[1];

			// 上传时附带给文件服务器的参数
			HashMap<String, String> serverHashMap = new HashMap<>();
			// The user ID and file name sent here are the same values getPreviewImageDownloadURL
			// puts in its query.
			serverHashMap.put("user_uid", UserInfoData.getUserId());
			serverHashMap.put("file_name", locationPreviewFileName);

			Boolean uploadRet = HttpFileUploadHelper.uploadFile(

					locationPreviewFilePath
					, locationPreviewFileName
					, MyApplication.LOCATION_PREVIEW_UPLOADER_CONTROLLER_URL_ROOT
					, serverHashMap
			);

			// The uploader's Boolean is returned unchanged.
			return uploadRet;
		}
	}
}
