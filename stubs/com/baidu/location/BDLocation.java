// Stand-in for the Baidu location SDK's BDLocation: a fix taken from Android's LocationManager, with the Geocoder's address.
package com.baidu.location;

public class BDLocation {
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

	/** No city code comes from Android, so this is null. */
	public String getCityCode() {
		return null;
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
