/*
 * Click handler that only dismisses the dialog it was built with, such as the negative answer of a
 * confirmation, changing nothing else.
 */
package es.melrinor.scares.view;

import android.app.Dialog;
import android.view.View;

// cierra el diálogo sin más
class CloseDialogClickListener implements View.OnClickListener {
    final CreateScene activity;
    final Dialog dialog;

    CloseDialogClickListener(CreateScene createscene, Dialog confirmDialog) {
        activity = createscene;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
