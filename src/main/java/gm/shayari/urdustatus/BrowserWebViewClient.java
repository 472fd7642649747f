/*
 * Keeps link navigation inside the WebView: each requested URL is loaded into the same view, and
 * returning false lets loading proceed there.
 */
package gm.shayari.urdustatus;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient
{
	final BrowserActivity activity;

	BrowserWebViewClient(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return false;
	}
}
