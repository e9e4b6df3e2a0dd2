// Stand-in for the Baidu map SDK's BMapManager: holds the Geocoder that map searches use; there is no key to check.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class BMapManager {
	private final Geocoder geocoder;

	public BMapManager(Context context) {
		geocoder = new Geocoder(context);
	}

	/** No key and no network check here, so the listener is never called. */
	public boolean init(MKGeneralListener listener) {
		return true;
	}

	/** The one Geocoder that MKSearch answers from (a test can set its answers). */
	public Geocoder getGeocoder() {
		return geocoder;
	}
}
