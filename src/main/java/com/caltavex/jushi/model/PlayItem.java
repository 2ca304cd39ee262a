/*
 * Bundles what playback needs for one video: ids, display name, episode order, site, the episode
 * list, source, play record and category data. Two main constructors fill it. One works from a
 * saved PlayRecord plus an episode list. The other works from a VideoDetailBean and its play
 * source, and a three-argument form passes a null record to it. Fields that a constructor does not
 * cover stay at their defaults until setters fill them.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 视频播放对象
 * 
 */
public class PlayItem implements BaseResponse {

    private static final long serialVersionUID = 1L;
    public static final String TAG = PlayItem.class.getSimpleName();
    /**
     * 播放记录
     */
    private PlayRecord         mPlayRecord;
    /**
     * Null for items built from a PlayRecord; set only by the VideoDetailBean constructor or by
     * setVideoBean.
     */
    private VideoDetailBean    videoBean;

    private String             aid;
    private String             mViewName;
    private String             porder;
    private String             site;
    /**
     * Starts as an empty list, but both constructors replace it with the passed or fetched list,
     * so the empty default survives only the no-argument constructor.
     */
    private ArrayList<Episode> episodes     = new ArrayList<Episode>();
    private String             from;
    private String             vt;
    private boolean            isLocalVideo;
    private String             sitNmae;
    /**
     * src, liveStreams and mPorderLists are never set by any constructor and stay null until their
     * setters are called.
     */
    private String             src;
    private ArrayList<String>  liveStreams;
    private ArrayList<String>  mPorderLists;

    /**
     * Filled by both constructors, from the record's category name or from the bean's
     * categoryname.
     */
    private String             categoryName;

    /**
     * Leaves every field null except episodes, which is an empty list, and isLocalVideo, which is
     * false.
     */
    public PlayItem() {
    }

    /**
     * @param mPlayRecord 播放记录
     * @param Episode 剧集列表
     * @param from 来源
     */
    public PlayItem(PlayRecord mPlayRecord, ArrayList<Episode> Episode, String from) {
        // The record must be non-null, since the following lines read its order, site, name, aid,
        // poster, vt and category name. Those strings are copied at this moment, so later edits to
        // the record do not reach this item's fields, though mPlayRecord still refers to the same
        // record.
        this.mPlayRecord = mPlayRecord;
        this.porder = mPlayRecord.getPorder();
        this.site = mPlayRecord.getSite();
        this.mViewName = mPlayRecord.getName();
        this.aid = mPlayRecord.getAid();
        this.poster = mPlayRecord.getPoster();
        // Keeps the caller's list by reference, not a copy.
        this.episodes = Episode;
        this.from = from;
        this.vt = mPlayRecord.getVt();
        this.categoryName = mPlayRecord.getCategoryName();
    }

    public String getFsAid() {
        return fsAid;
    }

    public void setFsAid(String fsAid) {
        this.fsAid = fsAid;
    }

    private String fsAid;

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    private String script;
    private String player;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    private String externalId;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private String category;

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Both VideoBean and its play source must be non-null, because the play source is read three
     * times, for fsAid, player and script. porder and from are taken as given, while the site
     * comes from the bean's subsrc value and the view name from its name.
     */
    public PlayItem(VideoDetailBean VideoBean, String porder, PlayRecord mPlayRecord, String from) {

        setVideoBean(VideoBean);
        setAid(VideoBean.getAid());
        setExternalId(VideoBean.getExternalId());
        // fsAid takes the play source's external id, which is kept apart from the bean-level
        // externalId set on the line above.
        setFsAid(VideoBean.getPlaySrcBean().getExternalId());
        setPlayer(VideoBean.getPlaySrcBean().getPlayer());
        setScript(VideoBean.getPlaySrcBean().getScript());
        this.mViewName = VideoBean.getName();
        this.episodes = VideoBean.getEpisodeList();
        this.porder = porder;
        setSite(VideoBean.getSubsrc());
        // May be null, since the three-argument constructor passes null here.
        this.mPlayRecord = mPlayRecord;
        this.from = from;
        this.vt = VideoBean.getVt();
        // sitNmae is filled only here, from the bean's sitename; items built from a PlayRecord
        // leave it null.
        this.sitNmae = VideoBean.getSitename();
        setCategoryName(VideoBean.getCategoryname());
        setCategory(VideoBean.getCategory());
        setThemeId(VideoBean.getThemeId());

        setSubcategoryname(VideoBean.getSubcategoryname());
        setAreaname(VideoBean.getAreaname());
        setYear(VideoBean.getYear());
        this.poster = VideoBean.getPoster();
    }

    /**
     * mLiveId, like mLocalDataLists below, is filled only through its setter.
     */
    private String mLiveId;

    public String getmLiveId() {
        return mLiveId;
    }

    public void setmLiveId(String mLiveId) {
        this.mLiveId = mLiveId;
    }

    private ArrayList<LocalPlayList> mLocalDataLists;

    public ArrayList<LocalPlayList> getmLocalDataLists() {
        return mLocalDataLists;
    }

    public void setmLocalDataLists(ArrayList<LocalPlayList> mLocalDataLists) {
        this.mLocalDataLists = mLocalDataLists;
    }

    public VideoDetailBean getVideoBean() {
        return videoBean;
    }

    public void setVideoBean(VideoDetailBean videoBean) {
        this.videoBean = videoBean;
    }

    /**
     * @param VideoBean 视频详情
     * @param porder 剧集序号
     * @param from 来源
     */
    public PlayItem(VideoDetailBean VideoBean, String porder, String from) {
        // Delegates with a null play record, so getmPlayRecord returns null for items built this
        // way.
        this(VideoBean, porder, null, from);
    }

    public String getmViewName() {
        return mViewName;
    }

    public void setmViewName(String mViewName) {
        this.mViewName = mViewName;
    }

    public String getPorder() {
        return porder;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(ArrayList<Episode> episodes) {
        this.episodes = episodes;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public PlayRecord getmPlayRecord() {
        return mPlayRecord;
    }

    public void setmPlayRecord(PlayRecord mPlayRecord) {
        this.mPlayRecord = mPlayRecord;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public Boolean getIsLocalVideo() {
        return this.isLocalVideo;
    }

    /**
     * The field is a primitive, so passing null here throws NullPointerException on unboxing, and
     * getIsLocalVideo always returns a non-null value.
     */
    public void setIsLocalVideo(Boolean isLocalVideo) {
        this.isLocalVideo = isLocalVideo;
    }

    public String getSitNmae() {
        return sitNmae;
    }

    public void setSitNmae(String sitNmae) {
        this.sitNmae = sitNmae;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public ArrayList<String> getLiveStreams() {
        return liveStreams;
    }

    public void setLiveStreams(ArrayList<String> liveStreams) {
        this.liveStreams = liveStreams;
    }

    public ArrayList<String> getmPorderLists() {
        return mPorderLists;
    }

    public void setmPorderLists(ArrayList<String> mPorderLists) {
        this.mPorderLists = mPorderLists;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    /**
     * themeId, like subcategoryname, areaname, year, category, externalId, fsAid, player and
     * script, is set only by the VideoDetailBean constructor; an item built from a PlayRecord
     * leaves them null.
     */
    private String themeId;
    /**
     * Filled by both constructors, from the record's poster or from the bean's poster.
     */
    private String poster;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    private String subcategoryname;
    private String areaname;
    private String year;

    public String getSubcategoryname() {
        return subcategoryname;
    }

    public void setSubcategoryname(String subcategoryname) {
        this.subcategoryname = subcategoryname;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
