package es.melrinor.scares.view;

import android.os.AsyncTask;

import es.melrinor.scares.util.MyApp;

/**
 * Shows an image bait full screen, waits the chosen delay off the UI thread, then has the handler
 * show the scare.
 */
class SceneTask extends AsyncTask {
    final CreateScene activity;
    final SceneHandler handler;

    SceneTask(CreateScene createscene, SceneHandler sceneHandler) {
        activity = createscene;
        handler = sceneHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // el cebo "movil" ya dejó el teléfono en el escritorio
        if (!activity.sceneData.getBait().getType().equals("movil")) {
            handler.screen = SceneHandler.showFullScreen(activity, activity.sceneData.getBait());
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            Thread.sleep(MyApp.getDelay() * 1000L);
        } catch (InterruptedException e) {
            return null;
        }
        handler.sendEmptyMessage(0);
        return null;
    }
}
