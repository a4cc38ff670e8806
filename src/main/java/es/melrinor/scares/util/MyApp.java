package es.melrinor.scares.util;

import android.app.Application;
import android.content.Context;

import com.parse.Parse;

import es.melrinor.scares.R;
import es.melrinor.scares.SceneInstaller;
import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Image;
import es.melrinor.scares.model.User;

import java.io.IOException;

/**
 * The application: sets up the folders and analytics, installs the images and scenes, and keeps
 * the state that the screens share.
 */
public class MyApp extends Application {

	private static Context context = null;
	private static User user = null;
	private static Image bait = null;
	private static int delay = Constants.DELAYS[0];
	private static int sceneCount = 0;
	private static int pendingAction = 0;
	private static int currentScreen = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Constants.setFolders(this);
		// El servidor de analítica es un ajuste (strings.xml)
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server))
				.build());
		try {
			new SceneInstaller(this).install();
		} catch (IOException e) {
			Logger.logError("Error al instalar las imágenes", e);
		}
	}

	public static Context getContext() {
		return context;
	}

	public static void setUser(User oUser) {
		user = oUser;
	}

	/**
	 * The stored user, whose premium flag tells whether premium was bought.
	 */
	public static User getPreferences() {
		return user;
	}

	public static void setSceneCount(int count) {
		sceneCount = count;
	}

	public static void setPendingAction(int action) {
		pendingAction = action;
	}

	public static void setCurrentScreen(int screen) {
		currentScreen = screen;
	}

	/**
	 * The chosen bait; the first stored bait image until the bait gallery sets one.
	 */
	public static Image getBait() {
		if (bait == null) {
			try {
				bait = new ScareRepository(context).findImage("type", "bait");
			} catch (IOException e) {
				Logger.logError("Error al leer el cebo", e);
			}
		}
		return bait;
	}

	public static void setBait(Image image) {
		bait = image;
	}

	public static int getDelay() {
		return delay;
	}

	public static void setDelay(int seconds) {
		delay = seconds;
	}

	public static String getDelayText() {
		return delay + " s";
	}
}
