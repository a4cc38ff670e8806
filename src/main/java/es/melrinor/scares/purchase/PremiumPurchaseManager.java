package es.melrinor.scares.purchase;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;

import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.User;
import es.melrinor.scares.util.MyApp;

/**
 * Buys premium through the store: its purchase screen is started for a result, and a paid answer
 * makes the stored user premium.
 */
public class PremiumPurchaseManager {

	public static final int REQUEST_PURCHASE = 7007;
	static final String PRODUCT_PREMIUM = "premium";

	private final Activity activity;
	private final BillingService store;

	public PremiumPurchaseManager(Activity activity) {
		this.activity = activity;
		this.store = BillingService.connect(activity);
	}

	public void startPurchase() {
		activity.startActivityForResult(store.getBuyIntent(PRODUCT_PREMIUM), REQUEST_PURCHASE);
	}

	/**
	 * True when the result was the store's answer. Only a paid answer for premium changes the
	 * user; an unpaid or cancelled one leaves it as it was.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PURCHASE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getIntExtra(BillingService.RESPONSE_CODE, BillingService.RESULT_USER_CANCELED) == BillingService.RESULT_PAID
				&& PRODUCT_PREMIUM.equals(data.getStringExtra(BillingService.PRODUCT_ID))) {
			User user = MyApp.getPreferences();
			user.setPremium(true);
			new ScareRepository(activity).updateUser(user);
		}
		return true;
	}

	/**
	 * Ends the store connection.
	 */
	public void dispose() {
		store.disconnect();
	}
}
