// STAND-IN for the Facebook Android SDK's video upload request: that SDK is not served, and Facebook sign-in can't be had here.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * It reads the whole video, as an upload would, off the UI thread, sends it nowhere, and calls back
 * on the UI thread: with an error that tells why when the file can't be read, with none otherwise.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final File file;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private Request(File file, Callback callback) {
		this.file = file;
		this.callback = callback;
	}

	public static Request newUploadVideoRequest(Session session, File file, Callback callback) {
		return new Request(file, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		final Handler uiThread = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Response response = readVideo();
				uiThread.post(new Runnable() {
					@Override
					public void run() {
						callback.onCompleted(response);
					}
				});
			}
		}).start();
	}

	private Response readVideo() {
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(file)) {
			while (in.read(buffer) != -1) {
				// the bytes would go to Facebook here
			}
			return new Response(null);
		} catch (IOException e) {
			return new Response(new FacebookRequestError("Cannot read " + file + ": " + e.getMessage()));
		}
	}
}
