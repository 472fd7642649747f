/*
 * Dialog button handler for an update prompt. A non-null cache flag adds a fixed toast, a non-null
 * URL opens that address with ACTION_VIEW, and the dialog is always dismissed afterward.
 */
package gm.shayari.urdustatus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	final String clearCache;
	final String url;

	UpdateDialogClickListener ( MainActivity activity_, String clearCache_, String url_ ) {
		this.activity = activity_;
		this.clearCache = clearCache_;
		this.url = url_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A set cache flag only switches the fixed toast on.
		if ( this.clearCache != null ) {
			Toast.makeText(activity.getApplicationContext(), "Browse to update new data", Toast.LENGTH_LONG).show();
		}
		// A null URL skips launching anything; otherwise the parsed URI goes to whichever app
		// handles ACTION_VIEW for it.
		if ( this.url != null ) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        	activity.startActivity(i);
		}
		// Runs regardless of which of the two checks above matched.
		dialog.dismiss();
	}
}
