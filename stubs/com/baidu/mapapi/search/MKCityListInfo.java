// Stand-in for the Baidu map SDK's MKCityListInfo: a city where a place search found results.
package com.baidu.mapapi.search;

public class MKCityListInfo {
	public String city;
}
