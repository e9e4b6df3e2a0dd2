/*
 * Lets a caller hook a step before and after a run whose boolean result is passed on.
 */
package com.calvivo.utils;

public interface Callback {
	void onBefore();

	boolean onRun();

	 /**
	 * @param process 方法执行结果，true为执行成功，否则失败
	 */
	void onAfter(boolean process);

}
