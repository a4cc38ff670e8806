/*
 * Receives the result of the Facebook video upload request built in ShareVideo.uploadToFacebook.
 */
package es.melrinor.scares;

import android.widget.Toast;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.parse.ParseAnalytics;

import es.melrinor.scares.model.Scene;
import es.melrinor.scares.util.Logger;

import java.util.HashMap;
import java.util.Map;

class ShareCallback implements Callback{
	final ShareVideo share;
	final Scene item;

	ShareCallback(ShareVideo share, Scene item) {
		this.share = share;
		this.item = item;
	}

	@Override
	public void onCompleted(Response response) {
		// On success the share count is saved off the UI thread, a Share analytics event tagged
		// facebook is sent and a short toast confirms. On error the SDK message is logged and a
		// longer failure toast is shown.
		if (response.getError() == null){
			
			RecordShareTask recordSharedTask = new RecordShareTask(this);
			recordSharedTask.execute();
			
			//Tracking event en analytics
			Map<String, String> dimensions = new HashMap<String, String>();
            dimensions.put("Application", "facebook");
            ParseAnalytics.trackEvent("Share", dimensions);
			
			Toast.makeText(share.context, share.context.getString(R.string.txt_shared_video_ok), Toast.LENGTH_SHORT).show();
		}else{
			Logger.log("Sharing fb error: "+response.getError().getErrorMessage());
			Toast.makeText(share.context, share.context.getString(R.string.txt_shared_video_fail), Toast.LENGTH_LONG).show();
		}
	}
}
