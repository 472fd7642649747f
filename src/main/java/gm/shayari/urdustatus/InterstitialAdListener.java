/*
 * Shows Common's interstitial two seconds after it loads, first toasting a wait message. It also
 * records whether the ad is on screen in Common.mIsInterstitialActive, which is 1 while open and 0
 * once closed.
 */
package gm.shayari.urdustatus;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
	
	final Common common;

	InterstitialAdListener ( Common common ) {
		this.common = common;
	}
	
	@Override
	public void onAdClosed() {
		super.onAdClosed();
		common.mIsInterstitialActive = 0;
	}

	@Override
	public void onAdLoaded() {
		if ( common.interstitialAd.isLoaded() ) {
			Toast.makeText(common.getApplicationContext(),  R.string.message_wait_2secs, Toast.LENGTH_SHORT).show();
			Handler handler = new Handler();
			// Uptime plus 2000 ms delays InterstitialShowRunnable by two seconds to match the wait
			// toast; the Handler uses the looper of the thread running this callback.
			handler.postAtTime(new InterstitialShowRunnable(this), SystemClock.uptimeMillis() + 2000);
		}
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		common.mIsInterstitialActive = 1;
	}
	
}
