/*
 * Besides the page, the banner view is put in the static Common.mAdView and its request kept in
 * adRequest, because AdLoadTimerTask, run by adTimer on the timer's own thread, reloads that view
 * with that same request.
 */
package gm.shayari.urdustatus;

import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;

/**
 * In-app browser for the page stored under "web_url", with a banner reloaded on a timer.
 */
public class BrowserActivity extends Common {

	/**
	 * The first reload comes one minute after creation, then one every minute.
	 */
	static final long AD_RELOAD_MS = 60000;

	AdRequest adRequest;
	private final Timer adTimer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.loadUrl(getKeyData(this, "web_url"));

		mAdView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder()
				.addTestDevice(getResources().getString(R.string.test_device_id))
				.build();
		mAdView.loadAd(adRequest);
		adTimer.schedule(new AdLoadTimerTask(this), AD_RELOAD_MS, AD_RELOAD_MS);
	}

	@Override
	protected void onDestroy() {
		// Cancelling ends the timer thread, so no reload fires after the screen is gone.
		adTimer.cancel();
		super.onDestroy();
	}
}
