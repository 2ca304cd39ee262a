package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Stream urls of a video by definition code (stream/cloud reply of PlaybackTask).
 */
public class CloudDiskResult implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private LinkedHashMap<String, StreamUrl> streams = new LinkedHashMap<String, StreamUrl>();

	/**
	 * The url of the definition, or null when the reply has none for it.
	 */
	public StreamUrl get(String definition) {
		return streams.get(definition);
	}

	public void put(String definition, StreamUrl url) {
		streams.put(definition, url);
	}

	/**
	 * Play url of one definition.
	 */
	public static class StreamUrl implements Serializable {

		private static final long serialVersionUID = 1L;

		private String mainUrl;

		public String getMainUrl() {
			return mainUrl;
		}

		public void setMainUrl(String mainUrl) {
			this.mainUrl = mainUrl;
		}
	}
}
