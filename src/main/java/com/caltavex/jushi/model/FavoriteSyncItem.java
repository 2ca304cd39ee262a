package com.caltavex.jushi.model;

import java.io.Serializable;

/**
 * One favourite change for the batch collection upload: action ("1" = removed), the album id,
 * the time and the type.
 */
public class FavoriteSyncItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String relatedId;
	private String time;
	private String type;

	public void setAction(String action) {
		this.action = action;
	}

	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}
}
