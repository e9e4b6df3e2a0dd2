// Stand-in for the Baidu map SDK's BMapManager: holds the Geocoder that map searches and the location stand-in use; there is no key to check.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class BMapManager {
	private static Geocoder newest;
	private final Geocoder geocoder;

	public BMapManager(Context context) {
		geocoder = newest = new Geocoder(context);
	}

	/** No key and no network check here, so the listener is never called. */
	public boolean init(MKGeneralListener listener) {
		return true;
	}

	/** The one Geocoder that MKSearch answers from (a test can set its answers). */
	public Geocoder getGeocoder() {
		return geocoder;
	}

	/** The newest BMapManager's Geocoder, which the location stand-in answers from too; null before one is made. */
	public static Geocoder newestGeocoder() {
		return newest;
	}
}
