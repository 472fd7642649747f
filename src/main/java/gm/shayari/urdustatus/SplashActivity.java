/*
 * Shows the splash layout, then a one-shot Timer runs SplashTimerTask after SPLASH_DELAY_MS, 2000
 * ms, on the timer's own thread rather than the main thread.
 */
package gm.shayari.urdustatus;

import android.app.Activity;
import android.os.Bundle;

import java.util.Timer;

/**
 * Launcher screen: shows the splash, then SplashTimerTask opens MainActivity.
 */
public class SplashActivity extends Activity {

	static final long SPLASH_DELAY_MS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Timer().schedule(new SplashTimerTask(this), SPLASH_DELAY_MS);
	}
}
