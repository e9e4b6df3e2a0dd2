// Stand-in for the Baidu map SDK's MKRoute: a route given by its start, end and line points.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
	private GeoPoint start, end;
	private GeoPoint[][] lines = new GeoPoint[0][];

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[][] points) {
		this.start = start;
		this.end = end;
		this.lines = points;
	}

	/** Start, end and every line point, for the route overlay. */
	public List<GeoPoint> allPoints() {
		List<GeoPoint> all = new ArrayList<GeoPoint>();
		if (start != null) all.add(start);
		if (end != null) all.add(end);
		for (GeoPoint[] line : lines) {
			for (GeoPoint p : line) {
				if (p != null) all.add(p);
			}
		}
		return all;
	}
}
