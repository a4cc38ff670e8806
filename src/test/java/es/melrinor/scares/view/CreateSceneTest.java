/*
 * Drives the scene creation screen: galleries filled from the seeded images, delay and sound
 * buttons cycling, the volume bar tied to the music stream, premium users adding custom images
 * from the picker or camera, removing custom images, and launching a scare. Tests read the
 * activity's package-visible fields directly. A fake media content provider answers the picker's
 * query, and ShadowMediaPlayer records which sounds are prepared. Timers in the screen are waited
 * out with waitFor, which idles the main looper; native graphics mode gives bitmaps real pixels.
 */
package es.melrinor.scares.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import es.melrinor.scares.AppTest;
import es.melrinor.scares.R;
import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Image;
import es.melrinor.scares.util.Constants;
import es.melrinor.scares.util.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateSceneTest extends AppTest {

	/**
	 * Part of the screen fills in only after the main looper runs; it counts as ready once a scare
	 * is chosen, waited for at most 2 seconds.
	 */
	static CreateScene open() throws Exception {
		CreateScene activity = Robolectric.buildActivity(CreateScene.class).setup().get();
		waitFor(() -> activity.sceneData.getScare() != null, 2);
		return activity;
	}

	private static AudioManager audio() {
		return (AudioManager) MyApp.getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	private static Dialog longPress(CreateScene activity, int position) {
		// Invokes the gallery's long-click listener directly, with the position also as id, and
		// returns the newest dialog, or null if none was shown.
		activity.scareGallery.getOnItemLongClickListener().onItemLongClick(activity.scareGallery, null, position, position);
		return ShadowDialog.getLatestDialog();
	}

	private static int pixelShown(Dialog dialog) {
		// The image dialog's content view holds the ImageView as its first child; pixel (0,0) of
		// its bitmap tells which image is shown.
		ImageView view = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/**
	 * Writes a blank JPEG of the given size so tests can check how the app turns and scales it.
	 */
	private static String jpeg(String path, int width, int height) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return path;
	}

	/** The phone's picture store, as the picker's content URI is read. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The path every query returns; static because Robolectric creates the provider instance
		 * itself.
		 */
		static String picture;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Holds exactly one row with the path, which fits a query for a single column.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[]{picture});
			return cursor;
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void opensWithGalleriesFromTheDatabaseDelaySoundAndVolume() throws Exception {
		// Set before opening, so the bar's starting progress can be checked against it.
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		CreateScene activity = open();
		assertEquals(5, activity.baitAdapter.getCount());
		// The bait list ends with the phone item at 3 and the custom tile at 4.
		assertEquals("movil", ((Image) activity.baitAdapter.getItem(3)).getType());
		assertEquals("custom", ((Image) activity.baitAdapter.getItem(4)).getType());
		assertEquals(4, activity.scareAdapter.getCount());
		// The screen starts on the scare at index 2 of the list.
		assertEquals(Constants.SCARE_IMAGES[2], activity.sceneData.getScare().getName());
		// The default delay is the first entry of Constants.DELAYS, shown as 5 s.
		assertEquals("5 s", activity.delayButton.getText().toString());
		assertEquals("Grito", activity.soundLabel.getText().toString());
		SeekBar volume = (SeekBar) activity.findViewById(R.id.seekBar);
		// The bar spans the stream's whole volume range and starts at the current level.
		assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		assertEquals(7, volume.getProgress());
	}

	@Test
	public void pickedBaitIsKeptAndItsPositionRestored() throws Exception {
		CreateScene activity = open();
		activity.baitGallery.setSelection(0);
		activity.scareGallery.setSelection(1);
		// A selection reaches sceneData through the gallery's callback, which runs on the looper.
		waitFor(() -> activity.sceneData.getBait().getName().equals(Constants.BAIT_IMAGES[0]), 2);
		// MyApp keeps the chosen bait statically, so a second screen in the same test restores it;
		// resetStatics clears it between tests.
		assertEquals(Constants.BAIT_IMAGES[0], MyApp.getBait().getName());
		assertEquals(Constants.SCARE_IMAGES[1], activity.sceneData.getScare().getName());

		CreateScene again = open();
		waitFor(() -> again.baitGallery.getSelectedItemPosition() == 0, 2);
		assertEquals(Constants.BAIT_IMAGES[0], again.sceneData.getBait().getName());
	}

	@Test
	public void volumeBarSetsTheMusicVolume() throws Exception {
		((SeekBar) open().findViewById(R.id.seekBar)).setProgress(3);
		assertEquals(3, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void delayButtonStepsThroughTheDelaysAndWraps() throws Exception {
		CreateScene activity = open();
		List<String> shown = new ArrayList<String>();
		// From 5 s, four clicks step through 10, 20 and 30 and back to 5, and MyApp's delay
		// follows.
		for (int i = 0; i < 4; i++) {
			activity.delayButton.performClick();
			shown.add(activity.delayButton.getText().toString());
		}
		assertEquals(List.of("10 s", "20 s", "30 s", "5 s"), shown);
		assertEquals(5, MyApp.getDelay());
	}

	@Test
	public void soundButtonStepsThroughTheSoundsAndWraps() throws Exception {
		CreateScene activity = open();
		List<String> shown = new ArrayList<String>();
		// From Grito, three clicks go Risa, Rugido and back to Grito; the choice is stored on the
		// bait.
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.btnSounds).performClick();
			shown.add(activity.soundLabel.getText().toString());
		}
		assertEquals(List.of("Risa", "Rugido", "Grito"), shown);
		assertEquals("Grito", activity.sceneData.getBait().getSoundName());
	}

	@Test
	public void premiumUserAddsAPickedImageTurnedAndScaledOrOpensTheCamera() throws Exception {
		// Premium in preferences makes the custom tile open the image source dialog instead of the
		// store.
		MyApp.getPreferences().setPremium(true);
		// 1600x1200 with an EXIF quarter turn: turned it is 1200x1600, and scaled to a quarter it
		// is the 300x400 checked below.
		MediaProvider.picture = jpeg(MyApp.getContext().getCacheDir() + "/photo.jpg", 1600, 1200);
		ExifInterface exif = new ExifInterface(MediaProvider.picture);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Robolectric.setupContentProvider(MediaProvider.class, "media");

		CreateScene activity = open();
		// Position 4 is the custom tile.
		activity.baitGallery.performItemClick(null, 4, 4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CreateScene.REQUEST_SELECT_FILE, pick.requestCode);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));

		// The image is added off the main thread: the list grows from 5 to 6, the new image takes
		// position 4 and the custom tile moves to 5.
		assertTrue(waitFor(() -> activity.baitAdapter.getCount() == 6, 10));
		Image added = (Image) activity.baitAdapter.getItem(4);
		assertTrue(added.getCustom());
		assertEquals("bait", added.getType());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(added.getImage(), size);
		assertEquals(300, size.outWidth);
		assertEquals(400, size.outHeight);

		// Position 5 is now the custom tile; the photo button of its dialog starts the camera.
		activity.baitGallery.performItemClick(null, 5, 5);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPhoto).performClick();
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(CreateScene.REQUEST_CAMERA_IMAGE, camera.requestCode);
	}

	@Test
	public void removingACustomImageAsksFirst() throws Exception {
		String path = jpeg(Constants.IMAGES_DIR + "mine.jpg", 40, 60);
		// With this extra image the scare list has 5 items and it sits at position 3.
		new ScareRepository(MyApp.getContext()).insertImage(new Image(null, "mine.jpg", path, true, true, "scare"));
		CreateScene activity = open();
		assertEquals(5, activity.scareAdapter.getCount());

		Dialog confirm = longPress(activity, 3);
		// No only closes the dialog; Yes removes the row, the file and the list item.
		confirm.findViewById(R.id.btnNo).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(5, activity.scareAdapter.getCount());

		confirm = longPress(activity, 3);
		confirm.findViewById(R.id.btnYes).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(4, activity.scareAdapter.getCount());
		assertFalse(new File(path).exists());
		assertNull(new ScareRepository(MyApp.getContext()).findImage("name", "mine.jpg"));
	}

	@Test
	public void builtInImagesAreNotRemovable() throws Exception {
		CreateScene activity = open();
		// Built-in items show no dialog, so longPress returns null.
		assertNull(longPress(activity, 0));
		assertNull(longPress(activity, 3));
	}

	@Test
	public void launchShowsTheBaitThenAfterTheDelayTheScareWithItsSound() throws Exception {
		List<DataSource> played = new ArrayList<DataSource>();
		// Each prepared source is recorded and reported as 600 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new MediaInfo(600, 0);
		});
		CreateScene activity = open();
		// One click changes the sound from Grito to Risa, the sound that must play.
		activity.findViewById(R.id.btnSounds).performClick();
		((android.widget.EditText) activity.findViewById(R.id.etVictimName)).setText("Ana");
		activity.scareButton.performClick();
		assertEquals("Ana", activity.sceneData.getVictimName());
		Dialog bait = ShadowDialog.getLatestDialog();
		// The bait dialog shows the bait's image, known by its corner pixel.
		assertEquals(0xFF81C784, pixelShown(bait));

		// With the 5 s delay nothing plays within 3 seconds, and the scare comes within the next
		// 5.
		assertFalse(waitFor(() -> !played.isEmpty(), 3));
		assertTrue(waitFor(() -> !played.isEmpty(), 5));
		Dialog scare = ShadowDialog.getLatestDialog();
		assertFalse(bait.isShowing());
		assertEquals(0xFFEF9A9A, pixelShown(scare));
		// The sound is played from the raw resource risa through its android.resource URI.
		assertEquals(DataSource.toDataSource("android.resource://es.melrinor.scares/" + R.raw.risa), played.get(0));
	}

	@Test
	public void movilBaitSendsThePhoneHomeAndComesBackForTheScare() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(600, 0));
		CreateScene activity = open();
		// Position 3 is the phone bait.
		activity.baitGallery.setSelection(3);
		waitFor(() -> activity.sceneData.getBait().getType().equals("movil"), 2);
		activity.scareButton.performClick();
		// A phone bait sends the device to the home screen instead of showing a dialog.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertNull(ShadowDialog.getLatestDialog());

		// After the delay the screen starts itself again and shows the scare dialog.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 8));
		assertEquals(CreateScene.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0xFFEF9A9A, pixelShown(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void initRecordBroadcastSetsVideoStarted() throws Exception {
		CreateScene activity = open();
		// INIT_RECORD broadcasts set videoStarted from their RESULT_START_VIDEO extra: KO clears
		// it, OK sets it.
		activity.sendBroadcast(new Intent("INIT_RECORD").putExtra("RESULT_START_VIDEO", "KO"));
		waitFor(() -> !activity.videoStarted, 2);
		assertFalse(activity.videoStarted);
		activity.sendBroadcast(new Intent("INIT_RECORD").putExtra("RESULT_START_VIDEO", "OK"));
		waitFor(() -> activity.videoStarted, 2);
		assertTrue(activity.videoStarted);
	}
}
