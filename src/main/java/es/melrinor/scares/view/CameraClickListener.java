/*
 * Click handler for the camera choice of the image source dialog: closes the dialog, then starts
 * the camera for a result that comes back to the activity under CreateScene.REQUEST_CAMERA_IMAGE.
 */
package es.melrinor.scares.view;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import es.melrinor.scares.view.dialogs.ImageSourceDialog;

// cierra el diálogo y abre la cámara
class CameraClickListener implements View.OnClickListener {
    final CreateScene activity;
    final ImageSourceDialog dialog;

    CameraClickListener(CreateScene createscene, ImageSourceDialog sourceDialog) {
        activity = createscene;
        dialog = sourceDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CreateScene.REQUEST_CAMERA_IMAGE);
    }
}
