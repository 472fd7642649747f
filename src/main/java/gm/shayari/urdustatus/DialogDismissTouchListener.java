/*
 * Dismisses a dialog on the first touch event of any kind that reaches the view it listens on,
 * then returns false so the event is not consumed.
 */
package gm.shayari.urdustatus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

class DialogDismissTouchListener implements View.OnTouchListener {
	final MainActivity activity;
	final Dialog dialog;

	DialogDismissTouchListener ( MainActivity activity_, Dialog dialog_ ) {
		this.activity = activity_;
		this.dialog = dialog_;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.dialog.dismiss();
		return false;
	}
}
