package com.calvivo.pay;

/**
 * resultCode as WeChat's errCode: 0 paid, -1 failed, -2 not paid.
 */
public interface PayCallback {
	void onComplete(int resultCode, String resultMessage);
}
