/*
 * Handle that TaskQueue returns for one task. It pairs the task object with its state and with the
 * thread the queue started for it. Setters are package-private so only the queue changes them, and
 * cancel hands the work back to the queue.
 */
package com.syvafen.yshpb.service.threadpool;

/**
 * 任务处理标识的实现：记录任务、状态和执行线程
 */
public class TaskHandleImpl implements TaskHandle {

    private final TaskQueue taskQueue;

    private final TaskObject taskObject;

    /**
     * volatile so that getState on other threads sees the queue's latest write without taking the
     * queue's lock.
     */
    private volatile int state = TASK_STATE_INITIALIZE;

    private volatile Thread taskThread;

    TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
        this.taskQueue = taskQueue;
        this.taskObject = taskObject;
    }

    @Override
    public TaskObject getTaskObject() {
        return taskObject;
    }

    @Override
    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    /**
     * 执行任务的线程，任务开始执行前为null
     */
    public Thread getTaskThread() {
        return taskThread;
    }

    void setTaskThread(Thread taskThread) {
        this.taskThread = taskThread;
    }

    @Override
    public boolean cancel() {
        return taskQueue.cancelTask(this);
    }
}
