package com.caltavex.jushi.model;

/**
 * The name ChannelListParser uses for the params of a channel; same fields as ChannelNewParams.
 */
public class ChannelParam extends ChannelNewParams {

	private static final long serialVersionUID = 1L;
}
