/*
 * Dialog button handler that opens the app's store page for rating, then closes the dialog and
 * finishes the main activity.
 */
package gm.shayari.urdustatus;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateAppClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	RateAppClickListener ( MainActivity activity_ ) {
		this.activity = activity_;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Targets the store app through the market scheme, with the app's own package name as the
		// id.
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
		}
		// Runs on both paths, so the main activity finishes once the store page has been launched.
		dialog.dismiss();
		activity.finish();
	}
}
