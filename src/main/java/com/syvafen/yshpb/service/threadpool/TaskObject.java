package com.syvafen.yshpb.service.threadpool;

import java.util.TimerTask;

/**
 * 任务描述对象
 * 
 */
public interface TaskObject {

	/** 任务执行成功 */
	public final static int RESPONSE_SUCCESS = 0;
	
	/** 超时时在等待队列中 */
	public final static int RESPONSE_TIMEOUT_ONRUN = 1;
	
	/** 超时时在执行队列中 */
	public final static int RESPONSE_TIMEOUT_RUNNING = 2;
	
	
	/**
	 * 执行任务
	 * @throws InterruptedException 线程暂停或者结束时抛出此异常
	 */
	public void runTask() throws InterruptedException;
	
	/**
	 * 任务完成处理<br>
	 * 1、任务已执行结束，此时自动调用<br>
	 * 2、任务超时，由系统调用<br>
	 * 3、任务结束，由系统调用<br>
	 * @param responseCode 执行结果<br>
	 *                                  RESPONSE_SUCCESS                正常执行<br>
	 *                                  RESPONSE_TIMEOUT_ONRUN     超时:在等待队列中<br>
	 *                                  RESPONSE_TIMEOUT_RUNNING    超时:在RUN队列中<br>
	 *                                  ERRORCODE                         错误信息<br>
	 */
	public void onTaskResponse(int responseCode);
	
	
	/**
	 * 触发任务取消
	 */
	public void onCancelTask();
	
	
	/**
	 * 启动超时定时器
	 */
	public void startTimeoutTimer();
	
	
	/**
	 * 停止超时定时器
	 */
	public void stopTimeoutTimer();
	
	
	
	/**
	 * 设置超时定时任务
	 * @param timeout 超时定时任务
	 */
	public void setTimeoutTask(TimerTask timeout);
	
	
}
