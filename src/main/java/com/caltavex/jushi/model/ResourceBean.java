package com.caltavex.jushi.model;

import java.io.Serializable;

/**
 * The resource part of the client data report (HomeDataBean, sent as Gson JSON).
 * No caller fills it yet, so it has no fields.
 */
public class ResourceBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
