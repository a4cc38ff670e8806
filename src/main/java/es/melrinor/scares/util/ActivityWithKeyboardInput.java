package es.melrinor.scares.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An activity that hides the soft keyboard when the user touches anything but a text field.
 */
public class ActivityWithKeyboardInput extends Activity implements View.OnTouchListener {

	/**
	 * Every view of the tree that is not a text field hides the keyboard when touched.
	 */
	public void setupUI(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(this);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setupUI(group.getChildAt(i));
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return false;
	}
}
