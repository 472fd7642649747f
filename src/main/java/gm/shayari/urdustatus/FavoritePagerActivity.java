/*
 * Full-screen swipeable viewer for the saved favorites; its menu action deletes the favorite on
 * the current page. onCreate loads the favorites and turns the position passed in the intent into
 * a page index. It then prefers the page saved before a recreate, and hands the ViewPager a
 * FavoritePagerAdapter. Removal reads the current page, maps it back to a list index the same way,
 * deletes that entry's "_id" through DatabaseHandler and closes the viewer. A banner and an
 * interstitial ad are requested at startup, and the imageLoaded flag gates removal.
 */
package gm.shayari.urdustatus;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FavoritePagerActivity extends BaseActivity {


    Bitmap bitmap;
    ImageView imageView;
    PhotoViewAttacher photoViewAttacher;

    DisplayImageOptions displayOptions;

    private ViewPager viewPager;

    InterstitialAd pagerInterstitialAd;

    Menu menu = null;

    String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Starts at 5; onCreate replaces it with the fullScreenAdInterval resource.
     */
    int interstitialInterval = 5;

    /**
     * removeFromFavorites acts only while this is true; otherwise it just shows a retry toast.
     */
    boolean imageLoaded = false;

    int loadedImageCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getResources().getInteger(R.integer.wakelock) == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        // requestWindowFeature must come before setContentView, or the framework throws, so these
        // two lines cannot swap.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.ac_image_pager);

        databaseHandler = new DatabaseHandler(this);

        mItemsData = databaseHandler.fetchFavorites(mAppID, "", 0, 0);

        // finish() does not stop onCreate, so reading the intent and setting up the pager still
        // run on the empty list.
        if (mItemsData.length() < 1) {
            Toast.makeText(FavoritePagerActivity.this, "No favorites found", Toast.LENGTH_SHORT).show();
            finish();
        }



        Bundle bundle = getIntent().getExtras();
        assert bundle != null;
        int pagerPosition = bundle.getInt("gm.recipe.urdutotke.universalimageloader.IMAGE_POSITION", 0);

        // Under mPlaceRTL the grid position is mirrored into a page index. With 5 favorites,
        // position 1 becomes page 5 - (1 + 1) = 3, and position 0 becomes page 4.
        if (getResources().getInteger(R.integer.mPlaceRTL) == 1) {
            pagerPosition = mItemsData.length() - (pagerPosition + 1);
        }

        // If config changed
        if (savedInstanceState != null) {
            // The saved value is already a page index, so it replaces the mirrored one without
            // being mirrored again. This step must stay after the mirroring.
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        // Pager images clear the previous bitmap before loading, scale exactly to the view, use
        // both caches, honour EXIF orientation, decode as RGB_565 and fade in over 300 ms. Unlike
        // the grid, no loading placeholder is set.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();


        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FavoritePagerAdapter(this));
        // The adapter is set first, so the requested page exists when setCurrentItem jumps to it.
        viewPager.setCurrentItem(pagerPosition);

        interstitialInterval = getResources().getInteger(R.integer.fullScreenAdInterval);

        loadAds();
        loadInterstitialAd();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();

        permission_details = getResources().getString(R.string.permission_details);
        permission_reject_msg = getResources().getString(R.string.permission_reject_msg);
        permission_grant_msg = getResources().getString(R.string.permission_grant_msg);

    }

    @Override
    public void onAttachedToWindow() {
        openOptionsMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current page is saved so that onCreate, after a rotation or other recreate, returns
        // to it instead of the position passed in the intent.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    // Removes the currently shown item from the favorites and closes the pager
    private void removeFromFavorites() {
        if (imageLoaded) {
                try {
                    int page = viewPager.getCurrentItem();
                    int itemIndex = page;

                    // Pages map back to list indexes with the same mirror as onCreate. With 5
                    // favorites under mPlaceRTL, page 0 is index 4 and page 3 is index 1.
                    if (getResources().getInteger(R.integer.mPlaceRTL) == 1) {
                        itemIndex = (mItemsData.length() - (page + 1));
                    }

                    // The entry is removed by its "_id". A missing entry or key throws
                    // JSONException, which shows the error text in a toast and keeps the viewer
                    // open.
                    int favoriteId = mItemsData.getJSONObject(itemIndex).getInt("_id");
                    databaseHandler.removeFavorite(mAppID, favoriteId);

                    Toast.makeText(FavoritePagerActivity.this, "Removed from Favorite", Toast.LENGTH_SHORT).show();

                    // Closing returns to the previous screen. FavoriteGridActivity reloads its
                    // list in onResume.
                    finish();

                } catch (JSONException e) {
                    Toast.makeText(FavoritePagerActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
        } else {
            Toast.makeText(FavoritePagerActivity.this, "Image not Loaded, Please try again ...", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Relies on the menu field, which only onPrepareOptionsMenu sets; until then the field is null
     * and this call fails.
     */
    protected void updateMenu(boolean visible) {

        MenuItem removeItem = menu.findItem(R.id.action_save_to_sd);
        removeItem.setVisible(visible);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_image_viewer, menu);

        // The item is hidden when the menu is built, but onPrepareOptionsMenu runs before each
        // display and shows it again.
        menu.findItem(R.id.action_save_to_sd).setVisible(false);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeping this reference is what lets updateMenu change the item later.
        this.menu = menu;
        menu.findItem(R.id.action_save_to_sd).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // This item deletes the current favorite; returning true tells the framework the
            // selection is handled.
            case R.id.action_save_to_sd:

                removeFromFavorites();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each call creates a new interstitial and loads it with the fullScreenAdUnitId unit and the
     * test device. It then attaches a FavoritePagerAdListener that is given this activity.
     */
    public void loadInterstitialAd() {
        pagerInterstitialAd = new InterstitialAd(this);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.testDevice))
                .build();
        pagerInterstitialAd.setAdUnitId(getResources().getString(R.string.fullScreenAdUnitId));
        pagerInterstitialAd.loadAd(adRequest);
        pagerInterstitialAd.setAdListener(new FavoritePagerAdListener(this));
    }

    /**
     * The mainBannerAd2 banner gets its own request with the same test-device setting.
     */
    public void loadAds() {
        AdView adView = (AdView) findViewById(R.id.mainBannerAd2);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.testDevice))
                .build();
        adView.loadAd(adRequest);
    }



}
