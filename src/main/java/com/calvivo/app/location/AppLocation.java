/*
 * Gets a device position through the Baidu location client, keeps the latest fix in static fields,
 * broadcasts its coordinates, and computes great-circle distances. A request goes requestLocation,
 * then requestGeoLocation, which stops any earlier shared client, builds a new one and starts it.
 * The listener later fills the position, address and city fields, sets status and locateSuccess,
 * and sends a broadcast.location intent through the requesting instance's context. Callers read
 * results from the static fields after the callback, not from the request call.
 */
package com.calvivo.app.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calvivo.utils.AppLog;

public class AppLocation {

	/**
	 * Shared by all instances, so each new request stops the previous client before replacing it.
	 */
	public static LocationClient mLocationClient = null;
	private static final double EARTH_RADIUS = 6378137;
	public MyLocationListenner listener;
	public static boolean locateSuccess = false;

	private static final String TAG = "calvivo";

	private Context context;

	public static double latitude;
	public static double longitude;

	public static String address;
	public static String city;
	public static String cityCode;

	public static String cityChoose;
	public static String cityCodeChoose;

	public static BDLocation location;

	/**
	 * Request state: -1 never requested, 1 request running, 2 no fix came back (null or a failed
	 * type), 0 a fix was stored.
	 */
	public static int status = -1;

	/**
	 * True only when both the located and the chosen city codes are known and differ; if either is
	 * null it returns false.
	 */
	public static boolean isChooseOtherCity() {
		return cityCode != null && cityCodeChoose != null
				&& !cityCode.equals(cityCodeChoose);
	}

	/**
	 * A chosen city overrides the located one; returns null when neither has been set.
	 */
	public static String getCurrentCity() {
		return cityChoose != null ? cityChoose : city;
	}

	/**
	 * Does nothing while locateSuccess is true, so it asks only until a fix has been stored.
	 */
	public static void checkLocation(Context ctx) {
		if (!locateSuccess) {
			requestLocation(ctx);
		}
	}

	/**
	 * Uses a fresh instance per request; the listener is an inner class, so the broadcast after a
	 * fix goes through the context stored on that same instance.
	 */
	public static void requestLocation(Context ctx) {
		AppLocation appLocation = new AppLocation();
		appLocation.requestGeoLocation(ctx);
	}

	private void requestGeoLocation(final Context cnt) {

		AppLog.d(TAG, "request location...");

		if (mLocationClient != null) {
			mLocationClient.stop();
		}

		context = cnt;
		// Stays 1 until the listener sets 0 or 2.
		status = 1;

		// 定位初始化
		if (listener == null) {
			listener = new MyLocationListenner();
		}
		mLocationClient = new LocationClient(cnt);
		mLocationClient.registerLocationListener(listener);
		// init finds the client just created, so it only applies the options, starts it and asks
		// for a fix.
		init(cnt, listener);
		mLocationClient.start();
	}

	public static void stop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			AppLog.d(TAG, "onReceiveLocation...");

			// A result that carries no GPS, network or cached position counts as no fix, so
			// checkLocation asks again.
			if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
					&& location.getLocType() != BDLocation.TypeNetWorkLocation
					&& location.getLocType() != BDLocation.TypeCacheLocation)) {
				status = 2;

			} else {

				// Each accepted fix overwrites all of these fields, so readers see the most recent
				// one.
				AppLocation.location = location;

				latitude = location.getLatitude();
				longitude = location.getLongitude();

				address = location.getAddrStr();
				city = location.getCity();
				cityCode = location.getCityCode();
				String street = location.getStreet();

				String desc = "test:location(" + latitude + "," + longitude
						+ "," + address + "," + city + "," + cityCode + ","
						+ street + ")";

				AppLog.d(TAG, desc);

				// Longitude goes first, matching reportLBS's parameter order.
				reportLBS(location.getLongitude(), location.getLatitude());

				locateSuccess = true;
				status = 0;
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * Needs context, which requestGeoLocation sets on this instance; the bundle's keys become
	 * extras of the broadcast.location intent.
	 */
	public void sendBroadCast(Bundle parameters) {
		Intent intent = new Intent("broadcast.location");
		intent.putExtras(parameters);
		context.sendBroadcast(intent);
	}

	private void reportLBS(double logitude, double latidude) {

		AppLog.d(TAG, "---lbs report args log is =" + logitude + "----lat = "
				+ latidude);

		Bundle parameters = new Bundle();
		// Coordinates travel as strings made by concatenation, so 116.4 is sent as "116.4".
		parameters.putString("geoLon", logitude + "");
		parameters.putString("geoLat", latidude + "");

		sendBroadCast(parameters);

	}

	public void init(final Context cnt, BDLocationListener locationListener) {
		// Creates and registers a client only when none exists; otherwise the current client and
		// its listener are reused.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(cnt);
			mLocationClient.registerLocationListener(locationListener);
		}
		setLocationOption();// 设置默认定位属性
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	private void setLocationOption() {
		AppLog.log("setLocationOption...");
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 不打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型

		option.setPoiExtraInfo(false);
		option.setAddrType("all");
		option.setScanSpan(60000);
		option.setPriority(1);
		option.setPoiNumber(10);
		option.disableCache(false);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 角度转弧度
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	public static float getDistanceKm(double lat1, double lng1, double lat2,
			double lng2) {
		// Example: 12345 m gives 12.345 km, times 10 is 123.45, cast to 123, so 12.3 is returned;
		// the decimal is cut, not rounded.
		float distance = (float) getDistance(lat1, lng1, lat2, lng2) / 1000f;
		// 保留 1 位小数
		float result = (float) ((int) (distance * 10)) / 10f;
		return result;
	}

	/**
	 * 计算两点之间距离
	 * 
	 * @return 米
	 */
	public static int getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		// Haversine formula on a sphere of EARTH_RADIUS meters: a and b are the latitude and
		// longitude differences in radians, and s is the central angle before scaling.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by the int 10000 is integer division and only
		// whole meters remain.
		s = Math.round(s * 10000) / 10000;
		return (int) s;

	}

}
