package gm.shayari.urdustatus;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;

/**
 * Grid cells for the item list. It reads Common.mItemsData directly, so the count and content
 * follow that field at draw time.
 */
public class ImageGridActivity$ImageAdapter
extends BaseAdapter {
    final ImageGridActivity gridActivity;

    public ImageGridActivity$ImageAdapter(ImageGridActivity imageGridActivity) {
         this.gridActivity = imageGridActivity;
    }

    @Override
    public int getCount() {
        return Common.mItemsData.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object, so callers work only with the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @TargetApi(value=11)
    public View getView(int position, View view, ViewGroup parent) {
        ImageGridViewHolder imageGridViewHolder;
        // A recycled cell reuses the holder stored in its tag, so the lookups run only once per
        // inflated view.
        if (view == null) {
            view = this.gridActivity.getLayoutInflater().inflate(2130903071, parent, false);
            imageGridViewHolder = new ImageGridViewHolder();
            assert view != null;
            imageGridViewHolder.imageView = (ImageView)view.findViewById(2131427377);
            imageGridViewHolder.progressBar = (ProgressBar)view.findViewById(2131427433);
            imageGridViewHolder.textView = (TextView)view.findViewById(2131427432);
            view.setTag(imageGridViewHolder);
        } else {
            imageGridViewHolder = (ImageGridViewHolder)view.getTag();
        }
        // When the integer resource is 1, each cell is turned 180° about Y.
        if (Build.VERSION.SDK_INT >= 11) {
            if (this.gridActivity.getResources().getInteger(2131492872) == 1) {
                view.setRotationY(180.0f);
            }
        }
        // The label number counts up when the string resource equals "asc", ignoring case, and
        // down otherwise. With 12 items, position 0 shows 1 ascending or 12 descending. The shared
        // itemNumber field is overwritten on every call.
        if (this.gridActivity.getResources().getString(2131099739).equalsIgnoreCase("asc")) {
            this.gridActivity.itemNumber = position + 1;
        } else {
            this.gridActivity.itemNumber = Common.mItemsData.length() - position;
        }
        // Numbers below 10 get a leading zero: 7 shows "07" and 12 shows "12".
        imageGridViewHolder.textView.setText(this.gridActivity.getResources().getString(2131099726) + " "
                + (this.gridActivity.itemNumber > 9 ? this.gridActivity.itemNumber : "0" + this.gridActivity.itemNumber));
        try {
            String url = Common.mItemsData.getJSONObject(position).getString("src");
            this.gridActivity.imageLoader.displayImage(url, imageGridViewHolder.imageView, this.gridActivity.displayOptions, new ImageGridImageListener(this, imageGridViewHolder), new ImageGridProgressListener(this, imageGridViewHolder));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

}
