/*
 * Shows the given progress dialog, waits three seconds in the background and then dismisses it.
 * The delay is fixed and is not linked to the upload it accompanies.
 */
package es.melrinor.scares;

import android.os.AsyncTask;

import es.melrinor.scares.view.dialogs.ProgressDialog;

class ShareProgressTask extends AsyncTask{
	
	final ShareVideo share;
	ProgressDialog progressDialog=null;
	
	ShareProgressTask(ShareVideo share, ProgressDialog progressDialog){
		this.share = share;
		this.progressDialog = progressDialog;
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try{
			// An interrupted sleep is ignored, so the dialog simply closes early.
			Thread.sleep(3000);
		}catch(Exception e){}
		return null;
	}
	
	protected void onPostExecute(Object result) {
		
		super.onPostExecute(result);
		progressDialog.dismiss();
	}

}
