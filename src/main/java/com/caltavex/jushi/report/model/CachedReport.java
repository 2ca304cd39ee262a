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
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Both accessors go through realmGet$content() and realmSet$content(String), so each path
     * reads and writes the same field.
     * It holds the whole event JSON from ReportStore.save.
     */
    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$content(String v) {
        this.content = v;
    }
}
