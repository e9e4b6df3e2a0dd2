// Stand-in for the Baidu map SDK's MKGeocoderAddressComponent: the parts of a found address.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String city;
}
