// STAND-IN for the app store's billing service, which can't be had here: it answers every purchase unpaid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * It takes no payment: its purchase screen answers every purchase unpaid (the user cancelled).
 * Only a test's own call to answerPaidForTest makes it answer paid.
 */
public class BillingService {

	public static final String PRODUCT_ID = "PRODUCT_ID";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final int RESULT_PAID = 0;
	public static final int RESULT_USER_CANCELED = 1;

	private static boolean answerPaid = false;
	private Context context;

	private BillingService(Context context) {
		this.context = context;
	}

	public static BillingService connect(Context context) {
		return new BillingService(context);
	}

	/**
	 * The store's purchase screen for that product, to start for a result.
	 */
	public Intent getBuyIntent(String productId) {
		if (context == null) {
			throw new IllegalStateException("Billing service disconnected");
		}
		return new Intent(context, PurchaseActivity.class).putExtra(PRODUCT_ID, productId);
	}

	public void disconnect() {
		context = null;
	}

	/**
	 * For tests only: whether the purchase screen answers paid.
	 */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * The store's purchase screen: it answers at once and closes.
	 */
	public static class PurchaseActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent answer = new Intent();
			answer.putExtra(PRODUCT_ID, getIntent().getStringExtra(PRODUCT_ID));
			answer.putExtra(RESPONSE_CODE, answerPaid ? RESULT_PAID : RESULT_USER_CANCELED);
			setResult(RESULT_OK, answer);
			finish();
		}
	}
}
