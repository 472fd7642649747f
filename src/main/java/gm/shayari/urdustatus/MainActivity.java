/*
 * Runs the home screen. It sets up image loading, ads and animated tab images, registers the
 * device with a web service, and opens category grids, favorites, an in-app browser, and share or
 * store links. A category's items come from the local database when it already counts items for
 * that category, and otherwise from the service. Either way the list is stored as a JSON string
 * under "itemsData" before ImageGridActivity starts. registerToHost runs from onCreate when online
 * and from every onResume; its reply sets mTotalPages, mDeviceRegID and an optional promo banner.
 * Notification data saved under separate keys is shown once in a dialog and then cleared.
 */
package gm.shayari.urdustatus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Common
{
	/**
	 * Stays 0 until the last step of onCreate reads conf_itemsperpage.
	 */
	private int itemsPerPage = 0;

	/**
	 * Both products fit in int before widening (1,000,000,000 and 50,000,000). They are the two
	 * sizes passed to AQUtility.cleanCacheAsync in onDestroy and onLowMemory.
	 */
	private long cacheMaxSize = 1000 * 1000 * 1000;
	private long cacheTrimSize = 50 * 1000 * 1000;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    // Screen size goes into the shared mScreenWidth and mScreenHeight, which the pager's load
	    // listener applies as each loaded image's minimum size.
	    DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		if (getResources().getInteger(R.integer.conf_fullscreenform) == 1)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

	    setContentView(R.layout.activity_main);

	    // mAq and databaseHandler must exist before the calls below: registerToHost uses mAq, and
	    // notify_alert may call databaseHandler.clearDb.
	    mAq = new AQuery(this);

	    databaseHandler = new DatabaseHandler(this);

		// The stored "gcmregkey" value is later sent as device_id by registerToHost and
		// promoClicked.
		mAndroidID = getKeyData(this, "gcmregkey");
	    if (isOnline())
	    {
		    checkPlayServices();
			registerToHost();
	    }

		// The ImageLoader singleton must be initialised before any displayImage call, including
		// the one in notify_alert further down.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		ImageLoader.getInstance().init(config);

		// Caps AQuery at 8 concurrent network requests.
		AjaxCallback.setNetworkLimit(8);

		// Exceptions AQuery reports go to a handler whose callback is empty, so they are dropped.
		AQUtility.setExceptionHandler(new SilentExceptionHandler(this));

		// A non-null "notify" value means notification data is waiting. notify_alert nulls every
		// one of those keys, so the dialog appears once.
		String notify = getKeyData(this, "notify");
		if (notify != null)
		{
			notify_alert();
		}

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(getResources().getString(R.string.adkey))
		.build();

		adView.loadAd(adRequest);

		tabAnimations();

		// Read last, so any use of itemsPerPage earlier in onCreate would see 0.
		itemsPerPage = getResources().getInteger(R.integer.conf_itemsperpage);
	}

	/**
	 * Opens category 0 through browseCat.
	 */
	public void tab(View v)
	{
		browseCat(0);
	}

	/**
	 * Starts a pulse animation on each of the four tab images, alternating quick and slow, and
	 * gives each image its own touch listener. Because onResume calls this again, the animations
	 * restart whenever the screen returns.
	 */
	public void tabAnimations()
	{
		ImageView tabImage = (ImageView) this.findViewById(R.id.imageView1);

		Animation animP = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulsealphaquick);
		tabImage.startAnimation(animP);
		tabImage.setOnTouchListener(new ImageTouchAnimListener(this, tabImage));

		tabImage = (ImageView) this.findViewById(R.id.imageView2);

		animP = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulsealphaslow);
		tabImage.startAnimation(animP);
		tabImage.setOnTouchListener(new ButtonTouchAnimListener(this, tabImage));

		tabImage = (ImageView) this.findViewById(R.id.imageView3);

		animP = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulsealphaquick);
		tabImage.startAnimation(animP);
		tabImage.setOnTouchListener(new TabPressAnimListener(this, tabImage));

		tabImage = (ImageView) this.findViewById(R.id.imageView4);

		animP = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulsealphaslow);
		tabImage.startAnimation(animP);
		tabImage.setOnTouchListener(new TabPressAnimListenerAlt(this, tabImage));
	}

	/**
	 * Hands the moreapps string to the system as an ACTION_VIEW URI.
	 */
	public void moreapps(View v)
	{
		String moreapps = getResources().getString(R.string.moreapps);

		Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(moreapps));
		startActivity(marketIntent);
	}

	public void favorites(View v)
	{
		Intent i = new Intent(MainActivity.this, FavoriteGridActivity.class);
		startActivity(i);
	}

	/**
	 * When online, offers a plain-text chooser whose text embeds this package name in a store
	 * address; otherwise it shows mNoteInternetConnect.
	 */
	public void shareapp(View v)
	{
		if (isOnline())
		{
			Intent i = new Intent(Intent.ACTION_SEND);
           	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          	String shareText = "Share and Download application at : http://play.google.com/store/apps/details?id="+this.getPackageName();
          	String shareSubject = getResources().getString(R.string.sharesubject);
          	i.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
          	i.putExtra(Intent.EXTRA_TEXT, shareText);
          	i.setType("text/plain");
          	startActivity(Intent.createChooser(i, "Share using : "));
       	}
       	else
       	{
        	Toast.makeText(this, mNoteInternetConnect, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Picks a source for category id's item list. ORDER and SORT are set on databaseHandler before
	 * either branch, and the service URL reads them back. If itemsCount reports at least one item,
	 * the batch at offset 0 with an empty refspage is stored under "itemsData" and the grid opens
	 * at position 0. Otherwise the service is queried, and browseCatCallback repeats the same
	 * store-and-open steps.
	 */
	public void browseCat(int id)
	{
		String refspage = "";

		databaseHandler.ORDER = "order";
		databaseHandler.SORT = getResources().getString(R.string.appsort);

		int totalItems = databaseHandler.itemsCount(mAppID, id);

		if (totalItems > 0)
		{	
			JSONArray items = databaseHandler.fetchItems(mAppID, refspage, id, 0);

			Intent i = new Intent(MainActivity.this, ImageGridActivity.class);

			i.putExtra("gm.recipe.urdutotke.universalimageloader.IMAGE_POSITION", 0);

			// The previous list is cleared and then replaced by the serialised JSONArray that the
			// grid reads.
			clearKeyData(this, "itemsData");

			setKeyData(this, items.toString(), "itemsData");

			startActivity(i);
		}
		else
		{
			// For example, with mAppID 5 and mDeviceRegID 12 the query is
			// app/items/?app_id=5&device_reg_id=12&order=order&sort= followed by appsort.
			// mDeviceRegID is whatever createCb last stored.
			String url = mService_url + "app/items/?app_id=" + mAppID + "&device_reg_id=" + mDeviceRegID + "&order=" + databaseHandler.ORDER + "&sort=" + databaseHandler.SORT;

			// When conf_companylimit is 1, the same query gains a company filter.
			if (getResources().getInteger(R.integer.conf_companylimit) == 1)
			{
				url = mService_url + "app/items/?app_id=" + mAppID + "&device_reg_id=" + mDeviceRegID + "&order=" + databaseHandler.ORDER + "&sort=" + databaseHandler.SORT + "&company=" + getResources().getString(R.string.company_data);
			}

			// The URL is built before this check, but no request is sent while offline.
			if (!isOnline())
			{
				noteInternetConnection();
				return;
			}

			// weakHandler finds browseCatCallback by name, so that method must keep its name and
			// its (String, JSONObject, AjaxStatus) signature. fileCache(false) with expire(0)
			// forces a fresh fetch.
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			cb.header("api_email", "api.user@mail.example");
			cb.header("api_password", "API_PASSWORD_PLACEHOLDER");
			cb = cb.url(url).type(JSONObject.class).weakHandler(this, "browseCatCallback").fileCache(false).expire(0);

			mAq.progress(mProgress).ajax(cb);
		}
	}

	/**
	 * Finishes browseCat's network branch. A null json means the request failed, and
	 * status.getError() is shown. A body whose response is "error" shows its message. Otherwise
	 * the data array is saved through saveItems, stored under "itemsData", and the grid opens. A
	 * missing response or data field throws JSONException, which is reported with the status code.
	 */
	public void browseCatCallback(String url, JSONObject json, AjaxStatus status)
	{
		if (json != null)
		{
			try
			{
				if (json.getString("response").equals("error"))
				{
					// invalidate marks this reply so AQuery does not cache it.
					status.invalidate();
		   			Toast.makeText(mAq.getContext(), json.getString("message"), Toast.LENGTH_LONG).show();
				}
				else
				{
					JSONArray items = json.getJSONArray("data");

					databaseHandler.saveItems(mAppID, items);

					Intent i = new Intent(MainActivity.this, ImageGridActivity.class);

					i.putExtra("gm.recipe.urdutotke.universalimageloader.IMAGE_POSITION", 0);

					clearKeyData(this,"itemsData");

					setKeyData(this,items.toString(),"itemsData");

					startActivity(i);
				}
			}
			catch (JSONException e)
			{
				status.invalidate();
				e.printStackTrace();
				String errorMessage = "Items data not found. Try again later.";
       			Toast.makeText(this, status.getCode() + ": " + errorMessage, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, "Error : " + status.getError(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reports this device to app/get: the stored mAndroidID is sent as device_id and the platform
	 * ANDROID_ID as udid, along with company and store. createCb handles the reply, so banner and
	 * counters refresh on every call.
	 */
	public void registerToHost()
	{
		String androidID = Settings.Secure.getString(this.getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID);

		String url = mService_url + "app/get/?app_id=" + mAppID + "&device_type=android" + "&device_id=" + mAndroidID + "&company=" + getResources().getString(R.string.company_data) + "&store=" + getResources().getString(R.string.storename) + "&udid=" + androidID;

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.header("api_email", "api.user@mail.example");
		cb.header("api_password", "API_PASSWORD_PLACEHOLDER");
		cb = cb.url(url).type(JSONObject.class).weakHandler(this, "createCb").fileCache(false).expire(0);

		mAq.ajax(cb);
	}

	/**
	 * Runs when the banner bound in createCb is tapped. It opens the tag's URL first, then POSTs
	 * that URL as the URL parameter to banner/track, and the reply goes to createCb.
	 */
	public void promoClicked(View v)
	{
		// createCb sets this tag right after it binds the click handler.
		String url = v.getTag().toString();

		Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		startActivity(marketIntent);
	
		String clickurl = mService_url + "banner/track/?app_id=" + mAppID + "&device_type=android" + "&company=" + getResources().getString(R.string.company_data) + "&device_id=" + mAndroidID + "&store=" + getResources().getString(R.string.storename);
	
		Map<String, String> params = new HashMap<String, String>();
		params.put("URL",url);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.header("api_email", "api.user@mail.example");
		cb.header("api_password", "API_PASSWORD_PLACEHOLDER");

		cb.params(params);
		cb = cb.url(clickurl).type(JSONObject.class).weakHandler(this, "createCb").fileCache(false).expire(0);

		mAq.ajax(cb);
	}

	/**
	 * Handles replies from registerToHost and promoClicked. A null json is ignored without a
	 * message. On success, mTotalPages is parsed from data.total_items as a string ("120" gives
	 * 120), and mDeviceRegID comes from the top-level device_reg_id, which browseCat later sends.
	 */
	public void createCb(String url, JSONObject json, AjaxStatus status)
	{
		if (json != null)
		{
			try
			{
				if (json.getString("response").equals("error"))
				{
					status.invalidate();
		   			Toast.makeText(mAq.getContext(), json.getString("message"), Toast.LENGTH_LONG).show();
				}
				else
				{
					JSONObject data = json.getJSONObject("data");

					mTotalPages = Integer.parseInt(data.getString("total_items"));

					mDeviceRegID = json.getInt("device_reg_id");

					// The banner is optional. Only when data has a banner object is its image
					// loaded, made visible, and made clickable, with its url kept as the view tag
					// for promoClicked.
					if (data.has("banner"))
					{
						JSONObject bannerObject = data.getJSONObject("banner");

						ImageView image = (ImageView) this.findViewById(R.id.bannerImage);

						mAq.id(R.id.bannerImage).image(bannerObject.getString("image")).visible().clicked(this, "promoClicked");

						image.setTag(bannerObject.getString("url"));
					}
				}
			}
			catch (JSONException e)
			{
				status.invalidate();
				e.printStackTrace();
				String errorMessage = "App data not found. Try again later.";
       			Toast.makeText(mAq.getContext(), status.getCode() + ": " + errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * onStart and onStop are paired, so Google Analytics sees when this activity becomes visible
	 * and when it is hidden.
	 */
	@Override
	public void onStart()
	{	
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Drops AQuery's in-memory bitmaps, starts an asynchronous file-cache clean, and also cleans
	 * getCacheDir directly with sizes 1 and 2.
	 */
	public void remove_cache()
	{
		AQUtility.cleanCacheAsync(this);
		BitmapAjaxCallback.clearCache();

	    File cacheDir = getCacheDir();
	    AQUtility.cleanCache(cacheDir, 1, 2);
	}

	/**
	 * Shows saved notification data in a custom dialog. The five values are read, then all six
	 * keys including "notify" are nulled, so the dialog will not reappear. A non-null remove_cache
	 * value also clears AQuery's caches and calls databaseHandler.clearDb before the dialog opens.
	 */
	public void notify_alert()
	{
		String title = getKeyData(this, "notify_title");
		String body = getKeyData(this, "notify_message");
		String url = getKeyData(this, "send_to_link");
		String notify_image = getKeyData(this, "notify_image");
		String clear_cache = getKeyData(this, "remove_cache");

		setKeyData(this, null, "notify_title");
		setKeyData(this, null, "notify_message");
		setKeyData(this, null, "notify_image");
		setKeyData(this, null, "send_to_link");
		setKeyData(this, null, "remove_cache");
		setKeyData(this, null, "notify");

		if (clear_cache != null)
		{
			BitmapAjaxCallback.clearCache();
			AQUtility.cleanCacheAsync(this, 0, 0);
			databaseHandler.clearDb();
		}

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.notify_dialog);
		dialog.setTitle(title);

		TextView text = (TextView) dialog.findViewById(R.id.notify_message);
		Button okButton = (Button) dialog.findViewById(R.id.ok_button1);
		Button dismissButton = (Button) dialog.findViewById(R.id.dismiss_button);
		text.setText(body);

		if (!"".equals(notify_image))
		{
			ImageView notifyImageView = (ImageView) dialog.findViewById(R.id.image);

			ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
			imageLoader.init(config);
			
			// Resets the view, caches on disk, scales exactly, decodes as RGB_565 (2 bytes per
			// pixel), honours EXIF orientation, and fades in over 300 ms.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

			imageLoader.displayImage(notify_image, notifyImageView, options, new MainImageLoadingListener(this));
		}

		// Both buttons react to touches rather than clicks. OK's listener also receives
		// clear_cache and the send_to_link url.
		dismissButton.setOnTouchListener(new DialogDismissTouchListener(this, dialog));
	
		okButton.setOnTouchListener(new UpdateTouchListener(this, clear_cache, url, dialog));

		dialog.show();
	}

	/**
	 * Follows the same read-then-clear sequence as notify_alert but shows a plain AlertDialog with
	 * a single OK button and no image. The notify_image key is cleared without being read.
	 */
	public void xnotify_alert()
	{
		String title = getKeyData(this, "notify_title");
		String body = getKeyData(this, "notify_message");
		String url = getKeyData(this, "send_to_link");
		String clear_cache = getKeyData(this, "remove_cache");

		setKeyData(this, null, "notify_title");
		setKeyData(this, null, "notify_message");
		setKeyData(this, null, "notify_image");
		setKeyData(this, null, "send_to_link");
		setKeyData(this, null, "remove_cache");
		setKeyData(this, null, "notify");

		if (clear_cache != null)
		{
			BitmapAjaxCallback.clearCache();
			AQUtility.cleanCacheAsync(this, 0, 0);
			databaseHandler.clearDb();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title);
		builder.setMessage(body);

		builder.setPositiveButton("OK", new UpdateDialogClickListener(this, clear_cache, url));

		builder.create();
		builder.show();
	}

	@Override
	protected void onDestroy()
	{
	    super.onDestroy();

	    // The file cache is trimmed only when this activity is the root of its task.
	    if (isTaskRoot())
		{
			AQUtility.cleanCacheAsync(this, cacheMaxSize, cacheTrimSize);
		}
	}

	/**
	 * Repeats the Play Services check, host registration and tab animations each time the screen
	 * returns. Unlike onCreate, this registration does not check isOnline first.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		checkPlayServices();

		registerToHost();

		tabAnimations();
	}

	/**
	 * Each press increments mExitCount and saves it under "exit_count". When the count is a
	 * multiple of conf_exitaftertaps, a rate-or-cancel dialog replaces exiting; with 3, presses 3,
	 * 6 and 9 show it and the others finish. conf_exitaftertaps must not be 0.
	 */
	@Override
	public void onBackPressed()
	{
		mExitCount++;
		setKeyData(this.getApplicationContext(), mExitCount + "", "exit_count");

		Log.e("Exit Count", mExitCount + "");

		if (mExitCount % getResources().getInteger(R.integer.conf_exitaftertaps) == 0)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			alertDialog.setTitle("Please rate us five 5 to improve more");
			alertDialog.setPositiveButton("Rate", new RateAppClickListener(this));
			alertDialog.setNegativeButton("Cancel", new ExitDialogClickListener(this));
			alertDialog.create();
			alertDialog.show();
		}
		else
		{
			finish();
		}
	}

	/**
	 * Drops in-memory bitmaps, trims the file cache with the same sizes as onDestroy, and tells
	 * the user.
	 */
	@Override
	public void onLowMemory()
	{
		BitmapAjaxCallback.clearCache();
        AQUtility.cleanCacheAsync(this, cacheMaxSize, cacheTrimSize);
        Toast.makeText(this, getString(R.string.low_memory_msg), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores a fixed start address under "web_url", which BrowserActivity is opened to use;
	 * browser2 and browser3 do exactly the same.
	 */
	public void browser1(View v)
	{
		setKeyData(this, "http://google.com", "web_url");

		Intent i = new Intent(MainActivity.this, BrowserActivity.class);
		startActivity(i);
	}

	public void browser2(View v)
	{
		setKeyData(this, "http://google.com", "web_url");

		Intent i = new Intent(MainActivity.this, BrowserActivity.class);
		startActivity(i);
	}

	public void browser3(View v)
	{
		setKeyData(this, "http://google.com", "web_url");

		Intent i = new Intent(MainActivity.this, BrowserActivity.class);
		startActivity(i);
	}
}
