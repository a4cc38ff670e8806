// STAND-IN for the Facebook Android SDK's response: that SDK is not served, and Facebook sign-in can't be had here.
package com.facebook;

/**
 * A request's outcome, with an error when it failed.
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
