/*
 * Shows a list of items and, for a chosen category, opens the image pager with that category's
 * items. browseItems first looks in the local database. If the database holds items for the
 * category, they are passed on at once. Otherwise they are fetched from the web service, and
 * browseItemsCallback stores them in the database before passing them on. Either way the items
 * reach ImagePagerActivity as a JSON string under the stored key itemsData, not inside the intent.
 */
package gm.shayari.urdustatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListActivity extends AbsListViewBaseActivity {

	DisplayImageOptions displayOptions;

	JSONArray categories;

	/**
	 * Sets the shared ORDER and SORT fields on databaseHandler before both the count and the
	 * request URL, so the local query and the server query use the same ordering. A local count of
	 * zero is what sends the call to the network.
	 */
	public void browseItems(int catId) {

		databaseHandler.ORDER = "order";

		databaseHandler.SORT = getResources().getString(R.string.sh_sort);

		int count = databaseHandler.itemsCount(mAppID, catId);
		if (count > 0) {
			JSONArray data = databaseHandler.fetchItems(mAppID, "", catId, 0);
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("gm.recipe.urdutotke.universalimageloader.IMAGE_POSITION", 0);
			// The old itemsData value is cleared before the new one is written. ImagePagerActivity
			// reads this key in its onCreate, so it must be set before startActivity.
			clearKeyData(ImageListActivity.this, "itemsData");
			setKeyData(ImageListActivity.this, data.toString(), "itemsData");

			startActivity(intent);

		} else {

			String url = mService_url + "cat/items/?cat_id=" + catId + "&device_reg_id=" + mDeviceRegID + "&order="
					+ databaseHandler.ORDER + "&sort=" + databaseHandler.SORT;


			// When is_china is 1, the same URL is rebuilt with an extra company parameter taken
			// from the companyName string.
			if (getResources().getInteger(R.integer.is_china) == 1) {
				url = mService_url + "cat/items/?cat_id=" + catId + "&device_reg_id=" + mDeviceRegID + "&order="
						+ databaseHandler.ORDER + "&sort=" + databaseHandler.SORT + "&company="
						+ getResources().getString(R.string.companyName);
			}

			if (!isOnline()) {
				noteInternetConnection();
			} else {
				AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
				cb.header("api_email", "api.user@mail.example");
				cb.header("api_password", "YOUR_API_PASSWORD");
				// weakHandler names the callback method by string, so renaming browseItemsCallback
				// breaks the response path without any compile error. fileCache(false) and
				// expire(0) make each request go to the server.
				cb.url(url).type(JSONObject.class).weakHandler(this, "browseItemsCallback").fileCache(false).expire(0);
				mAq.progress(mProgress).ajax(cb);
			}
		}
	}

	/**
	 * Handles the response for browseItems. An error response shows the server's message. A
	 * success stores the items with saveItems, so the next browseItems call for that category
	 * takes the local path, then opens the pager at position 0 just as browseItems does. A body
	 * without a response key throws JSONException and shows the status code; a null body shows the
	 * transport error.
	 */
	public void browseItemsCallback(String url, JSONObject json, AjaxStatus status) {
		if (json != null) {
			try {
				if (json.getString("response").equals("error")) {
					// invalidate marks this result so AQuery does not keep it in its cache.
					status.invalidate();
					Toast.makeText(mAq.getContext(), json.getString("message"), Toast.LENGTH_LONG).show();
				} else {
					JSONArray data = json.getJSONArray("data");
					databaseHandler.saveItems(mAppID, data);
					Intent intent = new Intent(this, ImagePagerActivity.class);
					intent.putExtra("gm.recipe.urdutotke.universalimageloader.IMAGE_POSITION", 0);
					clearKeyData(ImageListActivity.this, "itemsData");
					setKeyData(ImageListActivity.this, data.toString(), "itemsData");

					startActivity(intent);
				}
			} catch (JSONException e) {
				status.invalidate();
				e.printStackTrace();
				Toast.makeText(ImageListActivity.this, status.getCode() + ": Items data not found. Try again later.",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(ImageListActivity.this, "Error : " + status.getError(), Toast.LENGTH_LONG).show();
		}

	}

	public void loadInterstitialAd() {

		interstitialAd = new InterstitialAd(this);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id))
				.build();
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitialAdID));
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new InterstitialAdListener(this));

	}

	@Override
	public void onBackPressed() {
		// ItemCache.items is a static list, so it is emptied here, and its entries do not remain
		// after this screen is left with the back key.
		ItemCache.items.clear();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Only when keepScreen is 1 is FLAG_KEEP_SCREEN_ON set, which keeps the screen on while
		// this window shows.
		if (getResources().getInteger(R.integer.keepScreen) == 1) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.activity_grid);

		databaseHandler = new DatabaseHandler(ImageListActivity.this);
		mAppID = getResources().getInteger(R.integer.app_id);

		// Starts as an empty array, so if catData cannot be parsed, categories is still non-null
		// and empty.
		categories = new JSONArray();
		try {
			categories = new JSONArray(Common.getKeyData(getApplicationContext(), "catData"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// RoundedBitmapDisplayer gets a corner radius of 0, so list images are drawn with square
		// corners.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_gallery)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();

		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ItemListAdapter(this));
		listView.setOnItemClickListener(new ImageListItemClickListener(this));

		AdView adView = (AdView) findViewById(R.id.adView_gridList);
		adView.bringToFront();
		loadAd(adView, this);

		loadInterstitialAd();
	}

}
