/*
 * Connection kinds returned by NetUtil.getCurrentNetType; NONE means no connected network.
 */
package com.calvivo.network;

public enum NetType {
	NONE, WIFI, MOBILE
}
