/*
 * Dialog button handler that closes the dialog and then finishes the main activity; it ignores
 * which button was pressed.
 */
package gm.shayari.urdustatus;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ExitDialogClickListener ( MainActivity activity_ ) {
		activity = activity_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
