/*
 * Selection handler shared by both galleries: in the bait gallery it sets the scene's and the
 * app's bait and saves the position; in the other gallery it sets the scene's scare.
 */
package es.melrinor.scares.view;

import android.view.View;
import android.widget.AdapterView;

import es.melrinor.scares.model.Image;
import es.melrinor.scares.util.Connectivity;
import es.melrinor.scares.util.MyApp;

// elige el cebo o el susto al cambiar la selección de su galería
class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CreateScene activity;

    GalleryItemSelectedListener(CreateScene createscene) {
        activity = createscene;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Image image = (Image) parent.getItemAtPosition(position);
        if (parent == activity.baitGallery) {
            // al abrir la pantalla se restaura una vez la posición guardada
            if (activity.hasSaved) {
                activity.hasSaved = false;
                // Only the first selection after hasSaved is set can be redirected: when it
                // differs from savePosBait and that position exists, the gallery moves there and
                // this call stores nothing, leaving it to the selection that setSelection causes.
                // Example: saved 3, count 5, first call at 0 jumps to 3.
                if (activity.savePosBait != position && activity.savePosBait < parent.getCount()) {
                    parent.setSelection(activity.savePosBait);
                    return;
                }
            }
            activity.sceneData.setBait(image);
            MyApp.setBait(image);
            Connectivity.saveBaitPosition(position);
        } else {
            activity.sceneData.setScare(image);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
