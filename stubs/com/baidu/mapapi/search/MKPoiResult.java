// Stand-in for the Baidu map SDK's MKPoiResult: the places a place search found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois;
	private final ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();

	MKPoiResult(ArrayList<MKPoiInfo> pois) {
		this.pois = pois;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}

	/** The places found are not grouped by other cities here, so this list stays empty. */
	public int getCityListNum() {
		return cities.size();
	}

	public MKCityListInfo getCityListInfo(int index) {
		return cities.get(index);
	}
}
