/*
 * Timer task that does no ad work itself; it posts AdLoadRunnable to the browser activity's UI
 * thread, where views may be touched.
 */
package gm.shayari.urdustatus;

import java.util.TimerTask;

class AdLoadTimerTask extends TimerTask {
	final BrowserActivity activity;

	AdLoadTimerTask ( BrowserActivity activity_ ) {
		this.activity = activity_;
	}
	
	@Override
	public void run() {
		activity.runOnUiThread(new AdLoadRunnable(this));
	}
}
