package gm.shayari.urdustatus;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-page image callback: records the bitmap, counts loads for interstitial pacing and finishes
 * the page.
 */
class FavoritePagerImageListener extends SimpleImageLoadingListener {
	final FavoritePagerAdapter adapter;
	final ProgressBar progressBar;
	// The attacher made for this listener's page, just before the adapter creates the listener.
	final PhotoViewAttacher photoViewAttacher;
	
	FavoritePagerImageListener( FavoritePagerAdapter a, ProgressBar pb ) {
		this.adapter = a;
		this.progressBar = pb;
		this.photoViewAttacher = a.activity.photoViewAttacher;
	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
		adapter.activity.bitmap = loadedImage;
		adapter.activity.loadAds();
		
		// Preload an interstitial one image ahead and show it every interstitialInterval images.
		adapter.activity.loadedImageCount++;
		// With interstitialInterval 5, a load is requested at counts 4, 8, 12 and shown at 5, 10,
		// 15 if ready.
		if ( adapter.activity.loadedImageCount % ( adapter.activity.interstitialInterval - 1 ) == 0 ) {
			adapter.activity.loadInterstitialAd();
		}
		if ( adapter.activity.loadedImageCount % adapter.activity.interstitialInterval == 0 ) {
			if ( adapter.activity.pagerInterstitialAd.isLoaded() ) {
	    		adapter.activity.pagerInterstitialAd.show();
	    	}
		}
		// Minimum size equals the screen so the photo fills the page.
		view.setMinimumHeight(Common.mScreenHeight);
		view.setMinimumWidth(Common.mScreenWidth);
		progressBar.setVisibility(View.GONE);
		// This page's attacher must refresh after the drawable changes so zoom fits the new image.
		photoViewAttacher.update();
		adapter.activity.imageLoaded = true;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		String message = "";
		// Being offline takes priority over the specific failure reason.
		if ( !adapter.activity.isOnline() ) {
			message = Common.mNoteInternetConnect;
		} else {
			switch (failReason.getType()) {
			case IO_ERROR:
			    message = "Input/Output error";
			    break;
			case DECODING_ERROR:
			    message = "Image can't be decoded";
			    break;
			case NETWORK_DENIED:
			    message = "Downloads are denied";
			    break;
			case OUT_OF_MEMORY:
			    message = "Out Of Memory error. Clearing cache. Please try again...";
			    // An out-of-memory failure also clears the memory cache before retry.
			    adapter.activity.imageLoader.clearMemoryCache();
			    break;
			case UNKNOWN:
			    message = "Unknown error";
			    break;
			}
		}
		
		Toast.makeText(adapter.activity, message, Toast.LENGTH_SHORT).show();
	    // The spinner is hidden whatever the failure reason.
	    progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

}
