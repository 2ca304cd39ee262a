package com.caltavex.jushi.model;

import java.io.Serializable;

/**
 * Element of the batch play history upload (CatHttpApi.requestBatchPlaylist), sent as Gson JSON.
 * No caller builds one yet, so it has no fields.
 */
public class PlaylistItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
