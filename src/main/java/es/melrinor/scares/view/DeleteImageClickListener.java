/*
 * Yes handler of the delete confirmation for a long-pressed gallery image: removes its database
 * row and its file, reloads that gallery's adapter, then closes the dialog.
 */
package es.melrinor.scares.view;

import android.app.Dialog;
import android.view.View;

import es.melrinor.scares.adapter.GalleryAdapter;
import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Image;

import java.io.File;

// borra la imagen propia, su registro y su fichero, y recarga la galería
class DeleteImageClickListener implements View.OnClickListener {
    final CreateScene activity;
    final Dialog dialog;
    final GalleryAdapter adapter;
    final int index;

    DeleteImageClickListener(CreateScene createscene, Dialog confirmDialog, GalleryAdapter galleryAdapter, int position) {
        activity = createscene;
        dialog = confirmDialog;
        adapter = galleryAdapter;
        index = position;
    }

    @Override
    public void onClick(View v) {
        // The image is read before reload, because reload rebuilds the list and the stored index
        // could then point at a different image.
        Image image = (Image) adapter.getItem(index);
        new ScareRepository(activity).deleteImage(image.getId());
        new File(image.getImage()).delete();
        adapter.reload();
        dialog.dismiss();
    }
}
