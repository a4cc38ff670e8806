/*
 * Checks the image table that app start seeds: the stored names must match the expected list in
 * order, the two extra entries must carry their types, and a non-premium user must exist. A second
 * test damages the table and runs SceneInstaller.install again to show the full list comes back.
 */
package es.melrinor.scares;

import static org.junit.Assert.*;

import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Image;
import es.melrinor.scares.util.Constants;
import es.melrinor.scares.util.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SceneInstallerTest extends AppTest {

	/**
	 * Expected order: every bait name, then the phone entry, then every scare name, then the
	 * custom entry.
	 */
	private static List<String> seeded() {
		List<String> names = new ArrayList<String>(Arrays.asList(Constants.BAIT_IMAGES));
		names.add("drawable/secret.png");
		names.addAll(Arrays.asList(Constants.SCARE_IMAGES));
		names.add("drawable/custom.png");
		return names;
	}

	/**
	 * Names come in the order getAllImages returns them, so comparing with seeded() checks order
	 * as well as content.
	 */
	private static List<String> stored(ScareRepository repository) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Image image : repository.getAllImages()) {
			names.add(image.getName());
		}
		return names;
	}

	@Test
	public void firstStartSeedsImagesInOrderAndCreatesUser() throws Exception {
		ScareRepository repository = new ScareRepository(MyApp.getContext());
		assertEquals(seeded(), stored(repository));
		assertEquals("movil", repository.findImage("name", "drawable/secret.png").getType());
		assertEquals("custom", repository.findImage("name", "drawable/custom.png").getType());
		assertNotNull(repository.getUser());
		assertFalse(repository.getUser().getPremium());
	}

	@Test
	public void tableMissingARequiredNameIsEmptiedAndSeededAgain() throws Exception {
		ScareRepository repository = new ScareRepository(MyApp.getContext());
		// The table is left both short of a required name and holding an unknown one; equality
		// afterwards shows the extra was dropped, not just the gap filled.
		repository.deleteImage(repository.findImage("name", Constants.SCARE_IMAGES[1]).getId());
		repository.insertImage(new Image(null, "extra", null, true, true, "movil"));
		new SceneInstaller(MyApp.getContext()).install();
		assertEquals(seeded(), stored(repository));
	}
}
