/*
 * Covers ShareVideo from the scene creation screen: with 1 it asks in a MessageDialog, uploads to
 * Facebook after OK and counts the share in the scene's row; with 2 it opens a chooser over the
 * installed video senders. Scenes are first stored by storedScene and then dated a minute back.
 * Fake apps are added to the shadow package manager so the chooser has targets, and waitFor idles
 * the main looper while work finishes.
 */
package es.melrinor.scares;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;

import com.facebook.Session;

import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Scene;
import es.melrinor.scares.util.Connectivity;
import es.melrinor.scares.util.MyApp;
import es.melrinor.scares.view.CreateScene;
import es.melrinor.scares.view.dialogs.MessageDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class ShareVideoTest extends AppTest {

	/**
	 * JUnit makes a new test instance per method, so each test gets its own freshly set-up screen.
	 */
	private final Activity activity = Robolectric.buildActivity(CreateScene.class).setup().get();

	/** A scene recorded a minute ago, so that sharing does not wait for its "_pub". */
	private static Scene recorded(String video, String pub) throws Exception {
		Scene scene = storedScene(video, pub);
		// Only the scene object gets the earlier date; the stored row keeps the time of its
		// insert.
		scene.setDate(String.valueOf(System.currentTimeMillis() - 60000));
		return scene;
	}

	/**
	 * Each test stores one scene, so the first row is the shared one. IOException becomes an
	 * AssertionError because waitFor's BooleanSupplier cannot throw checked exceptions.
	 */
	private static int sharedFb() {
		try {
			return new ScareRepository(MyApp.getContext()).getAllScenes().get(0).getSharedFb();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private void postToFacebook(Scene scene) throws Exception {
		// An active session is set before sharing; resetStatics clears it after the test.
		Session.setActiveSession(new Session());
		new ShareVideo(activity).share(scene, 1);
		MessageDialog message = (MessageDialog) ShadowDialog.getLatestDialog();
		// The title names the victim, Ana, given by storedScene.
		assertEquals("¡Mira el susto que le he dado a Ana!", message.getTitle());
		message.findViewById(R.id.btnOK).performClick();
	}

	private void installApps(String... packages) throws Exception {
		ShadowPackageManager manager = shadowOf(activity.getPackageManager());
		for (String name : packages) {
			// Each fake app has one activity, named after its package, that accepts ACTION_SEND of
			// video/mp4.
			ComponentName component = new ComponentName(name, name + ".Share");
			manager.addActivityIfNotPresent(component);
			manager.addIntentFilterForActivity(component, new IntentFilter(Intent.ACTION_SEND, "video/mp4"));
		}
	}

	private Intent chooser(Scene scene) throws Exception {
		new ShareVideo(activity).share(scene, 2);
		// Stops at whichever comes first, a started activity or a toast, or after 10 seconds;
		// getNextStartedActivity then gives null if nothing started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null, 10);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void facebookUploadCountsTheShare() throws Exception {
		String dir = Connectivity.getStorageDir(false);
		Scene scene = recorded(fileOf(dir + "s.mp4", 5000).getPath(), dir + "s_pub.mp4");
		postToFacebook(scene);
		// The upload ends off the main thread, so the counter is polled until it goes from 0 to 1.
		assertTrue(waitFor(() -> sharedFb() == 1, 10));
		assertEquals(activity.getString(R.string.txt_shared_video_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookUploadOfAMissingVideoFails() throws Exception {
		String dir = Connectivity.getStorageDir(false);
		// Neither file is created, so the upload fails and the counter stays 0.
		Scene scene = recorded(dir + "gone.mp4", dir + "gone_pub.mp4");
		postToFacebook(scene);
		String fail = activity.getString(R.string.txt_shared_video_fail);
		assertTrue(waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(0, sharedFb());
	}

	@Test
	public void chooserOffersKnownAppsFirstAndFacebookLast() throws Exception {
		// Installed in mixed order: the Facebook app becomes the chooser's main target and the
		// rest become initial intents in the order the share code prefers, with the unknown app
		// last.
		installApps("com.facebook.katana", "org.other.player", "com.google.android.gm", "com.whatsapp");
		String dir = Connectivity.getStorageDir(false);
		Intent chooser = chooser(recorded(fileOf(dir + "s.mp4", 5000).getPath(), dir + "s_pub.mp4"));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", target.getPackage());
		// A video in public storage is passed as a file URI.
		assertEquals("file", ((Uri) target.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		List<String> initial = new ArrayList<String>();
		for (Parcelable intent : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
			initial.add(((Intent) intent).getPackage());
		}
		assertEquals(List.of("com.whatsapp", "com.google.android.gm", "org.other.player"), initial);
	}

	@Test
	public void aVideoInPrivateStorageIsSharedByContentUri() throws Exception {
		installApps("com.whatsapp");
		// getStorageDir(true) is the app's private storage, so the file is exposed through the
		// app's own content provider under its files path.
		String video = fileOf(Connectivity.getStorageDir(true) + "p.mp4", 5000).getPath();
		Intent target = chooser(recorded(video, video)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("content://es.melrinor.scares/files/p.mp4"), target.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withNoAppToShareWithAToastSaysSo() throws Exception {
		String video = fileOf(Connectivity.getStorageDir(true) + "p.mp4", 5000).getPath();
		// With no app installed no chooser starts, and the no-app toast is shown.
		assertNull(chooser(recorded(video, video)));
		assertEquals(activity.getString(R.string.txt_shared_noapp), ShadowToast.getTextOfLatestToast());
	}
}
