/*
 * Uploads cached report rows from the ReportStore in batches of up to 50. The singleton is built
 * on first use of the class; its constructor queries all CachedReport rows and listens for
 * changes, calling flush whenever more than 50 are cached. flush snapshots the rows, parses the
 * first batch's JSON content and sends it with ReportRequestTask; on response code 0 it deletes
 * that batch. The uploading flag keeps one upload in flight. It is cleared 10 s after success or 2
 * min after failure, through the optional handler, and at once when no handler is set.
 */
package com.caltavex.jushi.report;

import android.os.Handler;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.ApiResponse;
import com.caltavex.jushi.report.model.CachedReport;
import com.caltavex.jushi.report.store.ReportSender;
import com.caltavex.jushi.report.store.ReportStore;
import com.caltavex.jushi.request.RequestCallback;
import com.lvideo.http.bean.BaseResponse;

import io.realm.OrderedRealmCollectionSnapshot;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportQueue {
    private static ReportQueue instance = new ReportQueue();
    private ReportStore store;
    /**
     * Live query of every cached row; its size drives both the auto-flush and the over-2000 trim.
     */
    private RealmResults<CachedReport> cachedReports;
    private List<CachedReport> pendingReports;
    /**
     * Snapshot taken at flush, so the batch keeps fixed positions while rows are added or removed.
     */
    private OrderedRealmCollectionSnapshot<CachedReport> syncResults;
    /**
     * Number of rows sent in the current batch, and later the number deleted on success.
     */
    private int batchSize;
    /**
     * True from sending until the delayed reset, so any flush in between returns at once.
     */
    private boolean uploading;
    private Handler handler;

    public Handler getHandler() {
        return handler;
    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    private ReportQueue() {
        store = ReportSender.getStore();
        cachedReports = store.queryAll();
        cachedReports.addChangeListener(new RealmChangeListener<RealmResults<CachedReport>>() {
            @Override
            public void onChange(RealmResults<CachedReport> cachedReports) {
                    // Deleting a batch also fires this listener, but uploading is still true then,
                    // so the follow-up upload comes from the delayed post after success.
                    if (cachedReports.size() > 50)
                        flush();
            }
        });
    }

    public static ReportQueue getInstance() {
        return instance;
    }

    public void flush() {
        if (uploading || cachedReports == null || cachedReports.size() == 0) {
            return;
        }
        // Above 2000 rows the whole result set is deleted instead of uploaded, and this branch
        // never sets uploading.
        if (cachedReports.size() > 2000) {
        	// 缓存记录过多时先裁剪
            store.deleteResults(cachedReports);
        } else {
            syncResults = cachedReports.createSnapshot();
            pendingReports = store.toList(syncResults);
            if (pendingReports != null && pendingReports.size() > 0) {
                uploading = true;
                // Example: with 120 rows, rows 0 to 49 are sent and 70 remain after success. 10 s
                // later the next 50 go, leaving 20, which is not above 50 and waits for more.
                if (syncResults.size() > 50)
                    batchSize = 50;
                else
                    batchSize = syncResults.size();

                List list = new ArrayList();
                for (int i = 0; i < batchSize; i++) {
                    JSONObject jsonObject = null;
                    // Rows whose content is not valid JSON are skipped but still counted in
                    // batchSize, so a successful upload deletes them too.
                    try {
                        jsonObject = new JSONObject(pendingReports.get(i).getContent());
                        list.add(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ReportRequestTask requestTask = new ReportRequestTask(CatApplication.getInstance(), list);
                requestTask.setCallback(new RequestCallback() {
                    @Override
                    public void onPreRequest() {

                    }

                    @Override
                    public void onRequestSuccess(int requestCode, BaseResponse response) {
                        handleResponse(requestCode, (ApiResponse) response);
                    }

                    @Override
                    public boolean onRequestFailed() {
                        // Failure keeps the batch and, when a handler is set, blocks new flushes
                        // for 120 s.
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uploading = false;
                                }
                            }, 120000L);
                        } else {
                            uploading = false;
                        }
                        return false;
                    }
                    public void handleResponse(int requestCode, ApiResponse responseEvent) {
                        ApiResponse response = responseEvent;
                        // Only code 0 counts as success; any other code is treated like a failure
                        // and the rows are kept.
                        if ("0".equals(response.getCode())) {
                            if (syncResults != null && store != null) {
                                // Deletion takes the snapshot's first batchSize positions, which
                                // are the rows that were sent.
                                store.deleteFirst(syncResults, batchSize);
                            }
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploading = false;
                                        // The size check runs after the 10 s wait, so rows added
                                        // in the meantime count toward the next batch.
                                        if (cachedReports != null && cachedReports.size() > 50) {
                                            // 自动递归上传
                                            flush();
                                        }
                                    }
                                }, 10000L);
                            } else {
                                uploading = false;
                            }
                        } else {
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploading = false;
                                    }
                                }, 120000L);
                            } else {
                                uploading = false;
                            }
                        }
                    }
                });
                requestTask.start();
            }
        }
    }
}
