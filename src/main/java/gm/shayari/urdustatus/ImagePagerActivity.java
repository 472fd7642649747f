/*
 * Shows the items handed over by ImageListActivity in a swipeable pager and lets the user share
 * the current image, set it as wallpaper, or add it to favorites from the action bar. The items
 * arrive as a JSON string under the stored key itemsData and are parsed into mItemsData in
 * onCreate. Each action maps the pager's page index to an item index, reversed when isRTL is 1.
 * Share and wallpaper save the image to external storage and hand its path to a system chooser;
 * both need the write-storage permission and a loaded image.
 */
package gm.shayari.urdustatus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerActivity extends BaseActivity {

	private ViewPager viewPager;
	DisplayImageOptions displayOptions;
	Bitmap bitmap;
	ImageView imageView;
	Menu optionsMenu = null;
	String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Defaults to 5, but onCreate replaces it with the offscreenPageLimit integer resource.
	 */
	int interstitialInterval = 5;
	/**
	 * Each of the three menu actions only shows a toast while this is false.
	 */
	boolean imageLoaded = false;
	PhotoViewAttacher photoAttacher;
	int loadedImageCount = 0;
	private Activity activity;
	
	InterstitialAd pagerInterstitialAd;
	 

	/**
	 * Checks the permission again on each call and stores the result in the shared
	 * is_permission_granted field. It then loads the current item's image by its src, saves it as
	 * a JPEG named after the raw page index, and offers the file through an ACTION_ATTACH_DATA
	 * chooser titled Set as Wallpaper.
	 */
	private void setAsWallpaper() {

		is_permission_granted = checkPermissions(activity, writePermission);

		if (is_permission_granted && imageLoaded) {
			int curPos, pos;
			try {
				curPos = viewPager.getCurrentItem();
				pos = curPos;

				// RTL mode shows the items in reverse order
				if (getResources().getInteger(R.integer.isRTL) == 1) {
					// Mirrors the page index: with 10 items, page 0 maps to item 9 and page 9 maps
					// to item 0.
					pos = mItemsData.length() - (curPos + 1);
				}

				// loadImageSync blocks until the image is loaded. Menu callbacks run on the UI
				// thread, so the screen waits during the load.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(mItemsData.getJSONObject(pos).getString("src"));

				String picturePath = Common.saveImageToExStorage(this, "", bitmap, viewPager.getCurrentItem() + ".jpg");

				if (picturePath != "") {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setDataAndType(Uri.parse(picturePath), "image/jpeg");
					intent.putExtra("mimeType", "image/jpeg");
					startActivity(Intent.createChooser(intent, "Set as Wallpaper:"));
				} else {
					Toast.makeText(this, "Error : Cannot set as Wallpaper :( ", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "Image not Loaded, Please try again ...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up the current item and saves it with saveFavorite, unless checkFavorite, keyed by
	 * category_id and item_id, already returns a positive count. Unlike share and wallpaper, this
	 * needs only a loaded image, with no permission or network check.
	 */
	private void addToFavorites() {
		if (imageLoaded) {
			int curPos, pos;
			try {
				curPos = viewPager.getCurrentItem();
				pos = curPos;

				if (getResources().getInteger(R.integer.isRTL) == 1) {
					pos = mItemsData.length() - (curPos + 1);
				}

				JSONObject favItem = mItemsData.getJSONObject(pos);
				int isFavorite = databaseHandler.checkFavorite(mAppID, favItem.getInt("category_id"),
						favItem.getInt("item_id"));
				if (isFavorite > 0)
					Toast.makeText(this, "Already in your Favorites", Toast.LENGTH_SHORT).show();
				else {
					databaseHandler.saveFavorite(mAppID, favItem);
					Toast.makeText(this, "Added to Favorite", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "Image not Loaded, Please try again ...", Toast.LENGTH_SHORT).show();
		}
	}

	private void shareImage() {

		is_permission_granted = checkPermissions(activity, writePermission);

		if (is_permission_granted && imageLoaded) {
			if (isOnline()) {

				try {
					int curPos, pos;
					curPos = viewPager.getCurrentItem();
					pos = curPos;

					if (getResources().getInteger(R.integer.isRTL) == 1) {
						pos = mItemsData.length() - (curPos + 1);
					}

					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(mItemsData.getJSONObject(pos).getString("src"));

					// The file name is the app name with spaces removed, so each share writes the
					// same file name rather than one per page.
					String imageName = getString(R.string.app_name).replace(" ", "");
					String picturePath = Common.saveImageToExStorage(this, "", bitmap, imageName + ".jpg");

					if (picturePath != "") {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(picturePath));
						intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						intent.putExtra(Intent.EXTRA_TEXT,
								"Share and Download application at : http://play.google.com/store/apps/details?id="
								+ getPackageName());
						intent.setType("image/jpeg");
						startActivity(Intent.createChooser(intent, "Share using : "));
					} else {
						Toast.makeText(this, "Error : Cannot share content :(", Toast.LENGTH_SHORT).show();
					}
				} catch (Resources.NotFoundException e) {
					Toast.makeText(this, "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				} catch (RuntimeException e) {
					Toast.makeText(this, "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Sharing also requires a connection; the wallpaper path does not check for one.
				Toast.makeText(this, mNoteInternetConnect, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "Image not Loaded, Please try again ...", Toast.LENGTH_SHORT).show();
		}
	}

	public void loadAds() {
		AdView adView = (AdView) findViewById(R.id.adView_gridPager);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getResources().getString(R.string.test_device_id)).build();
		adView.loadAd(adRequest);
	}

	public void loadInterstitialAd() {

		pagerInterstitialAd = new InterstitialAd(this);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getResources().getString(R.string.test_device_id)).build();
		pagerInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitialAdID));
		pagerInterstitialAd.loadAd(adRequest);
		pagerInterstitialAd.setAdListener(new ImagePagerAdListener(this));

	}

	@Override
	public void onAttachedToWindow() {
		// Opens the options menu as soon as the window is attached, so the actions show without a
		// tap.
		openOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getInteger(R.integer.keepScreen) == 1) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		requestWindowFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.activity_image_pager);
		try {
			// Must run before the RTL step below, which reads mItemsData.length(). If itemsData
			// cannot be parsed, the exception is only printed.
			mItemsData = new JSONArray(getKeyData(getApplicationContext(), "itemsData"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		activity = this;

		Bundle bundle = getIntent().getExtras();
		assert bundle != null;
		int pagerPosition = bundle.getInt("gm.recipe.urdutotke.universalimageloader.IMAGE_POSITION", 0);
		// The incoming position is mirrored in RTL mode: position 0 with 10 items becomes page 9.
		if (getResources().getInteger(R.integer.isRTL) == 1) {
			pagerPosition = mItemsData.length() - (pagerPosition + 1);
		}

		// A saved position overrides the incoming one. onSaveInstanceState stored it as a raw page
		// index, so it is not mirrored again.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt("STATE_POSITION");
		}

		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new ImagePagerAdapter(this));
		viewPager.setCurrentItem(pagerPosition);

		interstitialInterval = getResources().getInteger(R.integer.offscreenPageLimit);

		loadAds();

		loadInterstitialAd();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();

		// These messages are set before any menu action can run checkPermissions.
		permission_details = getResources().getString(R.string.permission_details);
		permission_reject_msg = getResources().getString(R.string.permission_reject_msg);
		permission_grant_msg = getResources().getString(R.string.permission_grant_msg);

		// Created last in onCreate; addToFavorites depends on it being set.
		databaseHandler = new DatabaseHandler(ImagePagerActivity.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_menu_img_pager, menu);
		// Share and wallpaper are hidden at creation, but onPrepareOptionsMenu runs before each
		// display and makes them visible again.
		menu.findItem(R.id.action_menu_share).setVisible(false);
		menu.findItem(R.id.action_menu_set_wallpaper).setVisible(false);
		menu.findItem(R.id.action_app_more_info).setVisible(true);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemSelected = true;
		switch (item.getItemId()) {
		// The more-info item triggers addToFavorites, not an info screen.
		case R.id.action_app_more_info:
			addToFavorites();
			break;
		case R.id.action_menu_share:
			shareImage();
			break;
		case R.id.action_menu_set_wallpaper:
			setAsWallpaper();
			break;
		default:
			// Unknown items, including home, go to the superclass, and its result is returned.
			itemSelected = super.onOptionsItemSelected(item);
			break;
		}
		return itemSelected;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Keeps the menu so updateMenu can change it later. updateMenu fails with a null menu if
		// it is called before the menu has been prepared once.
		this.optionsMenu = menu;
		menu.findItem(R.id.action_menu_share).setVisible(true);
		menu.findItem(R.id.action_menu_set_wallpaper).setVisible(true);
		menu.findItem(R.id.action_app_more_info).setVisible(true);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the raw page index; onCreate reads it back under the same key.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Report the activity start to Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Shows or hides the share and more-info items but leaves the wallpaper item as it is. The
	 * next onPrepareOptionsMenu makes all three visible again.
	 */
	protected void updateMenu(boolean visibility) {
		optionsMenu.findItem(R.id.action_menu_share).setVisible(visibility);
		optionsMenu.findItem(R.id.action_app_more_info).setVisible(visibility);

	}

}
