/*
 * A Button subclass whose one constructor passes context and layout attributes straight to Button.
 */
package es.melrinor.scares.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MySoundButton extends Button {

	public MySoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
