/*
 * Base map screen that owns the map view, its controller, the my-location overlay, the search
 * object and a receiver for location broadcasts. Subclasses call initilize() after setContentView
 * to wire all of these together. It provides helpers to draw a two-point route, to show or hide
 * marker items, and to convert between degree doubles and E6 integers. It opens the address
 * chooser with request code 100 for the start and 101 for the end. The chosen POI is passed back
 * through AppGlobal.poiInfoSelect and forwarded to the onSelectStartAddress and onSelectEndAddress
 * hooks. Of the search callbacks here, only the POI result acts: it moves the map to the first
 * hit.
 */
package com.calvivo.app.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.calvivo.android.R;
import com.calvivo.app.BaseActivity;
import com.calvivo.app.GlobalContext;
import com.calvivo.common.AppGlobal;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;

public class RouteMapBaseActivity extends BaseActivity implements MKSearchListener, MKMapViewListener
{
	
	/**
	 * Registered in initilize and unregistered in onDestroy.
	 */
	protected BroadcastReceiver locationReceiver;
	protected TextView txt_start_address;
	protected String start_address;
	protected GeoPoint geo_start, geo_end;
	/**
	 * Set once the first non-null fix has been applied by refreshMyLocation.
	 */
	protected boolean hasSetMyLocation = false;
	
	protected GeoPoint geo_start2, geo_end2;
	
	/**
	 * Receives the message that updateLocationOverlay passes to animateTo. It acts on no message.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			
		}
	};
	
	protected MyMapView mapView = null;// 地图View
	protected MapController mapController = null;

	protected LocationData locData = null;
	protected MyLocationOverlay myLocationOverlay = null;
	
	protected TextView txt_end_address;
	protected String end_address;
	
	protected MKSearch mapSearch;
	
	public RouteMapActivity.NotifyLister mNotifyer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	protected void initilize() {
		// The layout must already be set, or these lookups find nothing.
		mapView = (MyMapView) findViewById(R.id.mapView);
		
		txt_start_address = (TextView) findViewById(R.id.txt_start_address);
		txt_end_address = (TextView) findViewById(R.id.txt_end_address);
		
		mapView.setLongClickable(true);
		mapView.displayZoomControls(false);
		mapView.regMapViewListener(GlobalContext.getApp().bMapManager, this);
		mapController = mapView.getController();
		// The map starts at zoom level 17 and accepts clicks.
		mapController.setZoom(17.0f);
		mapController.enableClick(true);
		
		Point centerPoint = this.mapView.getCenterPixel();
		AppLog.log("centerPoint="+centerPoint);
		
		// 地图图标
		myLocationOverlay = new MyLocationOverlay(this.mapView);
		locData = new LocationData();
		// locData is new, so its latitude is 0 and this call with null moves nothing.
		updateLocationOverlay(null);
		this.mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		
		// Tapping an address field opens the chooser with 100 for the start and 101 for the end.
		// onActivityResult uses these codes to tell the two apart.
		if (txt_start_address != null)
		{
			this.txt_start_address.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					startAddressChooseActivity(100);
				}
			});
		}
		if (txt_end_address != null)
		{
			this.txt_end_address.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					startAddressChooseActivity(101);
				}
			});
		}
		
		mapSearch =new MKSearch();
		mapSearch.init(GlobalContext.getApp().bMapManager, this);
		
		IntentFilter filter = new IntentFilter("broadcast.location");
		locationReceiver = new LocationReceiver();
		this.registerReceiver(locationReceiver, filter);
		
		// Runs after mapSearch.init, because it may start a search whose result arrives in
		// onGetPoiResult.
		checkIfChooseOtherCity();
	}
	
	private void updateLocationOverlay(GeoPoint geoPoint) {
		// A given point takes priority. Otherwise the stored fix is used, but only when its
		// latitude is positive. For example, 31.2° becomes 31200000 in E6.
		if (locData.latitude > 0 || geoPoint != null) {
			GeoPoint myGeoPoint = null;
			if (geoPoint != null)
			{
				myGeoPoint = geoPoint;
			} else {
				myGeoPoint = new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
			}
			this.mapController.animateTo(myGeoPoint, this.mHandler.obtainMessage(1));
		}
	}
	
	public void checkIfChooseOtherCity() {
		AppLog.log("checkIfChooseOtherCity");
		if(AppLocation.isChooseOtherCity()) {
			AppLog.log("checkIfChooseOtherCity poiSearchInCity...");
			// The chosen city name is passed both as the city and as the search keyword.
			mapSearch.poiSearchInCity(AppLocation.cityChoose,
					AppLocation.cityChoose);
		}
	}
	
	protected void onReceiveMyLocation(BDLocation location) {
		
	}
	
	public void refreshMyLocation(BDLocation location)
	{		
		// A null fix is ignored and hasSetMyLocation stays false.
		if (location != null)
		{
			this.hasSetMyLocation = true;
			this.locData.latitude = location.getLatitude();
			this.locData.longitude = location.getLongitude();
			this.locData.direction = 2.0f;
			this.locData.accuracy = location.getRadius();
			this.locData.direction = location.getDerect();
			
			
			AppLog.log(String.format("before: lat: %f lon: %f",
					location.getLatitude(),
					location.getLongitude()));

			myLocationOverlay.setData(locData);
			this.mapView.refresh();
			
			updateLocationOverlay(null);
		}
	}

	protected RouteOverlay showRouteOverlay(GeoPoint start, GeoPoint end,int icon_start, int icon_end)
	{
		// Returns null unless both ends are given. The caller keeps the result so it can be
		// removed later.
		RouteOverlay overlay = null;
		
		
		if(start!=null && end!=null) {
			AppLog.log("start draw line...");
			
			MKRoute route = new MKRoute();// 此类用来封装路线信息
			// The route is a single segment made of only the start and end points, not a road
			// path.
			GeoPoint[][] arrayGeoPoint = new GeoPoint[1][];
			GeoPoint[] arr = { start, end };
			arrayGeoPoint[0] = arr;
			route.customizeRoute(start, end, arrayGeoPoint);
			overlay = new RouteOverlay(this, this.mapView);
			overlay.setData(route);// 设置路线数据源
			overlay.setStMarker(getResources().getDrawable(icon_start));// 设置自定义起点图标
			overlay.setEnMarker(getResources().getDrawable(icon_end));// 设置自定义终点图标
			this.mapView.getOverlays().add(overlay);
			this.mapView.refresh();
		} 
		
		return overlay;
	}
	
	protected void removeRouteOverlay(RouteOverlay overlay, boolean refresh) {
		// Only removes an overlay that is still on the map. A refresh is done only when asked for.
		if(overlay!=null && this.mapView.getOverlays().contains(overlay)) {
			mapView.getOverlays().remove(overlay);
			if(refresh) {
				mapView.refresh();
			}
		}
	}
	
	protected void ajustShowGeoStart() {
		if(geo_start!=null) {
			mapController.animateTo(geo_start);
		}
	}
	
	protected void ajustRouteOverlay(RouteOverlay pinchePath, GeoPoint geo_start, GeoPoint geo_end) {
        // A non-null route overlay is only ever built with both ends set, so the midpoint below
        // has both points. Example: latitudes 30000000 and 31000000 give a centre of 30500000.
        if (pinchePath != null)
        {
        	mapController.zoomToSpan(pinchePath.getLatSpanE6(), pinchePath.getLonSpanE6());
			mapController.animateTo(new GeoPoint(
					(geo_start.getLatitudeE6() + geo_end.getLatitudeE6()) / 2,
					(geo_start.getLongitudeE6() + geo_end.getLongitudeE6()) / 2));
        }
	}

	

	//显示标记图标
	protected void showPointItemOverlay(ItemizedOverlay overlay, OverlayItem overlayItem, GeoPoint geo_point,int iconResId, boolean visible) 
	{
		// Asking to show a null point returns without change. Any exception is only printed, and
		// the overlay stays as it was.
		try
		{
			if(visible) {
				if(geo_point==null) {
					return;
				}
				
				overlayItem.setGeoPoint(geo_point);
				overlayItem.setMarker(getResources().getDrawable(iconResId));
				overlay.addItem(overlayItem);
				mapView.refresh();
			} else {
				overlay.removeItem(overlayItem);
				mapView.refresh();
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		AppLog.log("onActivityResult requestCode="+requestCode);
		super.onActivityResult(requestCode, resultCode, data);

		// The chooser leaves its pick in AppGlobal.poiInfoSelect. It is cleared after reading so a
		// stale pick is not used again, and the name is stored before the subclass hook runs.
		if(requestCode==100 && resultCode == RESULT_OK) {
			MKPoiInfo poiInfoSelect = AppGlobal.poiInfoSelect;
			if(poiInfoSelect!=null) {
				AppLog.log("poiInfoSelect name="+poiInfoSelect.name);
				
				AppGlobal.poiInfoSelect = null;
				txt_start_address.setText(poiInfoSelect.name);
				start_address =poiInfoSelect.name;
				
				onSelectStartAddress(poiInfoSelect);
			}
		} else if(requestCode==101 && resultCode == RESULT_OK){
			MKPoiInfo poiInfoSelect = AppGlobal.poiInfoSelect;
			if(poiInfoSelect!=null) {
				AppGlobal.poiInfoSelect = null;
				txt_end_address.setText(poiInfoSelect.name);
				end_address=poiInfoSelect.name;
				
				onSelectEndAddress(poiInfoSelect);
			}
		}
	}
	
	/**
	 * Hook for subclasses, called after the start text and start_address have been set from the
	 * chosen POI.
	 */
	protected void onSelectStartAddress(MKPoiInfo info) {
		
	}
	
	/**
	 * Hook for subclasses, called after the end text and end_address have been set from the chosen
	 * POI.
	 */
	protected void onSelectEndAddress(MKPoiInfo info) {
		
	}
	
	protected void startAddressChooseActivity(int requestCode)
	{
		AppLog.log("startAddressChooseActivity "+requestCode);
		Intent intent = new Intent(this, ChooseAddressActivity.class);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		this.mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		this.mapView.onRestoreInstanceState(savedInstanceState);
		
	}

	@Override
	protected void onPause()
	{
		// The map view is paused before the activity, and in onResume it is resumed before the
		// activity.
		this.mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		this.mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only unregisters when initilize() ran and registered the receiver.
		if (locationReceiver != null)
		{
			this.unregisterReceiver(locationReceiver);
		}
	}
	
	public class LocationReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			AppLog.log("LocationReceiver....");
			// The fix is read from AppLocation.location.
			RouteMapBaseActivity.this.onReceiveMyLocation(AppLocation.location);
		}
	}
	
	public double[] convertLocation(GeoPoint g) {
		// Converts E6 integers to degrees. For example, 31200000 becomes 31.2.
		double lat = g.getLatitudeE6()/1e6;
		double lon = g.getLongitudeE6()/1e6;
		
		return new double[] {lat, lon};
	}
	
	public GeoPoint convertToGeoPoint(double lat, double lon) {
		// The int cast truncates toward zero. For example, 31.2000009 gives 31200000.
		return new GeoPoint((int)(lat * 1e6), (int)(lon * 1e6));
	}
	
	/**
	 * Only logs what it receives.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	public class MyLocationListenner implements BDLocationListener
	{
		public void onReceiveLocation(BDLocation location)
		{
			AppLog.log("onReceiveLocation" + location);
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1)  {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int arg1, int error) {
		AppLog.log("onGetPoiResult===="+result);
		// Only the first POI is used, e.g. from the city search in checkIfChooseOtherCity, and the
		// map animates to it. An error or an empty search leaves the map where it is.
		if(error == 0 && result != null && result.getAllPoi() != null && result.getAllPoi().size()!=0) {
			MKPoiInfo poiInfo = result.getAllPoi().get(0);
			updateLocationOverlay(poiInfo.pt);
		}
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetAddrResult(MKAddrInfo info, int arg1) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type,
	    int error) {
	}

	@Override
	public void onClickMapPoi(MapPoi mapPoiInfo) {
     if (mapPoiInfo != null)
     {
       // The POI text is read but not used.
       String strInfo = mapPoiInfo.strText;
     }
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {

	}

	@Override
	public void onMapAnimationFinish() {

	}

	@Override
	public void onMapLoadFinish() {

	}

	@Override
	public void onMapMoveFinish() {

	}
	
	protected boolean checkAddresses() {
		// Overwrites start_address and end_address with the current field texts. The checks run in
		// order: empty or placeholder text, then a missing start, then a missing end. Only the
		// first failure's message is shown. The method returns true only when all checks pass, and
		// false if an exception is thrown.
		boolean isHaveAddress = false;
		try {
			start_address = txt_start_address.getText().toString();
			end_address = txt_end_address.getText().toString();
			
			if(TextUtils.isEmpty(start_address) || TextUtils.isEmpty(end_address)
				|| start_address.equals(getString(R.string.msg_is_getting_address))
				|| end_address.equals(getString(R.string.msg_is_getting_address))) {
				UIHelper.showMessage("请先选择地址");
			} else if(geo_start==null) {
				UIHelper.showMessage("请先确认起点");
			} else if(geo_end==null) {
				UIHelper.showMessage("请先确认终点");
			} else {
				isHaveAddress = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isHaveAddress;
	}
	
}
