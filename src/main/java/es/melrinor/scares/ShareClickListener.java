/*
 * Handles the OK button of the message dialog that ShareVideo shows for mode 1 shares.
 */
package es.melrinor.scares;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import es.melrinor.scares.util.Constants;
import es.melrinor.scares.view.dialogs.MessageDialog;

class ShareClickListener implements View.OnClickListener {
		
	final ShareVideo share;
	final MessageDialog dialog;
	final AsyncTask task;
	ShareClickListener(ShareVideo share, MessageDialog dialog, AsyncTask task) {
		this.share = share;
		this.dialog = dialog;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		// The title is read before dismiss and is later sent as the upload's title parameter. In
		// beta builds the waiting ShareTask is never run.
		share.title = dialog.getTitle(); 
		dialog.dismiss();
		//Si no es la versión beta lanzamos la tarea de compartir
		if (Constants.BETA){
			Toast.makeText(share.context, "No se puede compartir por ser versión beta", Toast.LENGTH_LONG).show();
		}else{
			task.execute();
		}			
	}
}
