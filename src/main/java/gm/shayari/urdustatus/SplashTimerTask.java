/*
 * Timer task that ends the splash screen and launches MainActivity; finish() only schedules
 * teardown, so the activity can still start the next screen.
 */
package gm.shayari.urdustatus;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

	final SplashActivity activity;

	SplashTimerTask ( SplashActivity activity_ ) {
		this.activity = activity_;
	}
	
	@Override
	public void run() {
		activity.finish();

		final Intent main = new Intent().setClass(activity, MainActivity.class);
		activity.startActivity(main);
	}
}
