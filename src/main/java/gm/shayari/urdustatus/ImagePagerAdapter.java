/*
 * Supplies the pages of an image pager from the shared item list in Common.mItemsData, showing one
 * zoomable image per page. Each new page inflates a layout, points the activity's imageView,
 * photoAttacher and bitmap fields at that page, and starts an asynchronous load whose listener
 * hides the spinner and sets imageLoaded. Because those activity fields are overwritten for every
 * page created, they describe the most recently created page, not necessarily the visible one.
 */
package gm.shayari.urdustatus;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.senab.photoview.PhotoViewAttacher;

class ImagePagerAdapter extends PagerAdapter
{

	private JSONArray items;
	private LayoutInflater inflater;

	final ImagePagerActivity pagerActivity;

	ImagePagerAdapter(ImagePagerActivity activity)
	{
		pagerActivity = activity;

		items = Common.mItemsData;
		inflater = activity.getLayoutInflater();
	}


	public void destroyItem(ViewGroup container, int position, Object obj)
	{
		View view = (View)obj;
		container.removeView(view);
	}


	public int getCount()
	{
		return Common.mItemsData.length();
	}


	public Object instantiateItem(ViewGroup view, int position)
	{

		View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
		assert imageLayout != null;

		pagerActivity.loadAds();

		pagerActivity.imageView = (ImageView)imageLayout.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar)imageLayout.findViewById(R.id.loading);

		pagerActivity.imageLoaded = false;

		try
		{

			int index = position;

			// When conf_reverse is 1, pages run backwards: with 10 items, position 0 shows index 9
			// and position 9 shows index 0.
			if (pagerActivity.getResources().getInteger(R.integer.conf_reverse) == 1)
			{
				index = Common.mItemsData.length() - (position + 1);
			}

			pagerActivity.bitmap = null;

			pagerActivity.photoAttacher = new PhotoViewAttacher(pagerActivity.imageView); 

			String url = Common.mItemsData.getJSONObject(index).getString("src");

			pagerActivity.imageLoader.displayImage(url, pagerActivity.imageView, pagerActivity.displayOptions, new PagerImageLoadListener(this, spinner));
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The returned layout is the key object, so isViewFromObject matches it and destroyItem
		// removes it later.
		view.addView(imageLayout, 0);
		return imageLayout;
	}


	public boolean isViewFromObject(View view, Object obj)
	{
		return view.equals(obj);
	}

	public void restoreState(Parcelable parcelable, ClassLoader classloader)
	{
	}


	public Parcelable saveState()
	{
		return null;
	}
}
