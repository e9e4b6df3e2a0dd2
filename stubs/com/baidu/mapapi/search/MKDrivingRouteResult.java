// Stand-in for the Baidu map SDK's MKDrivingRouteResult: named by MKSearchListener only; no search here answers with it.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
