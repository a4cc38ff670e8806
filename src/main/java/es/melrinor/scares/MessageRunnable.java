package es.melrinor.scares;

/**
 * Posted by ShareVideo.showMessage to change the progress dialog's text.
 */
class MessageRunnable implements Runnable {

	final ShareVideo share;
	final String message;
	
	MessageRunnable(ShareVideo share, String message) {
		this.share = share;
		this.message = message;
	}

	@Override
	public void run() {
		// Make sure UI elements interactions are run in ui thread
		share.progressDialog.setMessage(message);
	}
}
