package com.caltavex.jushi.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One request run off the main thread. start() calls onPreExecute on the main thread (false
 * skips the request), then doInBackground on a worker thread, then one outcome on the main
 * thread, chosen by the code of the returned RequestTask:
 * <ul>
 * <li>success with data: onPostExecute(code, data);</li>
 * <li>no network: netNull();</li>
 * <li>HTTP or connection failure (or doInBackground throwing): netErr(code, message);</li>
 * <li>empty reply, null result or unreadable reply: dataNull(code, message);</li>
 * <li>error code from the server: codeErr(code, message).</li>
 * </ul>
 * A cancelled task delivers nothing; starting it again begins a new run, and only the newest run
 * delivers.
 */
public abstract class BaseRequestTask<T extends BaseResponse> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "request-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;
    private volatile boolean cancelled;
    private volatile int runCount;

    public BaseRequestTask(Context context) {
        this.context = context;
    }

    public void start() {
        cancelled = false;
        final int thisRun = ++runCount;
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable begin = new Runnable() {
            @Override
            public void run() {
                if (cancelled || !onPreExecute()) {
                    return;
                }
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        RequestTask<T> task;
                        String error = null;
                        try {
                            task = doInBackground();
                        } catch (Throwable e) {
                            task = null;
                            error = String.valueOf(e);
                        }
                        final RequestTask<T> result = task;
                        final String failure = error;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (thisRun == runCount) {
                                    deliver(result, failure);
                                }
                            }
                        });
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            begin.run();
        } else {
            handler.post(begin);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void deliver(RequestTask<T> task, String failure) {
        if (cancelled) {
            return;
        }
        if (task == null) {
            if (failure != null) {
                netErr(RequestTask.CODE_NET_ERROR, failure);
            } else {
                dataNull(RequestTask.CODE_DATA_NULL, "");
            }
            return;
        }
        int code = task.getCode();
        switch (code) {
            case RequestTask.CODE_SUCCESS:
                if (task.getData() != null) {
                    onPostExecute(code, task.getData());
                } else {
                    dataNull(code, task.getMessage());
                }
                break;
            case RequestTask.CODE_NET_NULL:
                netNull();
                break;
            case RequestTask.CODE_HTTP_ERROR:
            case RequestTask.CODE_NET_ERROR:
                netErr(code, task.getMessage());
                break;
            case RequestTask.CODE_DATA_ERROR:
                codeErr(task.getErrorCode(), task.getMessage());
                break;
            default:
                dataNull(code, task.getMessage());
                break;
        }
    }

    /**
     * Runs on the main thread before the request; false skips it.
     */
    public boolean onPreExecute() {
        return true;
    }

    /**
     * Runs on a worker thread; sends the request (blocking) and returns its outcome.
     */
    public abstract RequestTask<T> doInBackground();

    public void onPostExecute(int code, T data) {
    }

    public void netNull() {
    }

    public void netErr(int code, String msg) {
    }

    public void dataNull(int code, String msg) {
    }

    public void codeErr(String code, String msg) {
    }
}
