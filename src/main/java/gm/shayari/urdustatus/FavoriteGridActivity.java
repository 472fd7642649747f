/*
 * Shows the saved favorites as a numbered image grid and opens FavoritePagerActivity at a given
 * position. onCreate loads the favorites through DatabaseHandler, builds the image options and
 * binds ImageAdapter, which reads its count and cells from Common.mItemsData. onResume reads the
 * favorites again and has the adapter redraw. Each cell's label number is first written into the
 * activity's itemNumber, and its image is fetched by the inherited imageLoader with
 * displayOptions. Under the mPlaceRTL setting the grid and then each cell are turned 180° about Y,
 * so the order flips while each cell's content reads unmirrored.
 */
package gm.shayari.urdustatus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;

public class FavoriteGridActivity extends AbsListViewBaseActivity {


    private ImageAdapter imageAdapter;

    DisplayImageOptions displayOptions;


    int itemNumber = 0;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the wakelock resource is 1, the window gets FLAG_KEEP_SCREEN_ON, so the screen stays
        // on while it shows.
        if (getResources().getInteger(R.integer.wakelock) == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.ac_image_grid);

        // Grid cells show a placeholder until the bitmap arrives and fixed drawables for an empty
        // URI or a failed load. Results are kept in both the memory and the disk cache, EXIF
        // orientation is honoured, and bitmaps decode to RGB_565, at 2 bytes per pixel instead of
        // the 4 of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_on_loading)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        databaseHandler = new DatabaseHandler(this);

        mItemsData = databaseHandler.fetchFavorites(mAppID, "", 0, 0);

        // finish() only marks the activity to close, so onCreate carries on and still sets up the
        // grid and banner over the empty list.
        if (mItemsData.length() < 1) {
            Toast.makeText(FavoriteGridActivity.this, "No favorites found", Toast.LENGTH_SHORT).show();
            finish();
        }


        listView = (GridView) findViewById(R.id.myGrid);
        // setRotationY exists only from Honeycomb on, so older devices skip the mirroring here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (getResources().getInteger(R.integer.mPlaceRTL) == 1) {
                listView.setRotationY(180);
            }
        }
        imageAdapter = new ImageAdapter(this);
        listView.setAdapter(imageAdapter);
        listView.setOnItemClickListener(new FavoriteGridItemClickListener(FavoriteGridActivity.this));


        AdView mAdView = (AdView) findViewById(R.id.mainBannerAd);
        // The device id in the testDevice string is registered as a test device, so that device
        // receives test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.testDevice))
                .build();
        mAdView.loadAd(adRequest);
    }


    @Override
    public void onResume() {

        // onResume also runs right after onCreate, so the list is read twice at launch. Reading it
        // here picks up removals made in the pager. An empty result here does not close the
        // activity; the grid simply shows no cells.
        mItemsData = databaseHandler.fetchFavorites(mAppID, "", 0, 0);
        imageAdapter.notifyDataSetChanged();

        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("back", false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Analytics start and stop are reported in onStart and onStop, so each visible span is a
        // matched pair.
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
     * The position goes under the same extra key that FavoritePagerActivity reads; under mPlaceRTL
     * the pager turns it into its own page index.
     */
    final void openPagerAt(int position) {
        Intent intent = new Intent(FavoriteGridActivity.this, FavoritePagerActivity.class);
        intent.putExtra("gm.recipe.urdutotke.universalimageloader.IMAGE_POSITION", position);
        startActivity(intent);
    }

    /**
     * Adapter for the grid. It keeps the activity for its inflater, resources, imageLoader,
     * displayOptions and itemNumber.
     */
    public static class ImageAdapter
    extends BaseAdapter {
        final FavoriteGridActivity gridActivity;

        public ImageAdapter(FavoriteGridActivity favoriteGridActivity) {
             this.gridActivity = favoriteGridActivity;
        }

        @Override
        public int getCount() {
            return Common.mItemsData.length();
        }

        /**
         * Items are not handed out as objects: getItem always returns null, and each item's id is
         * its position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public View getView(int position, View view, ViewGroup parent) {
            FavoriteGridViewHolder favoriteGridViewHolder;
            // A recycled cell already carries its holder in its tag, so the child views are looked
            // up only once, when the cell is first inflated.
            if (view == null) {
                view = this.gridActivity.getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
                favoriteGridViewHolder = new FavoriteGridViewHolder();
                assert view != null;
                favoriteGridViewHolder.imageView = (ImageView)view.findViewById(R.id.image);
                favoriteGridViewHolder.progressBar = (ProgressBar)view.findViewById(R.id.progress);
                favoriteGridViewHolder.textView = (TextView)view.findViewById(R.id.text);
                view.setTag(favoriteGridViewHolder);
            } else {
                favoriteGridViewHolder = (FavoriteGridViewHolder)view.getTag();
            }
            // When mPlaceRTL is 1, each cell is turned 180° about Y.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The rotation is set on every bind, whether or not the cell was recycled.
                if (this.gridActivity.getResources().getInteger(R.integer.mPlaceRTL) == 1) {
                    view.setRotationY(180.0f);
                }
            }
            // The label number counts up when appsort equals "asc", ignoring case, and
            // down otherwise. With 12 items, position 0 shows 1 ascending or 12 descending. The value
            // is kept in the activity's itemNumber and is overwritten on every call.
            if (this.gridActivity.getResources().getString(R.string.appsort).equalsIgnoreCase("asc")) {
                this.gridActivity.itemNumber = position + 1;
            } else {
                this.gridActivity.itemNumber = Common.mItemsData.length() - position;
            }
            // The number is zero-padded only when it is 9 or less. For example, 7 gives the label
            // followed by " 07", while 12 gives " 12".
            favoriteGridViewHolder.textView.setText(this.gridActivity.getResources().getString(R.string.item_label) + " "
                    + (this.gridActivity.itemNumber > 9 ? this.gridActivity.itemNumber : "0" + this.gridActivity.itemNumber));
            try {
                // Each entry's "src" string is the image URL. A missing entry or key throws
                // JSONException, which is only logged, so the cell keeps its label and the loader
                // is not called for it.
                String url = Common.mItemsData.getJSONObject(position).getString("src");
                // Both listeners receive this adapter and the cell's holder, so loading feedback
                // goes to the cell being bound.
                this.gridActivity.imageLoader.displayImage(url, favoriteGridViewHolder.imageView, this.gridActivity.displayOptions, new FavoriteGridImageListener(this, favoriteGridViewHolder), new FavoriteGridProgressListener(this, favoriteGridViewHolder));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }

    }
}
