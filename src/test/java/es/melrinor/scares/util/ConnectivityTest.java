/*
 * Checks Connectivity helpers: prepareScene points a scene's pub at the raw recording, both in the
 * object and in its stored row, when the pub file is missing or under 200 bytes. resolveImage
 * fails with IOException for an image the app lacks, and copyAsset writes over an existing file
 * only when asked.
 */
package es.melrinor.scares.util;

import static org.junit.Assert.*;

import es.melrinor.scares.AppTest;
import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Scene;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class ConnectivityTest extends AppTest {

	/**
	 * Finds the row by id so that the stored value, not the in-memory one, is checked; null if no
	 * row matches.
	 */
	private static String storedPub(Scene scene) throws Exception {
		for (Scene row : new ScareRepository(MyApp.getContext()).getAllScenes()) {
			if (row.getId().equals(scene.getId())) {
				return row.getVideoScenePub();
			}
		}
		return null;
	}

	@Test
	public void prepareSceneFallsBackToTheRecordingWhenPubIsMissingOrShort() throws Exception {
		String dir = Connectivity.getStorageDir(false);
		String video = fileOf(dir + "a.mp4", 5000).getPath();
		Scene missing = storedScene(video, dir + "a_pub.mp4");
		// 199 bytes is one short of the 200 that the ready case below keeps.
		Scene shortPub = storedScene(video, fileOf(dir + "b_pub.mp4", 199).getPath());
		Connectivity.prepareScene(missing);
		Connectivity.prepareScene(shortPub);
		assertEquals(video, missing.getVideoScenePub());
		assertEquals(video, storedPub(missing));
		assertEquals(video, storedPub(shortPub));
	}

	@Test
	public void prepareSceneKeepsAReadyPub() throws Exception {
		String dir = Connectivity.getStorageDir(false);
		String pub = fileOf(dir + "c_pub.mp4", 200).getPath();
		Scene scene = storedScene(fileOf(dir + "c.mp4", 5000).getPath(), pub);
		Connectivity.prepareScene(scene);
		assertEquals(pub, scene.getVideoScenePub());
		assertEquals(pub, storedPub(scene));
	}

	@Test(expected = IOException.class)
	public void resolveImageOfAnImageTheAppLacksFails() throws Exception {
		Connectivity.resolveImage("drawable/nothing.png");
	}

	@Test
	public void copyAssetKeepsAnExistingFileUnlessOverwrite() throws Exception {
		File dest = new File(Constants.BIN_DIR, "ffmpeg");
		dest.getParentFile().mkdirs();
		Files.write(dest.toPath(), "old".getBytes());
		Connectivity.copyAsset("ffmpeg", dest.getPath(), false);
		assertEquals("old", new String(Files.readAllBytes(dest.toPath())));
		// The overwritten file must now hold the asset, a script that runs exec ffmpeg.
		Connectivity.copyAsset("ffmpeg", dest.getPath(), true);
		assertTrue(new String(Files.readAllBytes(dest.toPath())).contains("exec ffmpeg"));
	}
}
