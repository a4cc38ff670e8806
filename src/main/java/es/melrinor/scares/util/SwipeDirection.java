/*
 * Swipe results set by SwipeListener: left-to-right, right-to-left or none.
 */
package es.melrinor.scares.util;

public enum SwipeDirection {
	LR, RL, None
}
