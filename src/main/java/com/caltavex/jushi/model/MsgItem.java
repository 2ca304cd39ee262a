package com.caltavex.jushi.model;

import java.io.Serializable;

/**
 * The one message of the client data report (HomeDataBean, sent as Gson JSON).
 * No caller fills it yet, so it has no fields.
 */
public class MsgItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
