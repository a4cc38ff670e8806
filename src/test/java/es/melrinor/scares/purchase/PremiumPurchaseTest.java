/*
 * Drives the premium purchase from the bait gallery's custom tile: the tap starts the store
 * activity for a result with request code 7007, the test builds that activity to get its answer,
 * and hands the answer back to the screen. BillingService.answerPaidForTest picks whether the
 * answer is paid, and resetStatics sets it back to unpaid.
 */
package es.melrinor.scares.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;

import es.melrinor.scares.AppTest;
import es.melrinor.scares.R;
import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.util.MyApp;
import es.melrinor.scares.view.CreateScene;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class PremiumPurchaseTest extends AppTest {

	/** A tap on the bait gallery's custom tile, then the store's answer handed back. */
	private static IntentForResult tapCustomTileAndAnswer(CreateScene activity) {
		// Position 4 is the custom tile, the last of the five bait items.
		activity.<android.widget.Gallery>findViewById(R.id.galleryBait).performItemClick(null, 4, 4);
		IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
		// Null means no purchase was started, as for a user who is already premium.
		if (purchase != null) {
			// Building the store activity from the very intent lets it set its result, which
			// receiveResult then routes to the screen's onActivityResult.
			ShadowActivity store = shadowOf(Robolectric.buildActivity(BillingService.PurchaseActivity.class, purchase.intent).setup().get());
			shadowOf(activity).receiveResult(purchase.intent, store.getResultCode(), store.getResultIntent());
		}
		return purchase;
	}

	@Test
	public void unpaidAnswerLeavesTheUserWithoutPremium() {
		CreateScene activity = Robolectric.buildActivity(CreateScene.class).setup().get();
		assertEquals(7007, tapCustomTileAndAnswer(activity).requestCode);
		assertFalse(MyApp.getPreferences().getPremium());
		assertFalse(new ScareRepository(activity).getUser().getPremium());
		assertNull(ShadowDialog.getLatestDialog());
		// An unpaid answer changes nothing, so a second tap starts the purchase again.
		assertEquals(7007, tapCustomTileAndAnswer(activity).requestCode);
	}

	@Test
	public void paidAnswerMakesTheUserPremiumAndTheTileOpensTheImageSource() {
		BillingService.answerPaidForTest(true);
		CreateScene activity = Robolectric.buildActivity(CreateScene.class).setup().get();
		assertEquals(7007, tapCustomTileAndAnswer(activity).requestCode);
		assertTrue(new ScareRepository(activity).getUser().getPremium());
		assertTrue(MyApp.getPreferences().getPremium());

		// Once premium, the tap opens the image source dialog instead of the store.
		assertNull(tapCustomTileAndAnswer(activity));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnPhoto));
	}

	@Test
	public void otherRequestCodesAreNotHandled() {
		Activity activity = Robolectric.buildActivity(CreateScene.class).setup().get();
		PremiumPurchaseManager manager = new PremiumPurchaseManager(activity);
		// handleActivityResult claims only its own request code, even for a cancel with no data,
		// and a cancel leaves premium off.
		assertFalse(manager.handleActivityResult(1888, Activity.RESULT_OK, new Intent()));
		assertTrue(manager.handleActivityResult(7007, Activity.RESULT_CANCELED, null));
		assertFalse(MyApp.getPreferences().getPremium());
	}
}
