// Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	// Only the address type changes what the stand-in does; the other settings have nothing to set here.
	String addrType;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setPoiExtraInfo(boolean extra) {
	}

	/** "all" asks for the address with each fix. */
	public void setAddrType(String type) {
		addrType = type;
	}

	public void setScanSpan(int millis) {
	}

	public void setPriority(int p) {
	}

	public void setPoiNumber(int n) {
	}

	public void disableCache(boolean disable) {
	}
}
