package com.facebook;

/**
 * STAND-IN for the Facebook SDK's response: a request's outcome, with an error when it failed.
 */
public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
