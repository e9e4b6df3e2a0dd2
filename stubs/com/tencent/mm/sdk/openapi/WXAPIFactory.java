// Stand-in for the WeChat SDK's WXAPIFactory: a billing stand-in that answers unpaid (WeChat is not installed, no request is sent).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** Keeps no context: it is called from field initialisers, before onCreate. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Unpaid();
	}

	private static class Unpaid implements IWXAPI {
		public boolean registerApp(String appId) {
			return false;
		}

		public boolean isWXAppInstalled() {
			return false;
		}

		public boolean sendReq(BaseReq req) {
			return false;
		}
	}
}
