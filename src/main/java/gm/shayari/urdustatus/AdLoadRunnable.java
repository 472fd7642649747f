/*
 * Loads the shared ad view Common.mAdView with the browser activity's stored ad request, and is
 * meant to run on the UI thread.
 */
package gm.shayari.urdustatus;

class AdLoadRunnable implements Runnable {
	final AdLoadTimerTask task;
	
	AdLoadRunnable( AdLoadTimerTask task_ ) {
		this.task = task_;
	}
	@Override
	public void run() {
		Common.mAdView.loadAd(task.activity.adRequest);
	}
}
