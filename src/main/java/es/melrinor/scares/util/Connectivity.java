package es.melrinor.scares.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Scene;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File, network and preference helpers that the screens and tasks share.
 */
public class Connectivity {

	private static final String PREFERENCES = "scares";
	private static final String BAIT_POSITION = "bait_position";
	private static final int THUMBNAIL_HEIGHT = 160;
	// Un "_pub" más pequeño aún se está escribiendo
	private static final int MIN_VIDEO_BYTES = 200;

	public static boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The folder for scene videos, ending in a separator: private storage for true, the app's
	 * folder on external storage for false.
	 */
	public static String getStorageDir(Boolean privateStorage) {
		File dir = privateStorage ? MyApp.getContext().getFilesDir() : MyApp.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * The file's name without its folders and extension: "/a/b/scene.mp4" gives "scene".
	 */
	public static String getFileName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * The scene's "_pub" video when it exists, else its recorded video.
	 */
	public static String getScenePath(Scene scene) {
		String pub = scene.getVideoScenePub();
		return (pub != null && new File(pub).exists()) ? pub : scene.getVideoScene();
	}

	/**
	 * When the "_pub" video is missing or too short and the recorded one exists, the recorded
	 * video becomes the scene's pub path, in the object and in its row.
	 */
	public static void prepareScene(Scene scene) {
		String pubPath = scene.getVideoScenePub();
		File pub = (pubPath == null) ? null : new File(pubPath);
		boolean ready = pub != null && pub.exists() && pub.length() >= MIN_VIDEO_BYTES;
		if (!ready && scene.getVideoScene() != null && new File(scene.getVideoScene()).exists()) {
			scene.setVideoScenePub(scene.getVideoScene());
			new ScareRepository(MyApp.getContext()).updateScene(scene.getId(), new String[]{"video_scene_pub"}, new String[]{scene.getVideoScene()});
		}
	}

	/**
	 * Where the packaged image of that name is read from: its path among the app's assets.
	 */
	public static String resolveImage(String name) throws IOException {
		InputStream in = MyApp.getContext().getAssets().open(name);
		in.close();
		return name;
	}

	/**
	 * Makes, once, a small PNG thumbnail of the image file in THUMBNAIL_DIR and gives its path.
	 */
	public static String resolveThumbnail(String imagePath) throws IOException {
		File thumbnail = new File(Constants.THUMBNAIL_DIR, getFileName(imagePath) + ".png");
		if (!thumbnail.exists()) {
			Bitmap source = BitmapFactory.decodeFile(imagePath);
			if (source == null) {
				throw new IOException("No se puede leer la imagen " + imagePath);
			}
			Bitmap small = scaleBitmap(source, THUMBNAIL_HEIGHT);
			thumbnail.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(thumbnail);
			small.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		return thumbnail.getAbsolutePath();
	}

	/**
	 * Copies the packaged asset to destPath, making its folder. An existing file stays unless
	 * overwrite.
	 */
	public static void copyAsset(String asset, String destPath, Boolean overwrite) throws IOException {
		File dest = new File(destPath);
		if (dest.exists() && !overwrite) {
			return;
		}
		dest.getParentFile().mkdirs();
		InputStream in = MyApp.getContext().getAssets().open(asset);
		OutputStream out = new FileOutputStream(dest);
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.close();
		in.close();
	}

	/**
	 * The bitmap scaled to the given height, its aspect kept.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int height) {
		int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The bait gallery's saved position, null when none was saved.
	 */
	public static Integer getSavedBaitPosition() {
		SharedPreferences preferences = MyApp.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		return preferences.contains(BAIT_POSITION) ? preferences.getInt(BAIT_POSITION, 0) : null;
	}

	public static void saveBaitPosition(int position) {
		MyApp.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(BAIT_POSITION, position).apply();
	}

	/**
	 * Drops the background callbacks in the view tree and removes the children of its groups.
	 */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			// Un AdapterView no admite que se le quiten los hijos
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
