package com.caltavex.jushi.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.ApiResponse;
import com.caltavex.jushi.parser.ItemRequest;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.ThreadPoolManager;

import java.util.HashMap;
import java.util.List;

/**
 * One api url of a sniffed page, fetched on a ThreadPoolManager thread. The reply text is added
 * to the manager's task list (getTasks), which the player hands to the sniffer script as the
 * page's api content. module is the page being sniffed (sent as Referer), params the script's
 * headers, bundle its body and flag its method. A failed, empty or timed-out (interrupted) fetch
 * adds nothing.
 */
public class RequestTask implements Runnable {

    private final int index;
    private final String url;
    private final String module;
    private final HashMap<String, String> params;
    private final Bundle bundle;
    private final String flag;

    public RequestTask(int index, String url, String module, HashMap<String, String> params, Bundle bundle,
                       String flag) {
        this.index = index;
        this.url = url;
        this.module = module;
        this.params = params;
        this.bundle = bundle;
        this.flag = flag;
    }

    @Override
    public void run() {
        HashMap<String, String> headers = new HashMap<String, String>();
        if (params != null) {
            headers.putAll(params);
        }
        if (!TextUtils.isEmpty(module) && !headers.containsKey("Referer")) {
            headers.put("Referer", module);
        }
        Bundle body = bundle == null ? new Bundle() : new Bundle(bundle);
        com.lvideo.http.bean.RequestTask<ApiResponse> task = CatHttpApi.requestByMethod(new ItemRequest(), url,
                module, headers, body, flag);
        if (Thread.currentThread().isInterrupted()) {
            LogUtil.error(AppUtils.TAG, " api task " + index + " timed out " + url);
            return;
        }
        if (task == null || task.getCode() != com.lvideo.http.bean.RequestTask.CODE_SUCCESS
                || task.getData() == null || TextUtils.isEmpty(task.getData().getBody())) {
            LogUtil.error(AppUtils.TAG, " api task " + index + " failed " + url);
            return;
        }
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
        // Replies come back in any order, and the list only takes positions up to its size, so
        // a reply goes to its own index when the ones before it are in, else to the end.
        synchronized (manager) {
            List<String> contents = manager.getTasks();
            int position = contents == null ? index : Math.min(index, contents.size());
            manager.addTaskName(task.getData().getBody(), position);
        }
    }
}
