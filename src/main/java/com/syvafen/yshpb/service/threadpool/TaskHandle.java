package com.syvafen.yshpb.service.threadpool;

/**
 * 任务处理标识
 * 
 */
public interface TaskHandle {
	/**
	 * States 4 and 5 are not listed under getState; TimeoutTask reacts only to WAITING and RUNNING
	 * and ignores every other state.
	 */
	public int TASK_STATE_INITIALIZE = 0;
	public int TASK_STATE_WAITING = 1;
	public int TASK_STATE_RUNNING = 2;
	public int TASK_STATE_FINISHED = 3;
	public int TASK_STATE_CANCEL = 4;
	public int TASK_STATE_CANCELRUNNING = 5;
	
	
	/**
	 * 获取任务描述对象
	 * @return  任务描述对象
	 */
	public TaskObject getTaskObject();
	
	
	/**
	 * 获取任务状态
	 * @see TASK_STATE_INITIALIZE                任务初始化
	 * @see TASK_STATE_WAITING                              任务排队等待执行
	 * @see TASK_STATE_RUNNING                          任务执行中
	 * @see TASK_STATE_FINISHED                       任务执行结束
	 */
	public int getState();
	
	/**
	 * 取消任务
	 * @return true                 取消成功  
	 *             false                取消失败
	 */
	public boolean cancel();
	
}
