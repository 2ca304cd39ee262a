/*
 * Rejection handler that only logs, so the pool drops a refused task without throwing, unlike
 * ThreadPoolExecutor's default policy.
 */
package com.caltavex.jushi.utils;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class RejectedTaskLogger implements RejectedExecutionHandler {
	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		LogUtil.error(AppUtils.TAG , "Thread " + r.toString() + " is rejected");
	}
}
