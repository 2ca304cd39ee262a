package com.caltavex.jushi.model;

/**
 * One slide of the home focus (carousel); it has the fields of a feed card.
 */
public class FocusItem extends FeedItem {

	private static final long serialVersionUID = 1L;
}
