/*
 * Holds a pop-up's message, button labels and frequency as set by the reply parser. This class
 * only stores them.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Text and frequency of a pop-up window.
 */
public class PopWinInfo implements BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so a frequency that was never set reads as 0 rather than as missing.
	 */
	private int frequency;
	private String message;
	private String negativeText;
	private String positiveText;

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}
}
