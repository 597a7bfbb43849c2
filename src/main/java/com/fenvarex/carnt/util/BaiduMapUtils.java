/*
 * Wraps the Baidu Map SDK for the app. It parses "longitude,latitude" strings into LatLng values,
 * with or without conversion from GPS coordinates to Baidu's system. It also measures distance,
 * drives the map camera and location marker, and builds static map image URLs. Navigation starts
 * with a public confirmNavigation call, which shows a confirm dialog. Only on confirm does control
 * pass through openNavigation or openNavigationByString into openDrivingRoute, which hands the
 * route to the Baidu Map app. The class keeps no state, and every method works only on the objects
 * passed in.
 */
package com.fenvarex.carnt.util;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;

/**
 * 百度地图轻导航工具类
 */
public class BaiduMapUtils {

    /**
     * 解析Gps坐标字符串并转换为百度坐标
     * @param stringGps
     */
    public static LatLng parseCoordinate(String stringGps){
        // Input must be "lng,lat", longitude first; a string without a comma throws
        // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException.
        String[] lnglat = stringGps.split(",");
        // 字符串格式为 经度,纬度
        double lng = Double.parseDouble(lnglat[0]);
        double lat = Double.parseDouble(lnglat[1]);
        // LatLng takes latitude first, so the parts are swapped: "116.4,39.9" becomes LatLng(39.9,
        // 116.4) before conversion.
        LatLng sourceLatLng = new LatLng(lat, lng);
        CoordinateConverter converter = new CoordinateConverter();
        // Marks the input as GPS coordinates so that convert() returns the point in Baidu's
        // coordinate system.
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标    
        converter.coord(sourceLatLng);
        return converter.convert();
    }

    /**
     * 解析坐标字符串,没有转换GPS为百度坐标系
     * @param stringLatLng
     * @return
     */
    public static LatLng parseLatLng(String stringLatLng){
        String[] lnglat = stringLatLng.split(",");
        // 字符串格式为 经度,纬度
        double lng = Double.parseDouble(lnglat[0]);
        double lat = Double.parseDouble(lnglat[1]);
        // Same parsing as parseCoordinate but with no conversion, so it fits strings already in
        // Baidu coordinates, such as LocationHelper.getLonLat output, which comes from a bd09ll
        // client.
        return new LatLng(lat, lng);
    }

    public static double getDistance(LatLng a,LatLng b){
       // Straight-line distance between the two points as computed by the SDK; no route is
       // involved.
       return DistanceUtil.getDistance(a, b);
    }

    /**
     * 打开指定出发地到达目的地的路径规划（驾车路线）
     * @param act 当前activity
     * @param frLat 出发地纬度
     * @param frLot 出发地经线度
     * @param toLat 到达目的地纬度
     * @param toLot 到达目的地经线度
     */
    private static void openDrivingRoute(Activity act, double frLat, double frLot, double toLat, double toLot) {
        LatLng origin = new LatLng(frLat, frLot);
        LatLng destination = new LatLng(toLat, toLot);
        // 支持web导航
        BaiduMapRoutePlan.setSupportWebRoute(true);
        RouteParaOption para = new RouteParaOption().startPoint(origin).endPoint(destination)
                .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
        try {
            // If the SDK throws BaiduMapAppNotSupportNaviException, the trace is only printed and
            // the caller gets no signal that nothing opened.
            BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, act);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开指定LatLng出发地到达目的地的路径规划
     * @param act
     * @param frLatLng
     * @param toLatLng
     */
    private static void openNavigation(Activity act,LatLng frLatLng,LatLng toLatLng)
    {
        // Unpacks the LatLng pair into the four doubles openDrivingRoute expects; the points are
        // passed as given, with no conversion.
        openDrivingRoute(act, frLatLng.latitude, frLatLng.longitude, toLatLng.latitude,
                toLatLng.longitude);
    }

    /**
     * 打开指定出发字符串到达目的地字符串的路径规划，没有经过转换GPS坐标
     * @param act
     * @param frStringGps
     * @param toStringGps
     */
    private static void openNavigationByString(Activity act,String frStringGps,String toStringGps)
    {
        String[] frLnglat = frStringGps.split(",");
        String[] toLnglat = toStringGps.split(",");
        // 字符串格式为 经度,纬度
        LatLng frLatLng = new LatLng(Double.parseDouble(frLnglat[1]), Double.parseDouble(frLnglat[0]));
        LatLng toLatLng = new LatLng(Double.parseDouble(toLnglat[1]), Double.parseDouble(toLnglat[0]));
        openDrivingRoute(act, frLatLng.latitude, frLatLng.longitude, toLatLng.latitude,
                toLatLng.longitude);
    }

    /**
     * 弹出指定出发地到达目的地导航confirm提示对话框
     * @param act
     * @param frLatLng
     * @param toLatLng
     * @param manager
     */
    public static void confirmNavigation(final Activity act, final LatLng frLatLng, final LatLng toLatLng,
            FragmentManager manager)
    {
        // A new dialog is built for each call; the listener holds act and both points until the
        // user picks a button.
        final NoticetDialogFragment dialog= new NoticetDialogFragment();
        dialog.setContent("是否使用百度地图进行导航");
        dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {

            @Override
            public void onConfirm() { 
            // Confirm dismisses and then starts the route; cancel only dismisses, so nothing else
            // happens.
            dialog.dismiss();
            openNavigation(act,frLatLng,toLatLng);
            }
            @Override
            public void onCancle() {
                dialog.dismiss();
            } 
        });
        // Both overloads show the dialog under the same tag, "baidumapfragment".
        dialog.show(manager, "baidumapfragment");
    }
    
    /**
     * 弹出指定出发地到达目的地导航confirm提示对话框
     * @param act
     * @param frStringLatLng
     * @param toStringLatLng
     * @param manager
     */
    public static void confirmNavigation(final Activity act, final String frStringLatLng, final String toStringLatLng,
            FragmentManager manager)
    {
        final NoticetDialogFragment dialog= new NoticetDialogFragment();
        dialog.setContent("是否使用百度地图进行导航");
        dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {

            @Override
            public void onConfirm() { 
            dialog.dismiss();
            // The strings are parsed only on confirm, so a malformed coordinate throws at that
            // moment rather than when the dialog is built.
            openNavigationByString(act,frStringLatLng,toStringLatLng);
            }
            @Override
            public void onCancle() {
                dialog.dismiss();
            } 
        });
        dialog.show(manager, "baidumapfragment");
    }

    /**
     * 移动地图中心点到指定latlng并显示动画
     * @param latLng
     * @param baiduMap
     */
    public static void moveTo(LatLng latLng,BaiduMap baiduMap)
    { 
        // Moves the center only; the zoom level stays as it is.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(msu);
    }

    /**==============地图视觉效果=========================**/
    /**
     * 缩放指定地图
     */
    public static void zoomMap(float level,BaiduMap baiduMap)
    {
        // Animates to an absolute zoom level, not a step relative to the current one.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(level));
    }

    public static void setZoomControls(MapView mapView,boolean visiable)
    {
        mapView.showZoomControls(visiable);
    }

    /**
     * 设置地图上定位点样式
     * @param mapView
     * @param icon
     */
    public static void setLocationIcon(MapView mapView, BitmapDescriptor icon)
    {
        // The true flag turns on direction display, and icon replaces the default location marker.
        mapView.getMap()
                .setMyLocationConfigeration(
                        new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, icon));
    }

    /**============静态地图======================**/

    /**
     * 拼接生成百度静态地图
     * @param lng
     * @param lat
     * @param w
     * @param h
     * @param isHiDPI
     * @return
     */
    public static String buildStaticMapUrl(String lng, String lat, int w,
            int h, boolean isHiDPI) {
        StringBuilder url = new StringBuilder();
        String zoom = "16";
        String icon_url = "http://203.0.113.10/pic/icon/mrk_focus_red.png";
        url.append("http://api.map.baidu.com/staticimage?");

        url.append("center=");
        // Parameters arrive as lng, lat but are written latitude first, as "lat,lng", for both
        // center and marker.
        url.append(lat).append(",").append(lng);

        url.append("&markers=");
        url.append(lat).append(",").append(lng);

        // 图标
        url.append("&markerStyles=-1,").append(icon_url)
                .append(",-1,23,25");

        // Zoom is fixed at 16; only size and scale come from the arguments.
        url.append("&zoom=").append(zoom);
        url.append("&width=").append(w);
        url.append("&height=").append(h);

        // Example: w=300, h=200, isHiDPI=true ends the URL with
        // "&zoom=16&width=300&height=200&scale=2". Values are appended verbatim, with no URL
        // encoding.
        if (isHiDPI) {
            url.append("&scale=").append(2);
        } else {
            url.append("&scale=").append(1);
        }
        return url.toString();

    }

    public static String buildStaticMapUrl(double lng, double lat, int w,
            int h, boolean isHiDPI) {
        // String concatenation uses Double.toString, then the String overload builds the URL.
        String lngStr = lng + "";
        String latStr = lat + "";
        return buildStaticMapUrl(lngStr, latStr, w, h, isHiDPI);
    }

}
