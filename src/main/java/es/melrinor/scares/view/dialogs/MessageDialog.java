package es.melrinor.scares.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import es.melrinor.scares.R;

/**
 * Shows a text that the user may edit before pressing btnOK.
 */
public class MessageDialog extends Dialog {

	private final EditText message;

	public MessageDialog(Context context, String text) {
		super(context);
		setTitle(R.string.txt_video_title);
		setContentView(R.layout.dialog_message);
		message = (EditText) findViewById(R.id.etMessage);
		message.setText(text);
	}

	/**
	 * The text as the user left it.
	 */
	public String getTitle() {
		return message.getText().toString();
	}
}
