/*
 * Timer job that ends a task once its time runs out, acting on the handle's state at the moment it
 * fires. A waiting task is removed from the queue, and a running one has its thread ended through
 * the queue. Either way, its task object then gets the matching timeout code. Any other state, or
 * a missing queue or handle, does nothing.
 */
package com.syvafen.yshpb.service.threadpool;

import java.util.TimerTask;

/**
 * 超时定时任务
 * 
 */
public class TimeoutTask extends TimerTask {
	
	private TaskQueue taskQueue = null;
	
	private TaskHandleImpl taskHandle = null;

	
	protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
		this.taskQueue = taskQueue;
		this.taskHandle = taskHandle;
	}
	
	
	@Override
	public void run() {
		if(taskHandle==null || taskQueue==null) {
			return ;
		}
		
		
		switch(taskHandle.getState()) {
		
		// 在等待队列中超时
			case TaskHandle.TASK_STATE_WAITING :
				taskQueue.removeTask(taskHandle);
				
				taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_ONRUN);
				break;

			// 在执行队列中超时
			case TaskHandle.TASK_STATE_RUNNING :
				taskQueue.terminateTaskRunning(taskHandle.getTaskThread(), taskHandle);

				taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
				break;
		}
	}
}
