package gm.shayari.urdustatus;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

class PagerImageLoadListener extends SimpleImageLoadingListener
{
	private ProgressBar progressBar;
	final ImagePagerAdapter adapter;
	// The attacher made for this listener's page, just before the adapter creates the listener.
	private PhotoViewAttacher photoAttacher;

	PagerImageLoadListener(ImagePagerAdapter adapter, ProgressBar progressBar)
	{
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.photoAttacher = adapter.pagerActivity.photoAttacher;
	}

	@Override
	public void onLoadingStarted(String uri, View view)
	{
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason failReason)
	{
		String msg = "";

		// Being offline takes precedence over the library's fail reason.
		if (!adapter.pagerActivity.isOnline())
		{
			msg = Common.mNoteInternetConnect;
		}
		else
		{
			switch (failReason.getType())
			{
				case IO_ERROR:
					msg = "Input/Output error";
				break;

				case DECODING_ERROR:
					msg = "Image can't be decoded";
				break;

				case NETWORK_DENIED:
					msg = "Downloads are denied";
				break;

				case OUT_OF_MEMORY:
					msg = "Out Of Memory error. Clearing cache. Please try again...";
					// Frees the memory cache; downloaded images stay on disk.
					adapter.pagerActivity.imageLoader.clearMemoryCache();
				break;

				case UNKNOWN:
					msg = "Unknown error";
				break;
			}
		}

		Toast.makeText(adapter.pagerActivity, msg, Toast.LENGTH_SHORT).show();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		adapter.pagerActivity.bitmap = loadedImage;

		adapter.pagerActivity.loadAds();
		// interstitialInterval must be at least 2, or the first modulo divides by zero. With 3, a
		// new interstitial loads every 2nd completed image, and one shows every 3rd if ready.
		adapter.pagerActivity.loadedImageCount++;

		if (adapter.pagerActivity.loadedImageCount % (adapter.pagerActivity.interstitialInterval - 1) == 0)
		{
			adapter.pagerActivity.loadInterstitialAd();
		}

		if ((adapter.pagerActivity.loadedImageCount % adapter.pagerActivity.interstitialInterval == 0) && (adapter.pagerActivity.pagerInterstitialAd.isLoaded()))
		{
			adapter.pagerActivity.pagerInterstitialAd.show();
		}

		view.setMinimumHeight(Common.mScreenHeight);
		view.setMinimumWidth(Common.mScreenWidth);
		progressBar.setVisibility(View.GONE);

		// Recomputes zoom and bounds after the image and minimum size change.
		photoAttacher.update();

		adapter.pagerActivity.imageLoaded = true;
	}
}
