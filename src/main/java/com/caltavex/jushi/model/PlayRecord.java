/*
 * Stores one playback history entry: title, URL, ids, episode label, vt type, resume position,
 * site, order, page state and an upload flag. Both constructors stamp time with the current clock
 * reading in milliseconds. setEpisode builds the episode label from an Episode and a vt code.
 * getDisplayName later combines name, vt and that label into the text shown for the entry.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * 播放记录对象
 * 
 */
public class PlayRecord implements BaseResponse {

    private static final long serialVersionUID = 7798661047063447174L;

    private String            name;
    private String            url;
    private long              time;
    private String            aid;
    private String            episode;
    private String            vt;
    private String categoryName;
    // 记录播放历史
    private long              seekHistory      = 0;
    private String            site;
    private String            porder;

    private String            requestType;

    /**
     * TYPE_WEBSITE and TYPE_DETAIL are the values defined for requestType, but nothing in this
     * class checks that requestType holds one of them.
     */
    public static final String TYPE_WEBSITE     = "website";
    public static final String TYPE_DETAIL      = "detail";
    /**
     * Starts as "0", and poster starts as an empty string, so on a fresh record these two are
     * non-null, unlike the other string fields.
     */
    private String isUpload = "0";
	private String poster = "";
	

	public PlayRecord() {
        this.time = System.currentTimeMillis();
    }
	
    public PlayRecord(String name, String url, String aid, String episode, String vt, String categoryname,
            long seekHistory, String requestType, String site) {
        // porder and vid are not parameters, so they stay null, and both page ints stay 0.
        super();
        this.name = name;
        this.aid = aid;
        this.url = url;
        this.time = System.currentTimeMillis();
        this.episode = episode;
        this.setCategoryName(categoryname);
        this.setVt(vt);
        this.seekHistory = seekHistory;
        this.requestType = requestType;
        this.site = site;
    }

    private int currentPagePosition;
    

    /**
     * Writes currentPagePosition, a separate field from pageIndex despite the parameter name;
     * getPageIndex never sees this value.
     */
    public void setCurrentPagePosition(int pageIndex) {
        currentPagePosition = pageIndex;

    }
    
    /**
     * 记录下数据的分页
     * */
	private int pageIndex;
	public void setPageIndex(int pageIndex){
    	this.pageIndex = pageIndex;
    }
		

	public int getPageIndex() {
		return pageIndex;
	}

	public int getCurrentPagePosition() {
        return this.currentPagePosition;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getEpisode() {
        return episode;
    }

    /**
     * For vt "1", "2" or "3" the label is the episode's order alone. Any other vt, null included,
     * appends a dash and the sub name: order "5", sub name "Finale" and vt "4" give "5-Finale".
     * The vt argument is used only here and is not stored in this.vt.
     */
    public void setEpisode(Episode episodes, String vt) {
        String episode = episodes.getPorder();
        if (!"2".equals(vt) && !"1".equals(vt) && !"3".equals(vt)) {
            episode = episodes.getPorder() + "-" + episodes.getSubName();
        }
        this.episode = episode;
    }

    public void setEpisodeName(String name) {
        this.episode = name;
    }

    // 显示播放记录名
    public String getDisplayName() {
        // An empty label returns the bare name. A null label is not caught here and falls through
        // to the vt checks.
        if ("".equals(episode)) {
            return name;
        } else if ("3".equals(vt) || "1".equals(vt)) {
            // With name "Show" and episode "5", vt "1" or "3" gives "Show  第5集", with two spaces.
            return name + "  " + String.format("第%s集", episode);
        } else if ("4".equals(vt)) {
            // vt "4" appends the raw label, such as "Show  5-Finale"; vt "2" and any other value
            // reach the final return and show only the name.
            return name + "  " + episode;
        }
        return name;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

    public long getSeekHistory() {
        return seekHistory;
    }

    public void setSeekHistory(long seekHistory) {
        this.seekHistory = seekHistory;
    }

    public String getPorder() {
        return porder;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getIsUpload() {
		return isUpload;
	}
   
	private String vid;
    
	public String getVid() {
		return vid;
	}


	public void setVid(String vid) {
		this.vid = vid;
	}

	
	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}
}
