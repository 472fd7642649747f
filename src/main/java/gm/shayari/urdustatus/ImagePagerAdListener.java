/*
 * Wraps the pager passed at construction; only onAdClosed is overridden, so other ad events keep
 * AdListener's empty defaults.
 */
package gm.shayari.urdustatus;

import com.google.android.gms.ads.AdListener;

/**
 * Interstitial listener for ImagePagerActivity.
 */
class ImagePagerAdListener extends AdListener {
	final ImagePagerActivity activity;

	ImagePagerAdListener ( ImagePagerActivity a ) {
		this.activity = a;
	}

	@Override
	public void onAdClosed() {
		// The next interstitial is requested so it is ready for its turn.
		activity.loadInterstitialAd();
	}
}
