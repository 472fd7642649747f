/*
 * Tracks one image grid cell's load. The progress bar is reset and shown on start and hidden when
 * the load ends either way, and ImageGridProgressListener fills it in between. A failure while
 * online toasts a message for decoding, denied-download and out-of-memory errors, and the
 * out-of-memory case also empties the memory cache.
 */
package gm.shayari.urdustatus;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageGridImageListener extends SimpleImageLoadingListener {
    final ImageGridActivity.ImageAdapter adapter;
    final ImageGridViewHolder holder;
	
	ImageGridImageListener( ImageGridActivity.ImageAdapter adapter,
			ImageGridViewHolder holder) {
    	this.adapter = adapter;
    	this.holder = holder;
	}
	
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        holder.progressBar.setVisibility(View.GONE);
        
        // Stays empty while offline and for unlisted failure types, which suppresses the toast
        // below.
        String message = "";
        if ( adapter.gridActivity.isOnline() ) {
        	switch (failReason.getType()) {
	            case DECODING_ERROR:
	                message = "Image can't be decoded";
	                break;
	            case NETWORK_DENIED:
	                message = "Downloads are denied";
	                break;
	            case OUT_OF_MEMORY:
	                message = "Out Of Memory error. Clearing cache. Please try again...";
	                // An out-of-memory failure also clears the memory cache before the user retries.
	                adapter.gridActivity.imageLoader.clearMemoryCache();
	                break;
	            // IO_ERROR and UNKNOWN fall here and are not reported to the user.
	            default:
	                break;
        	}
        }
            
        // Only the three listed failure types replace the empty literal, so only they reach the
        // toast.
        if ( message != "" ) {
	        Toast.makeText(adapter.gridActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Reset first so a new load never shows progress left over on this holder's bar.
        holder.progressBar.setProgress(0);
        holder.progressBar.setVisibility(View.VISIBLE);
    }

}
