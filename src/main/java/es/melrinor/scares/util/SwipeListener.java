package es.melrinor.scares.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records the horizontal direction of a drag longer than 100 px. The result stays readable until
 * the next ACTION_DOWN resets it.
 */
public class SwipeListener implements View.OnTouchListener {

    private float startX;
    private float currentX;// last x position seen in ACTION_MOVE

    private SwipeDirection direction = SwipeDirection.None;

    public boolean hasSwipe() {
        boolean hasOne = false;
        if (direction != SwipeDirection.None)
            hasOne = true;

        return hasOne;
    }

    public SwipeDirection getDirection() {
        return direction;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean called = false;

        // The listener only consumes MOVE events; DOWN and everything else return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// when touch screen
                startX = event.getX();
                direction = SwipeDirection.None;
                break;
            case MotionEvent.ACTION_MOVE:// the swipe is detected while moving
                currentX = event.getX();
                // left or right
                float distance = this.startX - currentX;
                // startX - currentX is negative when the finger moves right. For example, 200 →
                // 350 gives -150, which is LR.
                if (Math.abs(distance) > 100) { // more than this distance
                    // counts as a swipe, not just a touch

                    if (distance < 0) {
                        this.direction = SwipeDirection.LR;
                        called = true;
                    } else if (distance > 0) {
                        this.direction = SwipeDirection.RL;
                        called = true;
                    } else {
                        called = true;
                    }
                } else {
                    called = true;
                }
                break;
        }
        return called;
    }

}// class SwipeListener
