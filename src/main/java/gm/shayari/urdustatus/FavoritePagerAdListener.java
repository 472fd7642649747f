/*
 * Keeps the favorites pager's interstitial ready: as soon as one is closed, the activity is asked
 * to load the next.
 */
package gm.shayari.urdustatus;

import com.google.android.gms.ads.AdListener;

class FavoritePagerAdListener extends AdListener {
	final FavoritePagerActivity activity;

	FavoritePagerAdListener ( FavoritePagerActivity a ) {
		this.activity = a;
	}
	
	@Override
	public void onAdClosed() {
		activity.loadInterstitialAd();
	}
}
