/*
 * Button with only the constructor that layout inflation calls, so layouts can name it.
 */
package es.melrinor.scares.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MyButtonChrono extends Button {

	public MyButtonChrono(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
