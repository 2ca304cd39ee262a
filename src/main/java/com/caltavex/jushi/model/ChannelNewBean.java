package com.caltavex.jushi.model;

/**
 * The name ChannelListParser uses for a channel entry; same fields as NavItem.
 */
public class ChannelNewBean extends NavItem {

	private static final long serialVersionUID = 1L;
}
