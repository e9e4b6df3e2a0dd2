// Stand-in for the Baidu location SDK's LocationClient: reports the newest last-known position of Android's LocationManager (any provider), with an address from the Geocoder that BMapManager holds (else a new one), to its listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started, pending;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starting reports one fix. */
	public void start() {
		if (!started) {
			started = true;
			requestLocation();
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Reports the fix (null when Android knows no position) later on the main thread, with the
	 * Geocoder's address when the option asks for it; a request while one is under way joins it.
	 */
	public int requestLocation() {
		if (!started || pending) {
			return 1;
		}
		pending = true;
		final BDLocation fix = lastKnown();
		if (fix == null || !"all".equals(option.addrType)) {
			report(fix);
			return 0;
		}
		Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
			public void onGeocode(List<Address> list) {
				if (!list.isEmpty()) {
					Address a = list.get(0);
					fix.addrStr = a.getAddressLine(0);
					fix.city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
					fix.street = a.getThoroughfare();
				}
				report(fix);
			}

			public void onError(String message) {
				report(fix);
			}
		};
		try {
			Geocoder geocoder = BMapManager.newestGeocoder();
			(geocoder != null ? geocoder : new Geocoder(context)).getFromLocation(fix.latitude, fix.longitude, 1, answer);
		} catch (Exception e) {
			answer.onError(e.toString());
		}
		return 0;
	}

	private void report(final BDLocation fix) {
		main.post(new Runnable() {
			public void run() {
				pending = false;
				if (started) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(fix);
					}
				}
			}
		});
	}

	private BDLocation lastKnown() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String p : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			// no permission: no position
		}
		if (best == null) {
			return null;
		}
		BDLocation fix = new BDLocation();
		fix.latitude = best.getLatitude();
		fix.longitude = best.getLongitude();
		fix.radius = best.getAccuracy();
		fix.direction = best.getBearing();
		fix.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		return fix;
	}
}
