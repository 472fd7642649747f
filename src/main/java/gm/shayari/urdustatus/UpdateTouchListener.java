/*
 * Touch-driven version of the update prompt action. On the first touch event of any kind it may
 * show a fixed toast and open a URL, then it dismisses the dialog. It returns false, so the event
 * is not consumed.
 */
package gm.shayari.urdustatus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class UpdateTouchListener implements View.OnTouchListener {

	final MainActivity activity;
	final String clearCache;
	final String url;
	final Dialog dialog;

	UpdateTouchListener ( MainActivity activity_, String clearCache_, String url_, Dialog dialog_ ) {
		this.activity = activity_;
		this.clearCache = clearCache_;
		this.url = url_;
		this.dialog = dialog_;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the presence of the cache flag matters here; the toast text is fixed.
		if ( this.clearCache != null ) {
			Toast.makeText(activity.getApplicationContext(), "Browse to update new data", Toast.LENGTH_LONG).show();
		}
		// The URL opens only when one was supplied, and the dialog is dismissed either way.
		if ( this.url != null ) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        	activity.startActivity(i);
		}
		// Dismissal is unconditional, so a touch always closes the dialog even when neither the
		// toast nor the browser runs.
		this.dialog.dismiss();
		return false;
	}
}
