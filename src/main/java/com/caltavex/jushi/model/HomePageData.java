package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the home feed (HomePageParser, FeedPageParser). pageItemList holds, in display order, the
 * focus list (an ArrayList of FocusItem), window headers (RecommendParams), cards (FeedItem) and
 * spacers (PlaceholderBean). The feed ids name the window that loads more on scroll or pull.
 */
public class HomePageData implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private int totalpages;
	private ArrayList<Object> pageItemList;
	private int homeBannerAdIndex;
	private String unlimitFeedId;
	private String unlimitFeedVt;
	private String pullToMoreFeedId;
	private String pullToMoreFeedVt;

	public int getTotalpages() {
		return totalpages;
	}

	public void setTotalpages(int totalpages) {
		this.totalpages = totalpages;
	}

	public ArrayList<Object> getPageItemList() {
		return pageItemList;
	}

	public int getHomeBannerAdIndex() {
		return homeBannerAdIndex;
	}

	public void setHomeBannerAdIndex(int homeBannerAdIndex) {
		this.homeBannerAdIndex = homeBannerAdIndex;
	}

	public String getUnlimitFeedId() {
		return unlimitFeedId;
	}

	public void setUnlimitFeedId(String unlimitFeedId) {
		this.unlimitFeedId = unlimitFeedId;
	}

	public String getUnlimitFeedVt() {
		return unlimitFeedVt;
	}

	public void setUnlimitFeedVt(String unlimitFeedVt) {
		this.unlimitFeedVt = unlimitFeedVt;
	}

	public String getPullToMoreFeedId() {
		return pullToMoreFeedId;
	}

	public void setPullToMoreFeedId(String pullToMoreFeedId) {
		this.pullToMoreFeedId = pullToMoreFeedId;
	}

	public String getPullToMoreFeedVt() {
		return pullToMoreFeedVt;
	}

	public void setPullToMoreFeedVt(String pullToMoreFeedVt) {
		this.pullToMoreFeedVt = pullToMoreFeedVt;
	}

	/**
	 * Keeps the list itself when it is an ArrayList, otherwise a copy.
	 */
	@SuppressWarnings("unchecked")
	public void setPageItemList(List<?> pageItemList) {
		if (pageItemList == null || pageItemList instanceof ArrayList) {
			this.pageItemList = (ArrayList<Object>) pageItemList;
		} else {
			this.pageItemList = new ArrayList<Object>(pageItemList);
		}
	}
}
