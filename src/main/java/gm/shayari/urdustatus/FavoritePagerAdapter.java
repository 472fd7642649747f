/*
 * Feeds the favorites pager from the shared JSON array Common.mItemsData, one inflated image page
 * per entry. Each page created writes its image view, a fresh zoom attacher, a cleared bitmap and
 * a false loaded flag into fields of the owning activity, then starts an asynchronous load.
 * FavoritePagerImageListener later stores the bitmap and sets the flag to true. Because these
 * activity fields are shared, they describe the page instantiated last, which need not be the one
 * on screen.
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
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

class FavoritePagerAdapter extends PagerAdapter {
	
	final FavoritePagerActivity activity;

	private LayoutInflater inflater;
	private JSONArray items = Common.mItemsData;

	FavoritePagerAdapter ( FavoritePagerActivity a ) {
		activity = a;
		inflater = activity.getLayoutInflater();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View)object;
		container.removeView(view);
	}

	@Override
	public int getCount() {
		// Reads the shared array on each call instead of the items field, so the count follows the
		// array Common holds at that moment.
		return Common.mItemsData.length();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
		assert imageLayout != null;
		
		
		// Ads are refreshed each time a page is built, not only when one becomes visible.
		activity.loadAds();
		
		activity.imageView = (ImageView) imageLayout.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		// Cleared here and set back to true only when this page's image finishes loading.
		activity.imageLoaded = false;
		
		try {
			// With cascade_direction 1 the pages run in reverse: for 10 items, position 0 shows
			// index 9 and position 9 shows index 0.
			boolean needCascade = activity.getResources().getInteger(R.integer.cascade_direction) == 1;
			int index = position;
			if ( needCascade ) {
				index = Common.mItemsData.length() - (position + 1);
			}
			// Cleared so the activity holds no bitmap from an earlier page until this page's load
			// completes.
			activity.bitmap = null;
			// The listener built below copies this attacher in its constructor, so the attacher
			// has to exist before the listener is created.
			activity.photoViewAttacher = new PhotoViewAttacher( activity.imageView );
			
	    	JSONObject itemChild = Common.mItemsData.getJSONObject(index);
	    	String imageUrl = itemChild.getString("src");
			activity.imageLoader.displayImage(
					imageUrl, 
					activity.imageView, 
					activity.displayOptions, 
					new FavoritePagerImageListener(this, spinner)
			);
		} catch (JSONException e) {
			// A position out of range or an item without "src" is only logged; the page is still
			// added, with no image load started.
			e.printStackTrace();
		}
		
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page layout itself, so a page matches only
		// its own view.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState is empty, so the pager keeps no adapter state across
		// recreation.
		return null;
	}
}
