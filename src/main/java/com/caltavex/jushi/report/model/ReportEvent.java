/*
 * Holds the fields common to the report event types, and each subclass adds its own.
 * ReportStore.save writes an instance through Gson with the field names as JSON keys and leaves
 * null fields out, so only the values that were set reach the stored CachedReport.
 * ReportFactory.create fills the app, device, network, time and tag fields, and callers set the
 * action fields before ReportSender.send.
 */
package com.caltavex.jushi.report.model;

import java.io.Serializable;

public class ReportEvent implements Serializable {
    private String aid;     //action id
    private String action;  //action key
    private String acode;   //action value
    private String playac;  //action value
    private String appid;  //唯一后台分配
    private String chl;    //渠道 唯一值
    private String did;    //设备ID 唯一
    private String appv;    //应用版本
    /**
     * ReportFactory.create fills this with System.currentTimeMillis() as a decimal string, so it
     * counts milliseconds.
     */
    private String ts;      //当前时间戳
    /**
     * Filled by ReportFactory.create from DeviceInfo.getNetworkType.
     */
    private String net;
    private String imei;
    /**
     * Filled by ReportFactory.create from TagManager when the event is built.
     */
    private String tag;
    private String citycode;    //位置编码
    /**
     * ReportFactory.create sets this from the application's last event name, and only when that
     * name is non-empty.
     */
    private String cur_url;     /**当前页面*/
    private String ref_url;     /**回退页面*/
    /**
     * ReportFactory.create leaves aid, action, acode, playac, ref_url, state, peid, ap and name
     * unset, so they stay out of the JSON unless a caller sets them.
     */
    private String state;
    private String peid;    /**用户id*/
    private String ap;      /**跳转方式*/
    private String didb;    /**设备id*/
    private String name;    /**搜索词*/

    public String getPeid() {
        return peid;
    }

    public void setPeid(String peid) {
        this.peid = peid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The JSON key stays cur_url. toDebugString looks for getCur_url, which does not exist, so
     * send logs this value separately.
     */
    public String getCurUrl() {
        return this.cur_url;
    }

    public void setCurUrl(String cur_url) {
        this.cur_url = cur_url;
    }

    /**
     * toDebugString looks for getRef_url and finds none, so the ref_url value reaches send's log
     * only through this getter.
     */
    public String getRefUrl() {
        return this.ref_url;
    }

    public void setRefUrl(String ref_url) {
        this.ref_url = ref_url;
    }

    /**
     * ReportFactory.create builds events through Class.newInstance, so each subclass needs a
     * public no-arg constructor. None of the subclasses declares another constructor, so each
     * keeps the implicit one.
     */
    public ReportEvent() {
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAcode(String acode) {
        this.acode = acode;
    }

    public void setPlayac(String playac) {
        this.playac = playac;
    }

    public String getAid() {
        return aid;
    }

    public String getAction() {
        return action;
    }

    public String getAcode() {
        return acode;
    }

    public String getPlayac() {
        return playac;
    }

    public String getAppid() {
        return appid;
    }

    public String getChl() {
        return chl;
    }

    public String getDid() {
        return did;
    }

    public String getAppv() {
        return appv;
    }

    public String getTs() {
        return ts;
    }

    public String getNet() {
        return net;
    }

    public String getImei() {
        return imei;
    }

    public String getTag() {
        return tag;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChl(String chl) {
        this.chl = chl;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setAppv(String appv) {
        this.appv = appv;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }


    public String getDidb() {
        return didb;
    }

    public void setDidb(String didb) {
        this.didb = didb;
    }

}
