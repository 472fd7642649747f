/*
 * Starts the button_click animation on the given image whenever a touch begins on the view it
 * listens on, and leaves the touch unconsumed.
 */
package gm.shayari.urdustatus;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

class ImageTouchAnimListener implements View.OnTouchListener {
	final MainActivity activity;
	final ImageView imageView;

	ImageTouchAnimListener( MainActivity activity_, ImageView image_ ) {
		activity = activity_;
		imageView = image_;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	        // A new Animation is loaded on each press, so repeated presses restart the effect.
	        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.button_click);
	        imageView.startAnimation(animation);
	        break;
	    case MotionEvent.ACTION_UP:
	        break;
	    }
	    // False lets the view's own touch and click handling still receive the event.
	    return false;
	    
	}
}
