/*
 * Shows the items stored as a JSON string under "itemsData" as a numbered image grid, and opens
 * ImagePagerActivity at a given position. onCreate parses that string, builds the image options
 * and binds ImageAdapter, which reads its count and cells from Common.mItemsData. Each cell's
 * label number is first written into the activity's itemNumber, and its image is fetched by the
 * inherited imageLoader. Unlike the favorites grid, the list is read once per creation and not
 * again on resume.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows images in grid. Image downloading and caching is managed by Android Universal Image Loader library
 */
public class ImageGridActivity extends AbsListViewBaseActivity {


    DisplayImageOptions displayOptions;


    int itemNumber = 0;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the wakelock resource is 1, the screen stays on while this grid shows.
        if (getResources().getInteger(R.integer.wakelock) == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.ac_image_grid);

        // Cells show a placeholder while loading and fixed drawables for an empty URI or a failed
        // load. They use the memory and disk caches, honour EXIF orientation and decode as RGB_565
        // at 2 bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_on_loading)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        try {
            // A stored string that is not a JSON array throws JSONException, which is only logged,
            // leaving mItemsData at whatever it held before.
            mItemsData = new JSONArray(getKeyData(getApplicationContext(), "itemsData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listView = (GridView) findViewById(R.id.myGrid);
        // setRotationY exists only from Honeycomb on, so older devices skip the mirroring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (getResources().getInteger(R.integer.mPlaceRTL) == 1) {
                listView.setRotationY(180);
            }
        }
        listView.setAdapter(new ImageAdapter(this));
        listView.setOnItemClickListener(new ImageGridItemClickListener(ImageGridActivity.this));


        AdView mAdView = (AdView) findViewById(R.id.mainBannerAd);
        // The device id in the testDevice string is registered as a test device for the banner.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.testDevice))
                .build();
        mAdView.loadAd(adRequest);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are reported in onStart and onStop, so each visible span is a matched
        // pair.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    final void openPagerAt(int position) {
        Intent intent = new Intent(ImageGridActivity.this, ImagePagerActivity.class);
        // The position travels under the same extra key the favorites grid uses for its pager.
        intent.putExtra("gm.recipe.urdutotke.universalimageloader.IMAGE_POSITION", position);
        startActivity(intent);
    }

    /**
     * Grid adapter. It keeps the activity for its inflater, resources, imageLoader, displayOptions
     * and itemNumber.
     */
    public static class ImageAdapter
    extends BaseAdapter {
        final ImageGridActivity gridActivity;

        public ImageAdapter(ImageGridActivity imageGridActivity) {
             this.gridActivity = imageGridActivity;
        }

        @Override
        public int getCount() {
            return Common.mItemsData.length();
        }

        @Override
        public Object getItem(int position) {
            // getItem always returns null, and each item's id is its position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public View getView(int position, View view, ViewGroup parent) {
            ImageGridViewHolder imageGridViewHolder;
            // Only a new cell is inflated and searched for its child views; a recycled cell gets
            // its holder back from the tag.
            if (view == null) {
                view = this.gridActivity.getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
                imageGridViewHolder = new ImageGridViewHolder();
                assert view != null;
                imageGridViewHolder.imageView = (ImageView)view.findViewById(R.id.image);
                imageGridViewHolder.progressBar = (ProgressBar)view.findViewById(R.id.progress);
                imageGridViewHolder.textView = (TextView)view.findViewById(R.id.text);
                view.setTag(imageGridViewHolder);
            } else {
                imageGridViewHolder = (ImageGridViewHolder)view.getTag();
            }
            // When mPlaceRTL is 1, each cell is turned 180° about Y.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Set on every bind, so recycled cells stay rotated too.
                if (this.gridActivity.getResources().getInteger(R.integer.mPlaceRTL) == 1) {
                    view.setRotationY(180.0f);
                }
            }
            // The label number counts up when appsort equals "asc", ignoring case, and
            // down otherwise. With 12 items, position 0 shows 1 ascending or 12 descending. The shared
            // itemNumber field is overwritten on every call.
            if (this.gridActivity.getResources().getString(R.string.appsort).equalsIgnoreCase("asc")) {
                this.gridActivity.itemNumber = position + 1;
            } else {
                this.gridActivity.itemNumber = Common.mItemsData.length() - position;
            }
            // Numbers of 9 or less get a leading zero: position 4 ascending gives 5, shown as "
            // 05"; with 30 items descending, position 0 shows " 30".
            imageGridViewHolder.textView.setText(this.gridActivity.getResources().getString(R.string.item_label) + " "
                    + (this.gridActivity.itemNumber > 9 ? this.gridActivity.itemNumber : "0" + this.gridActivity.itemNumber));
            try {
                // A missing entry or "src" key throws JSONException, which is only logged, so that
                // cell's image is not requested.
                String url = Common.mItemsData.getJSONObject(position).getString("src");
                // Both listeners receive this adapter and the cell's holder, so loading feedback
                // goes to the cell being bound.
                this.gridActivity.imageLoader.displayImage(url, imageGridViewHolder.imageView, this.gridActivity.displayOptions, new ImageGridImageListener(this, imageGridViewHolder), new ImageGridProgressListener(this, imageGridViewHolder));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }

    }
}
