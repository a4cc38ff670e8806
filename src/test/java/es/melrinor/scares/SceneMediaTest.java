/*
 * Exercises what happens to a recorded scene: VideoThumbnailer saving or discarding it, and
 * FfmpegTask run with 1 writing a turned pub video or with 2 joining clips. The media tests run
 * the host's real ffmpeg and ffprobe through ProcessBuilder, so both must be on the path.
 * ShadowMediaMetadataRetriever reads nothing from disk, so each test registers the metadata and
 * frames the code will ask for. Native graphics mode lets bitmaps be created and compressed for
 * real.
 */
package es.melrinor.scares;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Scene;
import es.melrinor.scares.util.Connectivity;
import es.melrinor.scares.util.Constants;
import es.melrinor.scares.util.FfmpegTask;
import es.melrinor.scares.util.MyApp;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneMediaTest extends AppTest {

	/**
	 * Error output is merged into standard output and read fully before waitFor, so a chatty
	 * process cannot stall on a full pipe; a non-zero exit fails the test with the output as its
	 * message.
	 */
	private static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes()).trim();
		assertEquals(out, 0, process.waitFor());
		return out;
	}

	/** A one-second 320x240 H.264 video, and its height as the phone reads it. */
	private static String video(String name) throws Exception {
		// The clip is written in the public storage directory, like a recording.
		String path = Connectivity.getStorageDir(false) + name;
		run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=320x240:rate=10",
				"-c:v", "libx264", "-pix_fmt", "yuv420p", path);
		// The shadow retriever does not read the real file, so the height the code under test will
		// query is registered by hand.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		return path;
	}

	/**
	 * A scene with the current bait, a "scare" image and the given video; it has no id and no pub
	 * path, so tests that run FfmpegTask set the pub themselves.
	 */
	private static Scene scene(String video) throws Exception {
		Scene scene = new Scene();
		scene.setBait(MyApp.getBait());
		scene.setScare(new ScareRepository(MyApp.getContext()).findImage("type", "scare"));
		scene.setVideoScene(video);
		return scene;
	}

	private static String probe(String path, String entries) throws Exception {
		// nw=1:nk=1 prints bare values one per line, so width then height come back as "240\n320"
		// for a turned 320x240 clip.
		return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", path);
	}

	@Test
	public void savingStoresTheSceneWithItsPubPathAndThumbnail() throws Exception {
		String video = fileOf(Connectivity.getStorageDir(false) + "rec.mp4", 5000).getPath();
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// A frame at 1,000,000 microseconds, one second into the 2000 ms duration above, gives the
		// retriever a bitmap to return for the thumbnail.
		ShadowMediaMetadataRetriever.addFrame(video, 1000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		// Taken before saving, so the stored date, in epoch milliseconds, can be checked as not
		// earlier.
		long before = System.currentTimeMillis();

		Scene saved = new VideoThumbnailer(MyApp.getContext()).generateThumbnail(scene(video), true);
		Scene row = new ScareRepository(MyApp.getContext()).getAllScenes().get(0);
		assertEquals(saved.getId(), row.getId());
		// The pub path is the recording's name with _pub before the extension: rec.mp4 becomes
		// rec_pub.mp4.
		assertEquals(Connectivity.getStorageDir(false) + "rec_pub.mp4", row.getVideoScenePub());
		assertEquals(Integer.valueOf(0), row.getSharedFb());
		assertTrue(Long.parseLong(row.getDate()) >= before);
		assertTrue(new File(row.getThumbnail()).length() > 0);
	}

	@Test
	public void aSceneThatGetsNoIdShowsTheError() throws Exception {
		Scene scene = scene(fileOf(Connectivity.getStorageDir(false) + "rec.mp4", 5000).getPath());
		// Without a bait the save yields no id; the scene comes back with a null id and the save
		// error toast is shown.
		scene.setBait(null);
		assertNull(new VideoThumbnailer(MyApp.getContext()).generateThumbnail(scene, true).getId());
		assertEquals(MyApp.getContext().getString(R.string.txt_saveScene_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void discardingDeletesTheRecording() throws Exception {
		File video = fileOf(Connectivity.getStorageDir(false) + "rec.mp4", 5000);
		// With false the recording is discarded: its file is deleted and no scene row is written.
		new VideoThumbnailer(MyApp.getContext()).generateThumbnail(scene(video.getPath()), false);
		assertFalse(video.exists());
		assertEquals(0, new ScareRepository(MyApp.getContext()).countScenes());
	}

	@Test
	public void watermarkWritesTheTurnedPubVideoAndRemovesTemporaryFiles() throws Exception {
		Scene scene = scene(video("w.mp4"));
		scene.setVideoScenePub(Connectivity.getStorageDir(false) + "w_pub.mp4");
		// get blocks until the task ends, and fails the test after 60 seconds.
		new FfmpegTask(1, scene).execute().get(60, TimeUnit.SECONDS);
		// The source is 320 wide and 240 tall; reading 240 then 320 shows the pass turned the
		// picture a quarter turn.
		assertEquals("240\n320", probe(scene.getVideoScenePub(), "stream=width,height"));
		// The script file and the publi.png watermark image are temporary inputs that must be gone
		// afterwards.
		assertFalse(new File(Constants.SCRIPT_FILE).exists());
		assertFalse(new File(Constants.IMAGES_DIR + "publi.png").exists());
	}

	@Test
	public void aFailedWatermarkLeavesNoPub() throws Exception {
		// 300 zero bytes are not a playable video, so the ffmpeg run fails.
		String broken = fileOf(Connectivity.getStorageDir(false) + "broken.mp4", 300).getPath();
		ShadowMediaMetadataRetriever.addMetadata(broken, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		Scene scene = scene(broken);
		// A 100-byte pub exists before the run, so the assertion checks that the failed task
		// removes it, not merely that it never writes one.
		scene.setVideoScenePub(fileOf(Connectivity.getStorageDir(false) + "broken_pub.mp4", 100).getPath());
		new FfmpegTask(1, scene).execute().get(60, TimeUnit.SECONDS);
		assertFalse(new File(scene.getVideoScenePub()).exists());
	}

	@Test
	public void clipsAreJoinedIntoThePubAndTaggedAsTurnedWithoutTemporaryFiles() throws Exception {
		// Two one-second clips in a comma-separated list; a duration of 2.0 within 0.15 shows both
		// were joined.
		Scene scene = scene(video("one.mp4") + "," + video("two.mp4"));
		scene.setVideoScenePub(Connectivity.getStorageDir(false) + "joined_pub.mp4");
		new FfmpegTask(2, scene).execute().get(60, TimeUnit.SECONDS);
		assertEquals(2.0, Double.parseDouble(probe(scene.getVideoScenePub(), "format=duration")), 0.15);
		// the rotate=270 tag is stored as a display matrix that turns the picture by -90
		assertEquals("-90", probe(scene.getVideoScenePub(), "stream_side_data=rotation"));
		// temp.mp4 and intermediate1.ts in the app's files directory are the join's scratch files.
		assertFalse(new File(MyApp.getContext().getFilesDir(), "temp.mp4").exists());
		assertFalse(new File(MyApp.getContext().getFilesDir(), "intermediate1.ts").exists());
	}

	@Test
	public void aJoinOfManyClipsEndsThoughFfmpegWritesMuchProgress() throws Exception {
		// each clip's ffmpeg run writes some kilobytes to its error output
		Scene scene = scene(String.join(",", Collections.nCopies(25, video("c.mp4"))));
		scene.setVideoScenePub(Connectivity.getStorageDir(false) + "many_pub.mp4");
		new FfmpegTask(2, scene).execute().get(60, TimeUnit.SECONDS);
		assertEquals(25.0, Double.parseDouble(probe(scene.getVideoScenePub(), "format=duration")), 0.5);
	}
}
