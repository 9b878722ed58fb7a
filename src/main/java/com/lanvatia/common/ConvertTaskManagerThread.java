/*
 * Drains the shared conversion queue into a one-thread pool, so queued conversions run one at a
 * time in the order they were added. It stops taking work once the queue is empty.
 */
package com.lanvatia.common;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConvertTaskManagerThread implements Runnable {
	private static final String TAG = "CTManagerThread";
	private final int POOL_SIZE = 1;
	private ExecutorService pool = Executors.newFixedThreadPool(POOL_SIZE);

	@Override
	public void run() {
		Log.i(TAG, "ConvertTaskManagerThread start----------");
		while(true) {
			ConvertTask ct = ConvertTaskManager.getInstance().getConvertTask();
			if (null == ct) {
				break;
			}
			Log.i(TAG, "ConvertTaskManagerThread execute----------");
			pool.execute(ct);
		}
		Log.i(TAG, "ConvertTaskManagerThread break----------");
		// Tasks already submitted still finish, but this instance's pool accepts no new ones.
		pool.shutdown();
		Log.i(TAG, "ConvertTaskManagerThread end----------");
	}
}
