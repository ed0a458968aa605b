/*
 * Executor with no pool or queue, so the number of live threads grows with the number of submitted
 * tasks.
 */
package com.zxy.studentapp.business.pdf;

import java.util.concurrent.Executor;

/**
 * 每一个任务都创建一个线程执行
 */
class ThreadPerTaskExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
