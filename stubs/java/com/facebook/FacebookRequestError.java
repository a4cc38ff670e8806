// STAND-IN for the Facebook Android SDK's request error: that SDK is not served, and Facebook sign-in can't be had here.
package com.facebook;

/**
 * Why a request failed.
 */
public class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
