/*
 * Completion callback with two forms, one carrying a play URL string and one without.
 */
package com.caltavex.jushi.listener;

public interface OnFinishedListener {
	void onFinished(String playUrlString);

	void onFinished();

}
