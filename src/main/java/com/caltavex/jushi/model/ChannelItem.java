package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * A channel shown on the channel home list: name, cover, intro and number of albums.
 */
public class ChannelItem implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String name;
	private String pic;
	private String subName;
	private int total;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSubName() {
		return subName;
	}

	public int getTotal() {
		return total;
	}
}
