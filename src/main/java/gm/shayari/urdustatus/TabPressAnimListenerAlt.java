/*
 * Uses the same press animation as TabPressAnimListener; MainActivity attaches it to the fourth
 * tab image, and each ACTION_DOWN restarts the fast pulse.
 */
package gm.shayari.urdustatus;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

class TabPressAnimListenerAlt implements View.OnTouchListener
{
	final MainActivity activity;
	final ImageView imageView;

	TabPressAnimListenerAlt(MainActivity activity, ImageView imageView)
	{
		this.activity = activity;
		this.imageView = imageView;
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				Animation animP = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.pulsefast);
				imageView.startAnimation(animP);
				break;
		}

		// Returning false passes the touch on, so the tab's normal click action is not blocked by
		// the animation.
		return false;
	}
}
