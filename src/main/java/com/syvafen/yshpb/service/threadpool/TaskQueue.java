/*
 * Runs each added TaskObject on its own new daemon thread, at most maxRunning at once, in the
 * order added. Both lists are guarded by the queue's monitor, and a handle sits in at most one of
 * them. Whichever path takes a handle out of runningList first (normal return, cancel or
 * terminate) decides its outcome; later paths find it gone and do nothing.
 */
package com.syvafen.yshpb.service.threadpool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 任务队列：最多同时执行maxRunning个任务，其余排队等待。
 * 每个任务加入时设置超时定时任务（TimeoutTask）并启动其超时定时器。
 */
public class TaskQueue {

    /**
     * With 0 or less, no task is ever started and all stay waiting.
     */
    private final int maxRunning;

    /** 等待执行的任务 */
    private final LinkedList<TaskHandleImpl> waitingList = new LinkedList<TaskHandleImpl>();

    /** 正在执行的任务 */
    private final List<TaskHandleImpl> runningList = new ArrayList<TaskHandleImpl>();

    public TaskQueue(int maxRunning) {
        this.maxRunning = maxRunning;
    }

    /**
     * 加入任务
     */
    public TaskHandle addTask(TaskObject taskObject) {
        TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
        // The timeout task and timer are set up before queuing and outside the lock, so a task's
        // timer is already started while it waits for a slot.
        taskObject.setTimeoutTask(new TimeoutTask(this, handle));
        taskObject.startTimeoutTimer();
        synchronized (this) {
            handle.setState(TaskHandle.TASK_STATE_WAITING);
            waitingList.add(handle);
            scheduleNext();
        }
        return handle;
    }

    /**
     * 从等待队列中移除任务
     */
    public synchronized boolean removeTask(TaskHandleImpl handle) {
        // Only waiting tasks are removed. Unlike cancelTask, no timer is stopped and no callback
        // fires, and a running task gives false.
        boolean removed = waitingList.remove(handle);
        if (removed) {
            handle.setState(TaskHandle.TASK_STATE_FINISHED);
        }
        return removed;
    }

    /**
     * 结束正在执行的任务（中断其线程），然后执行等待中的任务
     */
    public synchronized void terminateTaskRunning(Thread thread, TaskHandleImpl handle) {
        // Removing the handle first means that runTask, when the interrupted task returns, finds
        // it gone and skips the success callback.
        if (runningList.remove(handle)) {
            handle.setState(TaskHandle.TASK_STATE_FINISHED);
            if (thread != null) {
                thread.interrupt();
            }
            scheduleNext();
        }
    }

    /**
     * 取消任务：等待中的直接移除，执行中的中断线程
     */
    boolean cancelTask(TaskHandleImpl handle) {
        // State changes happen under the lock. Stopping the timer and onCancelTask run after the
        // lock is released, so that callback code never holds the queue's monitor.
        synchronized (this) {
            if (waitingList.remove(handle)) {
                handle.setState(TaskHandle.TASK_STATE_CANCEL);
            } else if (runningList.remove(handle)) {
                handle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
                if (handle.getTaskThread() != null) {
                    handle.getTaskThread().interrupt();
                }
                // The slot counts as free once the handle leaves runningList, not when the
                // interrupted thread actually ends.
                scheduleNext();
            } else {
                return false;
            }
        }
        handle.getTaskObject().stopTimeoutTimer();
        handle.getTaskObject().onCancelTask();
        return true;
    }

    /**
     * 有空闲时启动等待中的任务（调用时持有锁）
     */
    private void scheduleNext() {
        // Caller must hold the monitor. Example: with maxRunning 2, one task running and three
        // waiting, this starts one task and leaves two queued. The thread is stored on the handle
        // before it starts, so a cancel that sees the task running can interrupt it.
        while (runningList.size() < maxRunning && !waitingList.isEmpty()) {
            final TaskHandleImpl handle = waitingList.removeFirst();
            runningList.add(handle);
            handle.setState(TaskHandle.TASK_STATE_RUNNING);
            Thread thread = new Thread("yshpb-task") {
                @Override
                public void run() {
                    runTask(handle);
                }
            };
            thread.setDaemon(true);
            handle.setTaskThread(thread);
            thread.start();
        }
    }

    private void runTask(TaskHandleImpl handle) {
        TaskObject taskObject = handle.getTaskObject();
        try {
            taskObject.runTask();
        } catch (InterruptedException e) {
            // 超时或取消时线程被中断，结果已由相应流程通知
        }
        // After a normal return the handle is removed under the lock. If cancel or terminate
        // already removed it, nothing more is reported.
        synchronized (this) {
            // 已被超时结束或取消的任务不再通知完成
            if (!runningList.remove(handle)) {
                return;
            }
            handle.setState(TaskHandle.TASK_STATE_FINISHED);
            scheduleNext();
        }
        taskObject.stopTimeoutTimer();
        taskObject.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
    }
}
