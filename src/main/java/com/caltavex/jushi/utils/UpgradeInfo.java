/*
 * A plain mutable bean that implements BaseResponse: each getter returns what its setter last
 * stored, with no checks, so the strings stay null and upgrade stays false until they are set.
 */
package com.caltavex.jushi.utils;

import com.lvideo.http.bean.BaseResponse;

/**
 * 升级信息 (UpgradeParser): whether an upgrade is offered, its version, type ("suggest" or
 * "force"), download link and description.
 */
public class UpgradeInfo implements BaseResponse {

    private static final long serialVersionUID = 1L;

    private boolean upgrade;
    private String version;
    /**
     * Any string is kept as set; it is not checked against "suggest" or "force".
     */
    private String type;
    private String link;
    private String desc;

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
