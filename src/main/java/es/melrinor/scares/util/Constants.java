package es.melrinor.scares.util;

import android.content.Context;

import es.melrinor.scares.R;

import java.io.File;

/**
 * Names and settings shared by the whole app. The folders are taken from the running app when it
 * starts (MyApp), so they always point into its own storage.
 */
public class Constants {

	public static final String DATABASE_NAME = "scares.db";
	public static final Boolean BETA = false;

	// Imágenes empaquetadas en assets
	public static final String[] BAIT_IMAGES = {"drawable/bait_bed.png", "drawable/bait_door.png", "drawable/bait_window.png"};
	public static final String[] SCARE_IMAGES = {"drawable/scare_ghost.png", "drawable/scare_zombie.png", "drawable/scare_clown.png"};

	// Segundos de espera que recorre el botón del retardo
	public static final int[] DELAYS = {5, 10, 20, 30};
	// Sonidos que recorre el botón de sonido, con su recurso en el mismo orden
	public static final String[] SOUND_NAMES = {"Grito", "Risa", "Rugido"};
	public static final int[] SOUNDS = {R.raw.grito, R.raw.risa, R.raw.rugido};

	public static String PRIVATE_STORAGE = null;
	public static String BIN_DIR = null;
	public static String SCRIPT_FILE = null;
	public static String IMAGES_DIR = null;
	public static String THUMBNAIL_DIR = null;

	static void setFolders(Context context) {
		File files = context.getFilesDir();
		PRIVATE_STORAGE = files.getParent();
		BIN_DIR = files + File.separator + "bin" + File.separator;
		SCRIPT_FILE = files + File.separator + "ffmpeg.sh";
		IMAGES_DIR = files + File.separator + "images" + File.separator;
		THUMBNAIL_DIR = files + File.separator + "thumbnails" + File.separator;
		new File(IMAGES_DIR).mkdirs();
	}
}
