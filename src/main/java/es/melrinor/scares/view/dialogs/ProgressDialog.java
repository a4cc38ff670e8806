/*
 * Untitled dialog built from the dialog_progress layout, whose message text can change while it
 * stays open.
 */
package es.melrinor.scares.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import es.melrinor.scares.R;

/**
 * Shows a spinner with a message while something runs.
 */
public class ProgressDialog extends Dialog {

	private final TextView message;

	public ProgressDialog(Context context, String text) {
		super(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		message = (TextView) findViewById(R.id.tvMessage);
		message.setText(text);
	}

	/**
	 * Changes the text in place, so a running job can report steps without a new dialog.
	 */
	public void setMessage(String text) {
		message.setText(text);
	}
}
