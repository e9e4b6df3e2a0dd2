/*
 * Lets the user pick a start point and then an end point on the map, and connects them with a
 * straight route once both are confirmed. Two flags, isEditingStart and isEditingEnd, decide which
 * endpoint is being edited. getPosition stores the candidate point in geo_cur and asks for a
 * reverse geocode. The address that comes back in onGetAddrResult is written into the field being
 * edited. doConfirmAddress commits geo_cur to that endpoint and moves from start to end. When both
 * flags are false, checkEditingFinish clears the centre icon, draws the route and fits the map to
 * it. Picks from the address chooser come in through onSelectStartAddress and onSelectEndAddress,
 * which reset the endpoint and then confirm it.
 */
package com.calvivo.app.location;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.calvivo.android.R;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;

public class RouteMapActivity extends RouteMapBaseActivity 
{
	protected TextView titleView;
	
	/**
	 * Both flags false means editing is finished. The screen begins with the start point being
	 * edited.
	 */
	protected boolean isEditingStart = true;
	protected boolean isEditingEnd = false;
	
	public int icon_start = R.drawable.icon__qi;
	public int icon_end = R.drawable.icon__zhong;
	public int icon_start2 = R.drawable.icon__qi;
	public int icon_end2 = R.drawable.icon__zhong;
		
	protected Button button_start, button_end;
	
	//底部按钮
	protected View bottomView;
	
	protected Button button_confirm;
	
	/**
	 * Added as a full-window view in onCreate. It switches between the start icon and the end
	 * icon, and is cleared once both points are confirmed.
	 */
	protected MapCenterIcon mapCenterIcon;
	
	/**
	 * Holds the start and end marker items. overlay_start and overlay_end are reused, and their
	 * point and marker are set again each time they are shown.
	 */
	protected MyItemOverlay pointOverlay = null;
	protected RouteOverlay routeOverlay;
	protected OverlayItem overlay_start, overlay_end;
	protected TextView showAddr;
	protected Button button_publish;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before initilize(), which looks up mapView and the address fields
		// by id.
		setContentView(R.layout.activity_route_map);
		super.onCreate(savedInstanceState);
		initilize();
		showAddr = (TextView) findViewById(R.id.showAddr);

		titleView = (TextView) findViewById(R.id.title);
		
		button_publish = (Button) findViewById(R.id.btn_publish);

		bottomView = findViewById(R.id.bottomView);

		button_start = (Button) findViewById(R.id.button_start);
		button_start.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// The first press while editing the start only turns editing off. A later press
				// turns it back on through setEditingStart, which clears geo_start.
				isEditingStart = !isEditingStart;
				if(isEditingStart) {
					setEditingStart();
				}
			}
		});

		button_end = (Button) findViewById(R.id.button_end);
		button_end.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// If no start has been committed but a candidate point is pending, it becomes the
				// start, so the route can still be drawn later.
				if(geo_start==null && geo_cur!=null)
					geo_start = geo_cur;
				isEditingEnd = !isEditingEnd;
				if(isEditingEnd) {
					setEditingEnd();
				}
					
			}
		});
		
		button_confirm = (Button) findViewById(R.id.btn_confirm);
		button_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				doConfirmAddress();
			}
		});

		mapCenterIcon = new MapCenterIcon(this);
		mapCenterIcon.setStartIcon();
		// The -1, -1 layout params make the icon view fill the whole window over the content.
		getWindow().addContentView(mapCenterIcon, new WindowManager.LayoutParams(-1,-1));
		
		mapView.mapActivity = this;
		mapView.refresh();
		
		// Uses the last stored fix. If it is null nothing happens here, and onReceiveMyLocation
		// tries again when the location broadcast arrives.
		refreshMyLocation(AppLocation.location);
		
		initOverlay();
		
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		      mapView.refreshCenterPosition();
		    }
		  }, 400);
	}
	
	public void initOverlay()
	{
		Drawable marker = RouteMapActivity.this.getResources().getDrawable(icon_start);
		pointOverlay = new MyItemOverlay(marker, this.mapView);
		// The items start at (0, 0) and are only added to pointOverlay when showPointItemOverlay
		// is called with visible set to true.
		overlay_start = new OverlayItem(new GeoPoint(0, 0), "start", "");
		overlay_end = new OverlayItem(new GeoPoint(0, 0), "end", "");
		this.mapView.getOverlays().add(pointOverlay);
	}
	
	@Override
	public void onGetAddrResult(MKAddrInfo info, int arg1)
	{
		// Results of the reverse geocode started in getPosition arrive here.
		updateChooseAddress(info.strAddr, info);
		AppLog.log("onGetAddrResult strAddr="+info.strAddr);
	}
	
	public void showBottomView(boolean isanimation) {
		AppLog.log("showBottomView");
		bottomView.setVisibility(View.VISIBLE);
		if(isanimation) {
			bottomView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.footer_appear));
		}
	}

	public void hideBottomView() {
		AppLog.log("hideBottomView");
		bottomView.setVisibility(View.INVISIBLE);
		
	}
	
	@Override
	protected void onReceiveMyLocation(BDLocation location)
	{
		// Only the first fix moves the map. After hasSetMyLocation is set, later broadcasts do not
		// pull the view away from the user's selection.
		if (!hasSetMyLocation)
		{
			refreshMyLocation(AppLocation.location);
		}
	}
	
	
	
	//更新地址
	private void updateChooseAddress(String address, MKAddrInfo info) {
		// The city is read inside a try, so a failure while reading it leaves the city null. When
		// neither endpoint is being edited, both the address and the city are dropped.
		String city = null;
		if(info!=null) {
			try {
				city = info.addressComponents.city;
				AppLog.log("updateChooseAddress - city="+city);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(isEditingStart) {
			txt_start_address.setText(address);
			startCity = city;
		} else if(isEditingEnd) {
			txt_end_address.setText(address);
			endCity = city;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	protected void setEditingStart() {
		AppLog.log("setEditingStart");

		mapCenterIcon.setStartIcon();
		isEditingStart = true;
		// Clears the committed start and the pending point. updateRouteOverlay then finds no
		// start, removes the old route and leaves routeOverlay null.
		geo_start = null;
		
		isEditingEnd = false;
		geo_cur = null;
		
		txt_start_address.setText("");
		updateRouteOverlay();
		showStartPointOverlay(false);
	}

	protected void setEditingEnd() {
		AppLog.log("setEditingEnd");
		mapCenterIcon.setEndIcon();
		isEditingEnd = true;
		isEditingStart = false;
		// Only the end point is reset. The committed start and its marker stay in place.
		geo_end = null;
		geo_cur = null;
		
		txt_end_address.setText("");
		updateRouteOverlay();
		showEndOverlay(false);
	}
	
	protected void checkEditingFinish() {
		// This branch is reached after confirming the end, or after confirming the start when an
		// end address is already filled in.
		if(!isEditingStart && !isEditingEnd) {
			mapCenterIcon.clearIcon();
		}
		
		updateRouteOverlay();
		// Does nothing unless routeOverlay was built, which needs both geo_start and geo_end.
		ajustRouteOverlay(routeOverlay,geo_start, geo_end);
	}
	
	protected void updateRouteOverlay() {
		//清除上一次的标记
		removeRouteOverlay(routeOverlay, false);
		routeOverlay = showRouteOverlay(geo_start, geo_end,icon_start,icon_end);
	}

	//显示起点图标
	protected void showStartPointOverlay(boolean visible) {
		showPointItemOverlay(pointOverlay, overlay_start, geo_start, icon_start, visible);
	}
	
	protected void showEndOverlay(boolean visible) {
		showPointItemOverlay(pointOverlay, overlay_end, geo_end, icon_end, visible);
	}
	
	private void doConfirmAddress() {
		if(isEditingStart || isEditingEnd) {
			// Commits geo_cur even when it is null. In that case the endpoint is cleared before
			// the message below returns.
			updateChooseGeoPoint(geo_cur);
		}
		
		if(isEditingStart) {
			if(geo_cur==null) {
				UIHelper.showMessage("请选择起点");
				return;
			}	
			
			isEditingStart=false;
			
			// The end is entered automatically only when no end address exists yet. Otherwise both
			// flags are now false and the route is finished.
			if(TextUtils.isEmpty(txt_end_address.getText())) {
				setEditingEnd();
			}
			
			
		} else if(isEditingEnd) {
			if(geo_cur==null) {
				UIHelper.showMessage("请选择终点");
				return;
			}
			isEditingEnd = false;
		}
		
		checkEditingFinish();
	}

	protected void updateChooseGeoPoint(GeoPoint point) {
		if(isEditingStart) {
			geo_start = point;
			showStartPointOverlay(true);
		} else if(isEditingEnd) {
			geo_end = point;
			showEndOverlay(true);
		}
	}
	
	/**
	 * Stores plain degree values for the endpoint being edited. This does not change any GeoPoint
	 * or marker.
	 */
	protected void updateChooseGeoPoint(double lat, double lon) {
		if(isEditingStart) {
			this.lat_start = lat;
			this.lon_start = lon;
		} else if(isEditingEnd) {
			this.lat_end = lat;
			this.lon_end = lon;
		}
	}
	
	double lat_cur, lon_cur;
	double lat_start, lon_start, lat_end, lon_end;
	
	public void getPosition(GeoPoint g) {
		AppLog.log("getPosition======" );
			
		// Until the reverse geocode answers, the edited field shows the "getting address" text.
		// checkAddresses refuses to accept that text.
		geo_cur = g;
		mapSearch.reverseGeocode(g);
		updateChooseAddress(getString(R.string.msg_is_getting_address), null);
		
		bottomView.setVisibility(View.INVISIBLE);
	}
	
	
    GeoPoint geo_cur;
	String startCity;
	String endCity;
	
	@Override
	protected void onSelectStartAddress(MKPoiInfo info) {
		//重新选地址的时候
		
		setEditingStart();
		GeoPoint pt = info.pt;
		startCity = info.city;
		geo_cur = pt;
		txt_start_address.setText(start_address);
		doConfirmAddress();
		// The map moves to the start only when no end exists. Otherwise the route zoom in
		// checkEditingFinish sets the view.
		if(geo_end==null) {
			ajustShowGeoStart();
		}
	}
	
	@Override
	protected void onSelectEndAddress(MKPoiInfo info) {
		//重新选地址的时候
		GeoPoint pt = info.pt;
		// endCity survives setEditingEnd, which does not touch it.
		endCity = info.city;
		setEditingEnd();
		
		geo_cur = pt;
		txt_end_address.setText(end_address);
		doConfirmAddress();
	}
	
	
	//起点与终点城市是否相同
	protected int getIsSameCity() {
		// Returns 1 when both cities are equal and 2 when they differ. Example: "A" and "A" give
		// 1, and "A" and null give 2. A null startCity throws inside the try, so 1 is returned.
		int isSameCity = 1;
		AppLog.log("getIsSameCity startCity="+startCity+" endCity="+endCity);
		
		try {
			isSameCity = startCity.equals(endCity)?1:2;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSameCity;
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		AppLog.log("onActivityResult requestCode="+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class NotifyLister extends BDNotifyListener
	{
		@Override
		public void onNotify(BDLocation mlocation, float distance)
		{}
	}
	
}
