// Stand-in for the Baidu location SDK's BDLocation: a fix taken from Android's LocationManager, with the Geocoder's address and the city's code from the app's AddressData table.
package com.baidu.location;

import com.calvivo.app.location.AddressData;

public class BDLocation {
	/** Result types of a successful fix; any other type is a failed one. */
	public static final int TypeGpsLocation = 61, TypeCacheLocation = 65, TypeNetWorkLocation = 161;

	double latitude, longitude;
	float radius, direction;
	int locType;
	String addrStr, city, street;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	/** The Baidu code of the city, from the app's table; null when not there. */
	public String getCityCode() {
		return AddressData.getCityCode(city);
	}

	public String getStreet() {
		return street;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return direction;
	}

	@Override
	public String toString() {
		return "BDLocation(" + latitude + "," + longitude + "," + addrStr + ")";
	}
}
