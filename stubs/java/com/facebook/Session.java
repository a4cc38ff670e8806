// STAND-IN for the Facebook Android SDK's session: that SDK is not served, and Facebook sign-in can't be had here.
package com.facebook;

/**
 * There is no active session until the signed-in user's part sets one.
 */
public class Session {

	private static Session activeSession = null;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}
}
