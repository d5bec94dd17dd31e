/*
 * Queues Tasks onto a ThreadPoolExecutor and shuts it down; it is built within its package, as
 * ThreadPoolFactory does.
 */
package gnnt.MEBS.IPostRepVOToUI.threadpool;

import gnnt.MEBS.IPostRepVOToUI.task.Task;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 执行Task的线程池
 */
public class ThreadPool {

    private ThreadPoolExecutor mExecutor;

    ThreadPool(ThreadPoolExecutor executor) {
        this.mExecutor = executor;
    }

    /**
     * 加入任务，等待空闲线程执行
     */
    public void addTask(Task task) {
        // With ThreadPoolFactory's executor, which keeps the default rejection policy, a task
        // added after exit throws RejectedExecutionException.
        mExecutor.execute(task);
    }

    /**
     * 退出线程池：不再接收新任务，已加入的任务仍会执行完
     */
    public void exit() {
        mExecutor.shutdown();
    }
}
