package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.ChoiceItemPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开高德地图、百度地图、腾讯地图进行智能导航工具类。
 *
 */
public class MapNaviUtils {
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    /**
     * 国测局坐标(火星坐标，gcj02)与百度坐标(bd09)的转换算法 gcj02_To_Bd09<br>
     * 将GCJ-02坐标转换成BD-09坐标
     *
     * @return 百度坐标
     */
    private static double[] gaoDeToBaidu(double gg_lat, double gg_lon) {
        // x is the longitude and y the latitude here. The result array holds
        // index 0 as latitude and index 1 as longitude.
        double x = gg_lon, y = gg_lat;
        // 52.35987755982988 = PI * 3000 / 180
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[] { bd_lat, bd_lon };
    }

    /**
     * check if app installed!
     *
     * @param context context
     * @param pkgName App packagenName
     * @return boolean
     */
    public static boolean isAvilible(Context context, String pkgName) {
        final PackageManager packageManager = context.getPackageManager();
        // On Android 11 and later this list only holds packages visible to this app. A map app
        // that is installed but not visible makes the check return false.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0); // 获取系统已安装的软件包
        List<String> pName = new ArrayList<>();

        // A null list leaves pName empty, so every lookup returns false.
        if (packageInfos != null) {
            // 从 packageInfos 获取所有已安装软件包的包信息，保存在list<>中
            for (int i = 0; i < packageInfos.size(); i++) {
                pName.add((packageInfos.get(i)).packageName);
            }
        }
        // This needs an exact, case-sensitive match on the full package name.
        return pName.contains(pkgName);// 判断pName中是否有pkgName
    }

    /**
     * 百度地图是否已安装
     *
     * @param context context
     * @return boolean
     */
    public static boolean isBaiduMapInstalled(Context context) {
        return isInstallPackage(context, PN_BAIDU_MAP);
    }

    /**
     * 高德地图是否已安装
     *
     * @param context context
     * @return boolean
     */
    public static boolean isGdMapInstalled(Context context) {
        return isInstallPackage(context, PN_GAODE_MAP);
    }

    /**
     * 腾讯地图是否已安装
     *
     * @param context context
     * @return boolean
     */
    public static boolean isTencentMapInstalled(Context context) {
        return isInstallPackage(context, PN_TENCENT_MAP);
    }

    /**
     * 检查 XXX App is installed
     *
     * @param context context
     * @param packageName App packageName
     * @return boolean
     */
    private static boolean isInstallPackage(Context context, String packageName) {
        // All three map checks go through this one lookup.
        return isAvilible(context, packageName);
    }

    /**
     * 打开百度地图进行导航
     *
     * @param context context
     * @param srcLat 起始地纬度
     * @param srcLon 起始地经度
     * @param srcName 起始地名
     * @param dstLat 目的地纬度
     * @param dstLon 目的地经度
     * @param dstName 目的地名
     */
    public static void openBaiDuNavi(Context context, double srcLat, double srcLon, String srcName, double dstLat,
            double dstLon, final String dstName) {
        // The destination is always converted to BD-09, so callers must pass GCJ-02 coordinates.
        // The Gaode and Tencent methods take the same values unconverted.
        double[] bd_dst = gaoDeToBaidu(dstLat, dstLon);
        double bd_lat_dst = bd_dst[0];
        double bd_lon_dst = bd_dst[1];

        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("baidumap://map/direction?mode=driving&");
        // A srcLat of exactly 0 means there is no origin, and srcLon is not checked. The origin
        // parameter is then left out and only the destination is sent.
        if (srcLat != 0) {
            double[] bd_src = gaoDeToBaidu(srcLat, srcLon);
            double b_lat_src = bd_src[0];
            double b_lon_src = bd_src[1];
            // Names are appended as they are, so they must not hold '&' or '|', which split the
            // parameters.
            uriBuilder.append("origin=latlng:").append(b_lat_src).append(",").append(b_lon_src).append("|name:")
                    .append(srcName); // 起点名称
        }
        uriBuilder.append("&destination=latlng:").append(bd_lat_dst).append(",").append(bd_lon_dst).append("|name:")
                .append(dstName); // 终点名称

        final String uri = uriBuilder.toString();

        // 打开百度地图客户端
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This is bound to one package. If that app is missing, startActivity throws
        // ActivityNotFoundException, so check isBaiduMapInstalled first.
        intent.setPackage(PN_BAIDU_MAP);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent); // 启动调用
    }

    /**
     * 打开高德地图进行导航
     *
     * @param applicationContext context
     * @param srcLat 起始地纬度
     * @param srcLon 起始地经度
     * @param srcName 起始地名
     * @param dstLat 目的地纬度
     * @param dstLon 目的地经度
     * @param dstName 目的地名
     */
    public static void openGaoDeNavi(Context applicationContext, double srcLat, double srcLon, String srcName,
            double dstLat, double dstLon, String dstName) {

        StringBuilder uriBuilder = new StringBuilder();
        // Gaode takes GCJ-02 coordinates directly, so no conversion is done here.
        uriBuilder.append("amapuri://route/plan?sourceApplication=exampleapp");
        // As with Baidu, a srcLat of 0 leaves out the start point.
        if (srcLat != 0) {
            uriBuilder.append("&sname=").append(srcName) // 起点名称
                    .append("&slat=").append(srcLat).append("&slon=").append(srcLon);
        }
        uriBuilder.append("&dlat=").append(dstLat).append("&dlon=").append(dstLon).append("&dname=").append(dstName) // 终点名称
                .append("&dev=0").append("&t=0");

        final String uri = uriBuilder.toString();
        // 打开高德地图客户端
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PN_GAODE_MAP);
        intent.setData(Uri.parse(uri));
        // No FLAG_ACTIVITY_NEW_TASK is set. Starting from a non-Activity context can throw, so
        // pass an Activity.
        applicationContext.startActivity(intent); // 启动调用
    }

    /**
     * 打开腾讯地图进行导航
     *
     * @param previewContext context
     * @param srcLat 起始地纬度
     * @param srcLon 起始地经度
     * @param srcName 起始地名
     * @param dstLat 目的地纬度
     * @param dstLon 目的地经度
     * @param dstName 目的地名
     */
    public static void openTencentMap(Context previewContext, double srcLat, double srcLon, String srcName,
            double dstLat, double dstLon, String dstName) {
        StringBuilder uriBuilder = new StringBuilder();
        // Tencent also receives the GCJ-02 values unconverted, as "lat,lon".
        uriBuilder.append("qqmap://map/routeplan?type=drive&policy=0").append("&referer=exampleapp");
        if (srcLat != 0) {
            uriBuilder.append("&from=").append(srcName) // 起点名称
                    .append("&fromcoord=").append(srcLat).append(",").append(srcLon);
        }
        uriBuilder.append("&to=").append(dstName) // 终点名称
                .append("&tocoord=").append(dstLat).append(",").append(dstLon);

        final String uri = uriBuilder.toString();
        // 打开腾讯地图客户端
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PN_TENCENT_MAP);
        intent.setData(Uri.parse(uri));
        previewContext.startActivity(intent); // 启动调用
    }

    /**
     * 第三方地图导航Pop选择框.
     *
     */
    public static class ThridpartMapNavigationChoicePopWindow extends ChoiceItemPopWindow {
        /** 腾讯地图 */
        private Button btn_tencent;
        /** 百度地图 */
        private Button btn_baidu;
        /** 高德地图 */
        private Button btn_gaode;
        /** 取消 */
        private Button btn_cancel;

        /**
         * 构造方法.
         *
         * @see ChoiceItemPopWindow#ChoiceItemPopWindow(Activity, View.OnClickListener, int, int)
         */
        public ThridpartMapNavigationChoicePopWindow(Activity context, View.OnClickListener itemsOnClick) {

            // 注意：由于本类继承自 ChoiceItemPopWindow ，所以此class构造方法的最后两个参数，必须是 选择项容器布局文件的 layout id 和 id
            super(context, itemsOnClick, R.layout.chatting_location_goto_3rdnavi_choice_dialog,
                    R.id.chatting_location_goto_3rdnavi_choice_dialog_pop_layout);

            // 设置弹出窗口的输入模式
            this.setInputMethodMode(INPUT_METHOD_NEEDED);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 输入法不遮住布局
        }

        @Override
        public void initContentViewComponents(View layout) {
            // These ids must exist in the layout passed to super, or findViewById returns null and
            // the setOnClickListener calls throw.
            btn_tencent = (Button) layout.findViewById(R.id.chatting_location_goto_3rdnavi_choice_dialog_btn_tencent);
            btn_baidu = (Button) layout.findViewById(R.id.chatting_location_goto_3rdnavi_dialog_btn_pick_baidu);
            btn_gaode = (Button) layout.findViewById(R.id.chatting_location_goto_3rdnavi_dialog_btn_pick_gaode);
            btn_cancel = (Button) layout.findViewById(R.id.chatting_location_goto_3rdnavi_dialog_btn_cancel);
            // Cancel uses the base class listener, while the three map buttons share the caller's
            // listener.
            btn_cancel.setOnClickListener(this.createCancelClickListener());

            // 为按钮绑定点击事件监听器
            btn_tencent.setOnClickListener(mItemsOnClick);
            // One listener serves all three buttons, so the caller tells them apart by view id.
            btn_baidu.setOnClickListener(mItemsOnClick);
            btn_gaode.setOnClickListener(mItemsOnClick);
        }

    }

}
