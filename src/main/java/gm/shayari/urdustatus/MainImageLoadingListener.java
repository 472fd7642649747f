/*
 * Image-load callbacks for the main activity that only make the target view visible once its image
 * has loaded. Start and failure are ignored, so a view whose load fails keeps whatever visibility
 * it had.
 */
package gm.shayari.urdustatus;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class MainImageLoadingListener extends SimpleImageLoadingListener {
	final MainActivity activity;
	
	MainImageLoadingListener ( MainActivity activity_ ) {
		this.activity = activity_;
	}
    @Override
    public void onLoadingStarted ( String imageUri, View view ) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete ( String imageUri, View view, Bitmap loadedImage ) {
        view.setVisibility(View.VISIBLE);
    }
}
