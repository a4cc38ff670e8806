/*
 * Background task that records a successful Facebook share. It raises the in-memory shared_fb
 * count of the callback's scene and writes the new value to that scene's row.
 */
package es.melrinor.scares;

import android.os.AsyncTask;

import es.melrinor.scares.db.ScareRepository;

class RecordShareTask extends AsyncTask{
	
	final ShareCallback callback;
	
	RecordShareTask(ShareCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		callback.item.setSharedFb(callback.item.getSharedFb()+1);
		// A failed write is ignored, which leaves the in-memory count one ahead of storage.
		try{
			ScareRepository repository = new ScareRepository(callback.share.context);
			String[] columns = {"shared_fb"};
			String[] values = {callback.item.getSharedFb().toString()};
	        repository.updateScene(callback.item.getId(), columns, values);
		}catch(Exception e){}
		return null;
	}
	
}
