/*
 * Delayed step posted by InterstitialAdListener that shows the interstitial ad held by the
 * listener's Common.
 */
package gm.shayari.urdustatus;

class InterstitialShowRunnable implements Runnable {
	final InterstitialAdListener listener;
	
	InterstitialShowRunnable( InterstitialAdListener l ) {
		listener = l;
	}
	@Override
	public void run() {
		listener.common.interstitialAd.show();
	}
}
