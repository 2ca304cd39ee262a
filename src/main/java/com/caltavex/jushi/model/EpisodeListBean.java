/*
 * Carries a list of episodes as a response object; the list is stored and returned by reference
 * and stays null until setmEpisodes is called.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

public class EpisodeListBean implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private ArrayList<Episode> mEpisodes;

	public ArrayList<Episode> getmEpisodes() {
		return mEpisodes;
	}

	public void setmEpisodes(ArrayList<Episode> mEpisodes) {
		this.mEpisodes = mEpisodes;
	}

}
