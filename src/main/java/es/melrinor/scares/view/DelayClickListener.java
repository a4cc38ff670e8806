/*
 * Click handler of the delay button: moves the shared delay to the next value of Constants.DELAYS,
 * wrapping around, and shows it on the activity's button.
 */
package es.melrinor.scares.view;

import android.view.View;

import es.melrinor.scares.util.Constants;
import es.melrinor.scares.util.MyApp;

// pasa al siguiente retardo, y del último al primero
class DelayClickListener implements View.OnClickListener {
    final CreateScene activity;

    DelayClickListener(CreateScene createscene) {
        activity = createscene;
    }

    @Override
    public void onClick(View v) {
        // The loop stops before the last entry, so 30, or any value not in the list, leaves next
        // at 0: 5 gives 10, and 30 gives 5.
        int next = 0;
        for (int i = 0; i < Constants.DELAYS.length - 1; i++) {
            if (Constants.DELAYS[i] == MyApp.getDelay()) {
                next = i + 1;
            }
        }
        MyApp.setDelay(Constants.DELAYS[next]);
        activity.delayButton.setText(MyApp.getDelayText());
    }
}
