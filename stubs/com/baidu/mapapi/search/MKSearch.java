// Stand-in for the Baidu map SDK's MKSearch: answers from its input through Android's Geocoder (BMapManager's), to its listener, later on the main thread.
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MKSearch {
	/** The error code when the Geocoder finds nothing; 0 means found. */
	private static final int NOT_FOUND = 100;
	private final Handler main = new Handler(Looper.getMainLooper());
	private Geocoder geocoder;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.geocoder = manager.getGeocoder();
		this.listener = listener;
		return true;
	}

	/** Places named by the key in the city. */
	public int poiSearchInCity(String city, String key) {
		geocode(city == null ? key : city + " " + key, null);
		return 0;
	}

	/** The address at a position. */
	public int reverseGeocode(GeoPoint point) {
		geocode(null, point);
		return 0;
	}

	private void geocode(final String query, final GeoPoint point) {
		Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
			public void onGeocode(List<Address> list) {
				answer(query, list);
			}

			public void onError(String message) {
				answer(query, Collections.<Address>emptyList());
			}
		};
		try {
			if (point != null) {
				geocoder.getFromLocation(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 1, answer);
			} else {
				geocoder.getFromLocationName(query, 10, answer);
			}
		} catch (Exception e) {
			answer.onError(e.toString());
		}
	}

	private void answer(final String query, final List<Address> list) {
		main.post(new Runnable() {
			public void run() {
				if (query == null) {
					MKAddrInfo info = new MKAddrInfo();
					if (!list.isEmpty()) {
						info.strAddr = list.get(0).getAddressLine(0);
						info.addressComponents.city = city(list.get(0));
					}
					listener.onGetAddrResult(info, info.strAddr == null ? NOT_FOUND : 0);
					return;
				}
				ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
				for (Address a : list) {
					MKPoiInfo p = new MKPoiInfo();
					p.address = a.getAddressLine(0);
					p.name = a.getFeatureName() != null ? a.getFeatureName() : p.address;
					p.city = city(a);
					p.pt = new GeoPoint((int) (a.getLatitude() * 1e6), (int) (a.getLongitude() * 1e6));
					pois.add(p);
				}
				listener.onGetPoiResult(new MKPoiResult(pois), 0, pois.isEmpty() ? NOT_FOUND : 0);
			}
		});
	}

	/** The city of an address: its locality, else its province. */
	static String city(Address a) {
		return a.getLocality() != null ? a.getLocality() : a.getAdminArea();
	}
}
