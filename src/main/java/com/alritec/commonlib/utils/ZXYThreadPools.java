/*
 * Shares one cached thread pool across the app through an eagerly built singleton.
 */
package com.alritec.commonlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 共用线程池
 */
public class ZXYThreadPools {
    private static final ZXYThreadPools INSTANCE = new ZXYThreadPools();
    /**
     * A cached pool starts threads as needed and reuses idle ones, so a submitted task never waits
     * in a queue behind others.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ZXYThreadPools() {
    }

    public static ZXYThreadPools getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
