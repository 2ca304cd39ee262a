package com.caltavex.jushi.model;

/**
 * The name BaseResponseParser builds; it is an ApiResponse (code, msg, body),
 * so callers that cast the result to ApiResponse get the same object.
 */
public class ResponseBean extends ApiResponse {

	private static final long serialVersionUID = 1L;
}
