/*
 * Click handler for the pick choice of the image source dialog: closes the dialog and opens the
 * system picker over external images, answering under CreateScene.REQUEST_SELECT_FILE.
 */
package es.melrinor.scares.view;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import es.melrinor.scares.view.dialogs.ImageSourceDialog;

// cierra el diálogo y abre el selector de imágenes
class GalleryClickListener implements View.OnClickListener {
    final CreateScene activity;
    final ImageSourceDialog dialog;

    GalleryClickListener(CreateScene createscene, ImageSourceDialog sourceDialog) {
        activity = createscene;
        dialog = sourceDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // ACTION_PICK on the media store's images URI returns the chosen picture's content URI as
        // the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, CreateScene.REQUEST_SELECT_FILE);
    }
}
