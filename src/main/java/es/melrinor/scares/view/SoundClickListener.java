/*
 * Click handler of the sound button: moves the selected bait to the next name of
 * Constants.SOUND_NAMES and shows it on the activity's label.
 */
package es.melrinor.scares.view;

import android.view.View;

import es.melrinor.scares.model.Image;
import es.melrinor.scares.util.Constants;

import java.util.Arrays;

// pasa el cebo al siguiente sonido, y del último al primero
class SoundClickListener implements View.OnClickListener {
    final CreateScene activity;

    SoundClickListener(CreateScene createscene) {
        activity = createscene;
    }

    @Override
    public void onClick(View v) {
        Image bait = activity.sceneData.getBait();
        // An unknown name gives indexOf -1, so it moves to the first sound; the last one wraps: (2
        // + 1) % 3 = 0 turns Rugido into Grito.
        int next = (Arrays.asList(Constants.SOUND_NAMES).indexOf(bait.getSoundName()) + 1) % Constants.SOUND_NAMES.length;
        bait.setSoundName(Constants.SOUND_NAMES[next]);
        activity.soundLabel.setText(bait.getSoundName());
    }
}
