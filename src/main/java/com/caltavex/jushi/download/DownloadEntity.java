package com.caltavex.jushi.download;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 下载实体类：一集视频的下载信息，一行数据库记录
 *
 * id is the episode's serial id and the row key; addTime is the clock-based id given when the
 * download was added, which names the files on disk and keys the queue lists.
 */
public class DownloadEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String mid;
    private String LVideoMid;
    private String medianame;
    private String folderName;
    private String taskname;
    private String porder;
    private int index;
    private String vt;
    private String site;
    private String request_site;
    private String src;
    private String category;
    private String snifferUrl;
    private String external_id;
    private String globaVid;
    private String vid;
    private String cloudId;
    private String currClarity;
    private String outsiteClarity;
    private String mp4Slice;
    private String isletvjiexi;
    private String imgUrl;
    private String path;
    private int addTime;
    // 下载状态，DownloadJob 中的状态常量
    private int status = DownloadJob.INIT;
    private long fileSize;
    // "mp4" 或 "m3u8"，在获取到下载地址后确定
    private String downloadType;
    private String downloadUrl;
    // 是否已观看 "true"/"false"
    private String ifWatch;

    public DownloadEntity() {
    }

    /**
     * The name shown for the download: the media name, else the task name (porder), else "".
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(medianame)) {
            return medianame;
        }
        return taskname == null ? "" : taskname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getLVideoMid() {
        return LVideoMid;
    }

    public void setLVideoMid(String LVideoMid) {
        this.LVideoMid = LVideoMid;
    }

    public String getMedianame() {
        return medianame;
    }

    public void setMedianame(String medianame) {
        this.medianame = medianame;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getPorder() {
        return porder;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getRequest_site() {
        return request_site;
    }

    public void setRequest_site(String request_site) {
        this.request_site = request_site;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSnifferUrl() {
        return snifferUrl;
    }

    public void setSnifferUrl(String snifferUrl) {
        this.snifferUrl = snifferUrl;
    }

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getGlobaVid() {
        return globaVid;
    }

    public void setGlobaVid(String globaVid) {
        this.globaVid = globaVid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getCurrClarity() {
        return currClarity;
    }

    public void setCurrClarity(String currClarity) {
        this.currClarity = currClarity;
    }

    public String getOutsiteClarity() {
        return outsiteClarity;
    }

    public void setOutsiteClarity(String outsiteClarity) {
        this.outsiteClarity = outsiteClarity;
    }

    public String getMp4Slice() {
        return mp4Slice;
    }

    public void setMp4Slice(String mp4Slice) {
        this.mp4Slice = mp4Slice;
    }

    public String getIsletvjiexi() {
        return isletvjiexi;
    }

    public void setIsletvjiexi(String isletvjiexi) {
        this.isletvjiexi = isletvjiexi;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIfWatch() {
        return ifWatch;
    }

    public void setIfWatch(String ifWatch) {
        this.ifWatch = ifWatch;
    }

    @Override
    public String toString() {
        return "DownloadEntity{id=" + id + ", mid=" + mid + ", name=" + getDisplayName()
                + ", porder=" + porder + ", site=" + site + ", status=" + status
                + ", type=" + downloadType + ", size=" + fileSize + "}";
    }
}
