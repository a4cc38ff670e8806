package com.facebook;

/**
 * STAND-IN for the Facebook SDK's request error: why a request failed.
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
