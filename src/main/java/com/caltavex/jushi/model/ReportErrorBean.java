/*
 * Stores the error report reply: whether to report, the code and details as strings, and the list
 * of ErrorBean entries.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

/**
 * Error report reply (ReportErrorParser). errorBeans is never null.
 */
public class ReportErrorBean implements BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * shouldReport is kept as text and is not converted to a boolean.
	 */
	private String shouldReport;
	private String errorCode;
	private String errorDetails;
	/**
	 * There is no setter, so this list is filled only through getErrorBeans, which returns the
	 * live list.
	 */
	private ArrayList<ErrorBean> errorBeans = new ArrayList<ErrorBean>();

	public void setShouldReport(String shouldReport) {
		this.shouldReport = shouldReport;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	public ArrayList<ErrorBean> getErrorBeans() {
		return errorBeans;
	}
}
