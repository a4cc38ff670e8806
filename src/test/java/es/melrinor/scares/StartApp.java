/*
 * Launches the app as the launcher would: the package's launch intent names the first screen,
 * which Robolectric builds and sets up. Its decor view is drawn into a bitmap of the same size and
 * saved as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package es.melrinor.scares;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app as its manifest says (MyApp, then the launcher screen) and writes a
 * PNG screenshot to -Dscreenshot (target/screenshot.png unless given). See README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("es.melrinor.scares");
		// The class comes from the manifest, so a change of launcher screen needs no change here.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		View root = Robolectric.buildActivity(screen, launch).setup().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot written to " + file.getAbsolutePath());
	}
}
