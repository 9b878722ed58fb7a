/*
 * Keeps one process-wide FIFO queue of pending conversions. Producers append with addConvertTask
 * and ConvertTaskManagerThread removes with getConvertTask. Both lock the same list, so they can
 * be called from different threads.
 */
package com.lanvatia.common;

import java.util.LinkedList;

public class ConvertTaskManager {
	private static final String TAG = "ConvertTaskManager";
	private static ConvertTaskManager instance;
	private LinkedList<ConvertTask> convertTasks = new LinkedList<ConvertTask>();
	
	private ConvertTaskManager() {}
	
	public static synchronized ConvertTaskManager getInstance() {
		if (instance == null) {
			instance = new ConvertTaskManager();
		}
		return instance;
	};
	
	public void addConvertTask(ConvertTask convertTask) {
		synchronized (convertTasks) {
			convertTasks.addLast(convertTask);
		}
	}
	
	public ConvertTask getConvertTask() {
		synchronized (convertTasks) {
			ConvertTask task = null;
			if (convertTasks.size() > 0) {
				task = convertTasks.removeFirst();
			}
			// null means the queue was empty.
			return task;
		}
	}
}
