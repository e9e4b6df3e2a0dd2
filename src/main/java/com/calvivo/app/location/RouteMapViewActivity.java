/*
 * Shows one or two routes on a Baidu map, each between a start and end coordinate with its own
 * marker icons. showRoute and showRoutes pack the coordinates and route types into Intent extras.
 * onCreate reads them back, picks icons by type, sets up the map and point overlay, and turns the
 * coordinates into GeoPoints kept in inherited fields. Once the map has loaded, onMapLoadFinish
 * draws the route overlays and then adjusts the view around the first route.
 */
package com.calvivo.app.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.calvivo.android.R;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;

public class RouteMapViewActivity extends RouteMapBaseActivity {

	/**
	 * Overlays returned by showRouteOverlay for the first and second routes; updateRouteOverlay
	 * removes routeOverlay before drawing the first route again.
	 */
	protected RouteOverlay routeOverlay;
	protected RouteOverlay routeOverlay2;

	public int routeType;
	public int routeType2;

	/**
	 * Starts this activity for a single route: no second-route extras are written, so onCreate
	 * reads them as 0 and draws no second route.
	 */
	public static void showRoute(Context context, double lat_start, double lon_start, double lat_end, double lon_end, int routeType) {
		Intent intent = new Intent(context, RouteMapViewActivity.class);
		intent.putExtra("lat_start", lat_start);
		intent.putExtra("lon_start", lon_start);
		intent.putExtra("lat_end", lat_end);
		intent.putExtra("lon_end", lon_end);
		intent.putExtra("type", routeType);
		context.startActivity(intent);
		
	}

	/**
	 * Filled from the Intent in onCreate; any extra that was not sent reads as 0.
	 */
	double lon_start, lat_start, lon_end, lat_end;
	double lon_start2, lat_start2, lon_end2, lat_end2;
	
	GeoPoint geo_cur;
	/**
	 * Starts this activity with two routes; onCreate builds the second route only if lat_start2 is
	 * above 0.
	 */
	public static void showRoutes(Context context, double lat_start, double lon_start, double lat_end, double lon_end, double lat_start2, double lon_start2, double lat_end2, double lon_end2, int routeType, int routeType2) {
		Intent intent = new Intent(context, RouteMapViewActivity.class);
		intent.putExtra("lat_start", lat_start);
		intent.putExtra("lon_start", lon_start);
		intent.putExtra("lat_end", lat_end);
		intent.putExtra("lon_end", lon_end);
		intent.putExtra("lat_start2", lat_start2);
		intent.putExtra("lon_start2", lon_start2);
		intent.putExtra("lat_end2", lat_end2);
		intent.putExtra("lon_end2", lon_end2);
		intent.putExtra("type", routeType);
		intent.putExtra("type2", routeType2);
		context.startActivity(intent);
		
	}

	/**
	 * Items for the start and end markers, created in initOverlay and passed to
	 * showPointItemOverlay by the two marker methods.
	 */
	protected OverlayItem overlay_start, overlay_end;
	/**
	 * Defaults that onCreate always overwrites with the pair chosen from the route type.
	 */
	public int icon_start = R.drawable.icon__qi;
	public int icon_end = R.drawable.icon__zhong;
	public int icon_start2 = R.drawable.icon__qi;
	public int icon_end2 = R.drawable.icon__zhong;

	protected TextView showAddr, titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_route_map_view);
		super.onCreate(savedInstanceState);
		
		lat_start = getIntent().getDoubleExtra("lat_start", 0);
		lon_start = getIntent().getDoubleExtra("lon_start", 0);
		lat_end = getIntent().getDoubleExtra("lat_end", 0);
		lon_end = getIntent().getDoubleExtra("lon_end", 0);
		lat_start2 = getIntent().getDoubleExtra("lat_start2", 0);
		lon_start2 = getIntent().getDoubleExtra("lon_start2", 0);
		lat_end2 = getIntent().getDoubleExtra("lat_end2", 0);
		lon_end2 = getIntent().getDoubleExtra("lon_end2", 0);
		
		// A missing type or type2 extra reads as 0 and is matched against the route type constants
		// like any other value.
		routeType = getIntent().getIntExtra("type", 0);
		routeType2 = getIntent().getIntExtra("type2", 0);
		
		// pick start/end marker icons by route type
		if(routeType == Constants.ROUTE_TYPE_HECHEN){
			icon_start = R.drawable.icon_qidiant;
			icon_end = R.drawable.icon_zhongdiant;
		}else if(routeType == Constants.ROUTE_TYPE_KAICHE){
			icon_start = R.drawable.icon__qi_lu;
			icon_end = R.drawable.icon__zhong_lu;
		}else{
			icon_start = R.drawable.icon__qi;
			icon_end = R.drawable.icon__zhong;
		}
		// The second route's icons are chosen the same way from routeType2, independently of the
		// first route.
		if(routeType2 == Constants.ROUTE_TYPE_HECHEN){
			icon_start2 = R.drawable.icon_qidiant;
			icon_end2 = R.drawable.icon_zhongdiant;
		}else if(routeType2 == Constants.ROUTE_TYPE_KAICHE){
			icon_start2 = R.drawable.icon__qi_lu;
			icon_end2 = R.drawable.icon__zhong_lu;
		}else{
			icon_start2 = R.drawable.icon__qi;
			icon_end2 = R.drawable.icon__zhong;
		}

		// Runs before the steps below that use mapView.
		initilize();

		showAddr = (TextView) findViewById(R.id.showAddr);
		titleView = (TextView) findViewById(R.id.title);

		mapView.refresh();
		
		// initOverlay reads icon_start, so it has to run after the icon choice above.
		initOverlay();
		
		geo_start = convertToGeoPoint(lat_start, lon_start);
		geo_end = convertToGeoPoint(lat_end, lon_end);
		// When showRoute started the activity, lat_start2 is 0, the test fails and geo_start2 and
		// geo_end2 are not set here; updateRouteOverlay checks geo_start2 to decide whether to
		// draw a second route. Any latitude of 0 or below is treated the same way.
		if(lat_start2 > 0){
			geo_start2 = convertToGeoPoint(lat_start2, lon_start2);
			geo_end2 = convertToGeoPoint(lat_end2, lon_end2);
		}
	}

	/**
	 * One overlay shared by the start and end markers.
	 */
	protected MyItemOverlay pointOverlay = null;

	/**
	 * Draws the routes and then fits the view to the first route only, using the geo_start and
	 * geo_end points that onCreate set.
	 */
	@Override
	public void onMapLoadFinish() {
		updateRouteOverlay();
		ajustRouteOverlay(routeOverlay, geo_start, geo_end);
	}
	
	/**
	 * Builds a MyItemOverlay drawn with the first route's start icon and adds it to the map. The
	 * start and end items are created at GeoPoint(0, 0); here they are not added to the overlay.
	 */
	public void initOverlay() {
		pointOverlay = new MyItemOverlay(getResources().getDrawable(icon_start), mapView);
		
		overlay_start = new OverlayItem(new GeoPoint(0, 0), "start", "");
		overlay_end = new OverlayItem(new GeoPoint(0, 0), "end", "");

		mapView.getOverlays().add(pointOverlay);
	}

	/**
	 * Address search results are not used on this screen.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Removes the previous first-route overlay and draws the first route. The second route is
	 * drawn only when onCreate set geo_start2.
	 */
	protected void updateRouteOverlay() {
		removeRouteOverlay(routeOverlay, false);
		routeOverlay = showRouteOverlay(geo_start, geo_end, icon_start, icon_end);
		if(geo_start2 != null){
			routeOverlay2 = showRouteOverlay(geo_start2, geo_end2, icon_start2, icon_end2);
		}
	}

	/**
	 * Both marker methods use pointOverlay with their own item, point and icon, and pass
	 * needUpdate on unchanged.
	 */
	protected void showStartPointOverlay(boolean needUpdate) {
		showPointItemOverlay(pointOverlay, overlay_start, geo_start, icon_start, needUpdate);
	}

	protected void showEndOverlay(boolean needUpdate) {
		showPointItemOverlay(pointOverlay, overlay_end, geo_end, icon_end, needUpdate);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs the request code and leaves result handling to the base class.
		AppLog.log("onActivityResult requestCode=" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
