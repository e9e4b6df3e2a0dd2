// Stand-in for the Baidu map SDK's MKAddrInfo: the address found for a position.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
