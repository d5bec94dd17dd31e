package gnnt.MEBS.IPostRepVOToUI.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 创建线程池
 */
public class ThreadPoolFactory {

    /**
     * 创建可伸缩的线程池
     *
     * @param corePoolSize    核心线程数
     * @param maximumPoolSize 最大线程数(队列满时才会超过核心线程数)
     * @param reserved        保留参数，未使用
     * @param keepAliveTime   超出核心线程数的空闲线程的存活时间
     * @param unit            存活时间的单位
     * @param workQueue       等待执行的任务队列
     */
    public static ThreadPool newDynamicThreadPool(int corePoolSize, int maximumPoolSize, int reserved,
                                                  long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        return new ThreadPool(executor);
    }
}
