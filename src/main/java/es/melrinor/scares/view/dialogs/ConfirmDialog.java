package es.melrinor.scares.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import es.melrinor.scares.R;

/**
 * Asks a yes or no question; the caller sets what btnYes and btnNo do.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context, String title, String question) {
		super(context);
		setTitle(title);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.tvQuestion)).setText(question);
	}
}
