package es.melrinor.scares;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.facebook.Session;
import com.parse.Parse;

import es.melrinor.scares.db.DatabaseHelper;
import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Scene;
import es.melrinor.scares.util.Constants;
import es.melrinor.scares.util.MyApp;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts the app afresh, but static fields live on across tests: they are reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void resetStatics() throws Exception {
		setStatic(DatabaseHelper.class, "instance", null);
		setStatic(MyApp.class, "bait", null);
		setStatic(MyApp.class, "delay", Constants.DELAYS[0]);
		// Parse is set up once per process; each test's app sets it up again
		setStatic(Parse.class, "eventuallyQueue", null);
		Object core = call(Class.forName("com.parse.ParseCorePlugins"), "getInstance", null);
		call(core.getClass(), "reset", core);
		call(Class.forName("com.parse.ParsePlugins"), "reset", null);
		Session.setActiveSession(null);
		BillingService.answerPaidForTest(false);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static Object call(Class<?> type, String name, Object target) throws Exception {
		Method method = type.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(target);
	}

	/** A scene stored in the database, as the recording screen would keep it. */
	public static Scene storedScene(String video, String pub) throws Exception {
		ScareRepository repository = new ScareRepository(MyApp.getContext());
		Scene scene = new Scene(null, "Ana", repository.findImage("type", "bait"), repository.findImage("type", "scare"),
				null, video, pub, String.valueOf(System.currentTimeMillis()), 0, 0, null, null);
		scene.setId(repository.insertScene(scene).intValue());
		return scene;
	}

	public static File fileOf(String path, int bytes) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[bytes]);
		return file;
	}

	/** Runs the main looper until done, for at most the given seconds. */
	public static boolean waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
