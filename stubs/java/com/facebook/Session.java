package com.facebook;

/**
 * STAND-IN for the Facebook SDK's session, which is not served: Facebook sign-in can't be had
 * here. There is no active session until the signed-in user's part sets one.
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
