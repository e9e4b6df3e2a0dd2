// Stand-in for the Baidu location SDK's BDNotifyListener: told when the user comes near a set position; nothing registers one here.
package com.baidu.location;

public class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
