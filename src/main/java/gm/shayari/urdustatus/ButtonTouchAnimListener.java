/*
 * Plays the button_click animation on a given image each time a touch begins on the view it
 * listens on, without consuming the touch.
 */
package gm.shayari.urdustatus;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

class ButtonTouchAnimListener implements View.OnTouchListener {

	final MainActivity activity;
	final ImageView imageView;

	ButtonTouchAnimListener( MainActivity activity_, ImageView image_ ) {
		activity = activity_;
		imageView = image_;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	        // The animation is loaded afresh on every ACTION_DOWN, so a quick second press
	        // restarts it from the start.
	        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.button_click);
	        imageView.startAnimation(animation);
	        break;
	    case MotionEvent.ACTION_UP:
	        break;
	    }
	    // Returning false leaves the event unconsumed, so the view's own touch and click handling
	    // still runs after the animation starts.
	    return false;
	}
}
