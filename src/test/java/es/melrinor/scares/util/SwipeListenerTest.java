/*
 * Feeds SwipeListener a touch-down then a move at the same height and reads the direction: 150
 * pixels of horizontal travel counts as a swipe either way, 100 does not, and a new touch-down
 * clears it.
 */
package es.melrinor.scares.util;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import es.melrinor.scares.AppTest;

import org.junit.Test;

public class SwipeListenerTest extends AppTest {

	private static SwipeDirection drag(SwipeListener listener, float fromX, float toX) {
		listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		listener.onTouch(null, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 50, 0));
		return listener.getDirection();
	}

	@Test
	public void dragsOverAHundredPixelsGiveTheirDirection() {
		SwipeListener listener = new SwipeListener();
		assertEquals(SwipeDirection.LR, drag(listener, 200, 350));
		assertTrue(listener.hasSwipe());
		assertEquals(SwipeDirection.RL, drag(listener, 350, 200));
		assertEquals(SwipeDirection.None, drag(listener, 200, 300));
		assertFalse(listener.hasSwipe());
	}

	@Test
	public void touchDownResetsTheDirection() {
		SwipeListener listener = new SwipeListener();
		drag(listener, 200, 350);
		// The down event is not consumed, so the view still gets it.
		assertFalse(listener.onTouch(null, MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		assertEquals(SwipeDirection.None, listener.getDirection());
	}
}
