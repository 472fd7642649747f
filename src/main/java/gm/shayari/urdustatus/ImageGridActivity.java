package gm.shayari.urdustatus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;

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

        if (getResources().getInteger(R.integer.wakelock) == 1) {
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        setContentView(R.layout.ac_image_grid);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_on_loading)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // The grid shows the list stored under "itemsData". If that text is not valid JSON,
        // mItemsData keeps its previous value.
        try {
            mItemsData = new JSONArray(getKeyData(getApplicationContext(), "itemsData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listView = (GridView) findViewById(R.id.myGrid);
        // When mPlaceRTL is 1, the whole grid is mirrored about Y. The adapter turns each cell
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (getResources().getInteger(R.integer.mPlaceRTL) == 1) {
                listView.setRotationY(180);
            }
        }
        ((GridView) listView).setAdapter(new ImageGridActivity$ImageAdapter(this));
        listView.setOnItemClickListener(new ImageGridItemClickListener(ImageGridActivity.this));


        AdView mAdView = (AdView) findViewById(R.id.mainBannerAd);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.testDevice))
                .build();
        mAdView.loadAd(adRequest);
    }


    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    /**
     * The extra key must match the one ImagePagerActivity reads. The grid position is passed
     * unchanged.
     */
    final void openPagerAt(int position) {
        Intent intent = new Intent(ImageGridActivity.this, ImagePagerActivity.class);
        intent.putExtra("gm.recipe.urdutotke.universalimageloader.IMAGE_POSITION", position);
        startActivity(intent);
    }
}
