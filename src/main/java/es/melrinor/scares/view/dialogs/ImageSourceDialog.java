package es.melrinor.scares.view.dialogs;

import android.app.Dialog;
import android.content.Context;

import es.melrinor.scares.R;

/**
 * Lets the user take a new picture (btnPhoto) or pick one (btnGallery); the caller sets both.
 */
public class ImageSourceDialog extends Dialog {

	public ImageSourceDialog(Context context) {
		super(context);
		setTitle(R.string.txt_image_source);
		setContentView(R.layout.dialog_image_source);
	}
}
