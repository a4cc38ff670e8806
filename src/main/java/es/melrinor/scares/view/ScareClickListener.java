/*
 * Click handler of the scare button: reads the victim's name from the text field, stores it on the
 * activity and in its scene data, then starts the scene.
 */
package es.melrinor.scares.view;

import android.view.View;

import es.melrinor.scares.view.views.MyEditText;

// toma el nombre de la víctima y lanza la escena
class ScareClickListener implements View.OnClickListener {
    final CreateScene activity;
    final MyEditText victimText;

    ScareClickListener(CreateScene createscene, MyEditText editText) {
        activity = createscene;
        victimText = editText;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so edits made after the listener was built are taken.
        activity.victimName = victimText.getText().toString();
        activity.sceneData.setVictimName(activity.victimName);
        activity.launchScene();
    }
}
