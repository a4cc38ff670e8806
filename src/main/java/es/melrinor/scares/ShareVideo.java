/*
 * Drives sharing of a recorded scene video, either as an upload to Facebook or through a chooser
 * of installed apps. share() builds a ShareTask that waits for the processed video and then calls
 * uploadVideoFile or shareWithApps from its onPostExecute. For mode 1 the task is held back until
 * the message dialog's OK button runs it through ShareClickListener, which also fills title. The
 * progressDialog field is shared with ShareTask and MessageRunnable, and shareWithApps sets
 * videoUri before matchesApp reads it.
 */
package es.melrinor.scares;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.parse.ParseAnalytics;

import es.melrinor.scares.model.Scene;
import es.melrinor.scares.util.Connectivity;
import es.melrinor.scares.util.Constants;
import es.melrinor.scares.util.Logger;
import es.melrinor.scares.view.dialogs.MessageDialog;
import es.melrinor.scares.view.dialogs.ProgressDialog;
import es.melrinor.scares.view.views.MyButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareVideo extends Activity {
	
	/**
	 * Captured once, when the object is built; if no session is active then, uploadToFacebook
	 * sends nothing.
	 */
	Session session = Session.getActiveSession();
	ProgressDialog progressDialog = null;
	Context context = null;
	String privacy = null;
	String title = null;
	Uri videoUri = null;
	
	public ShareVideo(Context context) {
		super();
		this.context = context;
		progressDialog = new ProgressDialog(context, "");
	}
	
	/**
	 * Mode 1 means a Facebook upload and any other value shares through apps. Here only mode 2 is
	 * blocked in beta; mode 1 is blocked later, in ShareClickListener.
	 */
	public void share(final Scene item, final Integer mode){
		
		if (mode==2 && Constants.BETA){
			Toast.makeText(context, "No se puede compartir por ser versión beta", Toast.LENGTH_LONG).show();
		}else{
			
			AsyncTask task = new ShareTask(this, item, mode);
			// Other modes start at once. Mode 1 waits for the user to confirm the message, so
			// title is set before the upload reads it.
			if (mode!=1) task.execute();		
			//Mostramos el diálogo de definición del mensaje
			if (mode==1){
				String sTxt = (item.getVictimName().equals("") ? context.getString(R.string.txt_video_text_anonimous) : context.getString(R.string.txt_video_text));
				sTxt = sTxt.replace("@VictimName", item.getVictimName());
				MessageDialog dlgMessage = new MessageDialog(context, sTxt);
				((MyButton) dlgMessage.findViewById(R.id.btnOK)).setOnClickListener(new ShareClickListener(this, dlgMessage, task));
				dlgMessage.show();
			}
		}
	}	
	
	/**
	 * Wraps the upload so that a thrown exception shows a failure toast instead of reaching
	 * ShareTask.onPostExecute.
	 */
	void uploadVideoFile(Scene item){
		try{
			uploadToFacebook(item);
		}catch(Exception e){
			Toast.makeText(context, context.getString(R.string.txt_shared_video_fail), Toast.LENGTH_SHORT).show();
		}		
	}

	/**
	 * Builds a video upload request with description, title and privacy parameters and sends it
	 * asynchronously; ShareCallback reports the outcome later. Every path returns false.
	 */
	private boolean uploadToFacebook(Scene item) {
		
		File videoFileToUpload = new File(item.getVideoScenePub());  
		// This local dialog is distinct from the progressDialog field. ShareProgressTask shows it
		// for a fixed three seconds, not until the upload ends.
		ProgressDialog progressDialog = new ProgressDialog(context, context.getString(R.string.txt_sharing));
		
		if (session != null) {
			try{
			Request request = Request.newUploadVideoRequest(session, videoFileToUpload, new ShareCallback(this, item));
			
			Bundle parameters = request.getParameters();
			parameters.putString("description", context.getString(R.string.txt_video_title));
			parameters.putString("title", title);
			parameters.putString("privacy", privacy);
			request.setParameters(parameters);
			
			if (Connectivity.isConnected()) {
				// Run this in its own thread since it is sending a FB video.
				request.executeAsync();
				new ShareProgressTask(this, progressDialog).execute();
			}
			else {
				Toast.makeText(context, context.getString(R.string.txt_nonetwork_to_share), Toast.LENGTH_SHORT).show();
			}
			} catch (Exception e) {
				Toast.makeText(context, context.getString(R.string.txt_shared_video_fail), Toast.LENGTH_LONG).show();
			}
		} 
		return false;
	}
	
	/**
	 * Gives every activity that accepts ACTION_SEND of video/mp4 its own targeted intent with the
	 * scene text and video URI. It orders them by priority and opens a system chooser; any
	 * exception is only logged.
	 */
	final void shareWithApps(Scene item){
		
		try {
			//Tracking event en analytics
			Map<String, String> dimensions = new HashMap<String, String>();
            dimensions.put("Application", "others");
            ParseAnalytics.trackEvent("Share", dimensions);
            
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("video/mp4");
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
			
			List<PrioritizedIntent> intentList = new ArrayList<PrioritizedIntent>();
			if (!resInfos.isEmpty()) {
			    
			    // Priorities 1 to 6 go to six known package names. Every other app takes the next
			    // number from 7 upwards, and the Facebook one is appended after all of them.
			    int order=6;
			    
			    Intent facebookIntent = null;
			    
			    for (ResolveInfo resInfo : resInfos) {
			    	
			    	String text = (item.getVictimName().equals("") ? context.getString(R.string.txt_video_text_anonimous) : context.getString(R.string.txt_video_text));
					// Files in private storage are exposed through the FileProvider authority, and
					// others use a plain file URI. This must run before matchesApp, which grants
					// permission on videoUri.
					String path = Connectivity.getScenePath(item);
					if (path.contains(Constants.PRIVATE_STORAGE)){
						videoUri=FileProvider.getUriForFile(context, "es.melrinor.scares",new File(path));
					}else{
						videoUri = Uri.fromFile(new File(path));
					}
			    	text = text.replace("@VictimName", item.getVictimName());
			    	
			        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			        intent.setType("video/mp4");
			        intent.putExtra(Intent.EXTRA_SUBJECT, text);
				    intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.txt_video_title));
				    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
				    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				    intent.setPackage(resInfo.activityInfo.packageName);
			        
				    // Only the first matching branch applies, so each resolver enters the list
				    // once. A Facebook resolver is held apart, and a later one replaces an earlier
				    // one.
				    if (matchesApp("com.whatsapp", resInfo)){
				    	intentList.add(new PrioritizedIntent(this, 1, intent));			    	 	
				    }else if (matchesApp("org.telegram.messenger", resInfo)){
				    	intentList.add(new PrioritizedIntent(this, 2, intent));
				    }else if (matchesApp("jp.naver.line.android", resInfo)){
				    	intentList.add(new PrioritizedIntent(this, 3, intent));
				    }else if (matchesApp("com.google.android.gm", resInfo)){
				    	intentList.add(new PrioritizedIntent(this, 4, intent));
				    }else if (matchesApp("com.google.android.youtube", resInfo)){
				    	intentList.add(new PrioritizedIntent(this, 5, intent));
				    }else if (matchesApp("com.android.email", resInfo)){
				    	intentList.add(new PrioritizedIntent(this, 6, intent));
				    }else if (!matchesApp("facebook", resInfo)){
				    	intentList.add(new PrioritizedIntent(this, ++order, intent));
				    }else if (matchesApp("facebook", resInfo)){
				    	facebookIntent = intent;
				    }
			    }
			    
			    //Introducir en la lista el aplicativo facebook por último
			    if (facebookIntent != null) intentList.add(new PrioritizedIntent(this, order + 1, facebookIntent));
			    	
				Collections.sort(intentList);
				for(PrioritizedIntent aux : intentList){
					targetedShareIntents.add(aux.getIntent());
				}
			    
			    //then use the new Intent list with a Chooser
				android.content.Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), context.getString(R.string.txt_dialog_share_title));
				// Example: priorities 1, 7 and Facebook at 8 sort to [1, 7, 8]. The last one, the
				// Facebook intent whenever present, becomes the chooser's base intent, and the
				// rest go in as initial intents.
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
				context.startActivity(chooserIntent);
			} else {
				Toast.makeText(context, context.getString(R.string.txt_shared_noapp), Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			Logger.log("Error creating choose intent" + e.getMessage());
		}
	}
	
	/**
	 * True when the name appears, case-insensitively, in the package or activity name, so
	 * "facebook" matches any such package. Each call also grants read and write access on videoUri
	 * to that package, whether it matches or not.
	 */
	private Boolean matchesApp(String appName, ResolveInfo resInfo){
		context.grantUriPermission(resInfo.activityInfo.packageName, videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Boolean result = false;
        if (resInfo.activityInfo.packageName.toLowerCase().contains(appName) ||
        		resInfo.activityInfo.name.toLowerCase().contains(appName)) result=true;
        return result;		
	}
	
	/**
	 * Called from ShareTask.onPreExecute; MessageRunnable sets the text of the shared
	 * progressDialog on the UI thread.
	 */
	public void showMessage(String message){
		runOnUiThread(new MessageRunnable(this, message));
	}	
}
