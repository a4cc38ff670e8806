package es.melrinor.scares;

import android.os.AsyncTask;

import es.melrinor.scares.model.Scene;
import es.melrinor.scares.util.Connectivity;
import es.melrinor.scares.util.Constants;

import java.io.File;
import java.util.Date;

/**
 * Waits for the processed "_pub" video to be written, then starts the upload or opens the chooser.
 */
class ShareTask extends AsyncTask{
	
	final ShareVideo share;
	final Scene item;
	final Integer mode;

	ShareTask(ShareVideo share, Scene item, Integer mode) {
		this.share = share;
		this.item = item;
		this.mode = mode;
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute();

		share.progressDialog.show();
		//Mostramos el mensaje indicando que todavía no está listo
		share.showMessage(share.context.getString(R.string.txt_prepare_to_share));
	}			
	
	protected Object doInBackground(Object... args) {
		
		File videoToShare = new File(item.getVideoScenePub());
		// Videos in private storage skip the wait and the prepareScene call.
		if (!item.getVideoScene().contains(Constants.PRIVATE_STORAGE)){
			
			//Comprobar si el video está completamente procesado, en otro caso esperar unos segundos
			if (!videoToShare.exists() || (videoToShare.exists() && videoToShare.length()<200)){
				
				Long currentDate = new Date().getTime();
				Long date = Long.valueOf(item.getDate());
				// Example: a scene saved 20000 ms ago gives 20 s, which is over 15, so the
				// original video is used without waiting.
				Long timeSeconds = (currentDate - date) / 1000;
					
				if (timeSeconds > 15){
					videoToShare = new File(item.getVideoScene());
				}else{				
					//Si es procesable tratamos de esperar hasta que el video esté listo
					int maxRetries=15;
					for (int retries=0; (!videoToShare.exists() || (videoToShare.exists() && videoToShare.length()<200)); retries++) {
					    try { 
					        Thread.sleep(1000);  // take a breath
					    } catch(Exception e) {}
					    if (retries >= maxRetries){
					    	videoToShare = new File(item.getVideoScene());
					    	break;
					    }
					}
				}
			}
			Connectivity.prepareScene(item);
		}
		return null;			
	}
	
	/**
	 * Runs on the UI thread after the wait. Mode 1 uploads; every other mode opens the chooser.
	 */
	protected void onPostExecute(Object result) {
		
		super.onPostExecute(result);

		share.progressDialog.dismiss();
		//Modo 1: subir el video a Facebook
		if (mode==1){ 
			share.uploadVideoFile(item);
		}else{
			share.shareWithApps(item);
		}
	}
}
