// Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	boolean poiExtraInfo;
	String addrType;
	int scanSpan;
	int priority;
	int poiNumber;
	boolean disableCache;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setPoiExtraInfo(boolean extra) {
		poiExtraInfo = extra;
	}

	/** "all" asks for the address with each fix. */
	public void setAddrType(String type) {
		addrType = type;
	}

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	public void setPriority(int p) {
		priority = p;
	}

	public void setPoiNumber(int n) {
		poiNumber = n;
	}

	public void disableCache(boolean disable) {
		disableCache = disable;
	}
}
