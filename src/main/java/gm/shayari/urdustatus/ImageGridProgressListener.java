/*
 * Turns image download progress into a 0 to 100 value on the progress bar of the image grid cell
 * in the holder.
 */
package gm.shayari.urdustatus;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ImageGridProgressListener implements ImageLoadingProgressListener {
    final ImageGridActivity.ImageAdapter adapter;
    final ImageGridViewHolder holder;
	
	ImageGridProgressListener( ImageGridActivity.ImageAdapter adapter,
			ImageGridViewHolder holder) {
    	this.adapter = adapter;
    	this.holder = holder;
	}
	
	@Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// Float division keeps fractions, e.g. 300 of 1200 bytes gives round(25.0f) = 25 instead
		// of an integer-truncated value.
		holder.progressBar.setProgress(Math.round(100.0f * current / total));
    }
}
