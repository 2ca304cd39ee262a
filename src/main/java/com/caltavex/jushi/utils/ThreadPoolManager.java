/*
 * Runs batches of RequestTask jobs on a fixed-size pool and cancels each one after a given delay.
 * initPool must run before submitTasks; while executor is null, submitTasks submits nothing. The
 * pool has two threads per processor and a bounded queue of the same size, so once every thread is
 * busy and the queue is full, RejectedTaskLogger receives further tasks and drops them. Each batch
 * replaces taskNames, which addTaskName then fills.
 */
package com.caltavex.jushi.utils;

import android.os.Bundle;
import android.os.Handler;

import com.caltavex.jushi.request.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public List<String> taskNames;
    ThreadPoolExecutor executor;
    TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    public static ThreadPoolManager instance;

    /**
     * Creates the instance on the first call; it has no pool until initPool runs.
     */
    public static final ThreadPoolManager getInstance(){
        if(instance == null){
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void initPool(){
        LogUtil.error(AppUtils.TAG, " Create Pool");
        taskNames = new ArrayList<String>();
        ThreadFactory defaultThreadFactory =
                Executors.defaultThreadFactory();

        RejectedTaskLogger rejectedExecutionHandler =
                new RejectedTaskLogger();

        // Example: 4 processors give 8 core threads, 8 maximum threads and a queue of 8.
        int poolSize =  Runtime.getRuntime().availableProcessors() * 2;

        // Core and maximum sizes are equal, and core threads are not set to time out, so the
        // 5-second keep-alive never removes a thread.
        executor =  new ThreadPoolExecutor(poolSize, poolSize, 5,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(poolSize),
                defaultThreadFactory, rejectedExecutionHandler);
    }

    public void shutdownPool(){
        if(executor != null && !executor.isShutdown()){
            // shutdownNow interrupts running tasks and discards queued ones; a new pool needs
            // another initPool call.
            executor.shutdownNow();
            if(taskNames != null){
                LogUtil.error(AppUtils.TAG, "Thread Pool shutdown" + taskNames.size());
            }

        }
    }

    public boolean isTerminated() {
        // Returns true when no pool was ever created.
        return executor == null ? true : executor.isTerminated();
    }


    public void submitTasks(List<String> urls,
                            String module,
                            final HashMap<String,String> params,
                            final Bundle bundle,
                            String flag,
                            final long delayTime
    ) throws InterruptedException, ExecutionException {
        // Must run on a thread with a Looper, because each task creates a Handler there; the
        // delayed cancel also runs on that thread.
        if (urls!=null&&urls.size()>0) {
            // The list starts empty, with capacity only; addTaskName inserts by index, so each
            // index must be at most the current size when it arrives.
            taskNames = new ArrayList<String>(urls.size());
            for (int i=0;i<urls.size();i++) {
                if (executor!=null) {
                   // Each task gets its position in urls as its index, plus the shared module,
                   // params, bundle and flag.
                   final Future future = executor.submit(new RequestTask(i, urls.get(i), module, params, bundle, flag));
                    final int index = i;
                    // Cancel the task once the delay has passed
                    new Handler().postDelayed(new Runnable() {
                        // Runs delayTime milliseconds after submission and cancels with
                        // interruption; a task that already finished is not affected, and the log
                        // line is written either way.
                        public void run() {
                            try {
                                future.cancel(true);
                                LogUtil.error(AppUtils.TAG, " thread future "+index+ " task normal next ");
                            }catch (Exception e){
                                LogUtil.error(AppUtils.TAG, " thread future "+index+ " "+ e.getMessage());
                            }
                        }
                    }, delayTime);
                }
            }
        }
    }

    public synchronized void addTaskName(String url, int index) {
        if(taskNames != null){
            // ArrayList.add with an index above the current size throws IndexOutOfBoundsException.
            taskNames.add(index, url);
        }
    }

    public List<String> getTasks() {
        return taskNames;
    }
}
