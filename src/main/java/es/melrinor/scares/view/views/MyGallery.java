/*
 * A Gallery subclass whose one constructor passes context and layout attributes straight to
 * Gallery.
 */
package es.melrinor.scares.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
