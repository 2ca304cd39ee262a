package com.caltavex.jushi.report.model;

import io.realm.CachedReportRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

/**
 * Description：缓存上报数据的类
 */
public class CachedReport extends RealmObject implements CachedReportRealmProxyInterface {
    /*
     * 缓存的全部数据JSON
     */
    private String content;

    public CachedReport() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).c();
        }
    }

    /**
     * Both accessors go through b() and b(String), so each path reads and writes the same field.
     * It holds the whole event JSON from ReportStore.save.
     */
    public String getContent() {
        return b();
    }

    public void setContent(String content) {
        b(content);
    }

    @Override
    public String b() {
        return content;
    }

    @Override
    public void b(String v) {
        this.content = v;
    }
}
