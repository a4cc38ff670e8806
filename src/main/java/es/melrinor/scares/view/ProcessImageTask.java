package es.melrinor.scares.view;

import android.content.Intent;
import android.os.AsyncTask;

import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Image;
import es.melrinor.scares.util.Logger;

import java.io.File;

/**
 * Off the UI thread: turns and scales the picture that the camera or the picker gave, and stores
 * it as a custom image of the gallery that pathPhoto names; then that gallery reloads.
 */
class ProcessImageTask extends AsyncTask {
    final CreateScene activity;
    final int requestCode;
    final Intent data;

    ProcessImageTask(CreateScene createscene, int code, Intent intent) {
        activity = createscene;
        requestCode = code;
        data = intent;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            String path = activity.processImage(activity.getRealPathFromUri(data.getData()));
            new ScareRepository(activity).insertImage(new Image(null, new File(path).getName(), path, true, true, activity.pathPhoto));
        } catch (Exception e) {
            Logger.logError("Error al procesar la imagen (petición " + requestCode + ")", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        (activity.pathPhoto.equals("bait") ? activity.baitAdapter : activity.scareAdapter).reload();
    }
}
