/*
 * Reads ImageListActivity's categories array on every call instead of copying it, so the count and
 * the rows follow whatever array the activity holds at that moment.
 */
package gm.shayari.urdustatus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row a category of activity.categories: its name and image.
 */
class ItemListAdapter extends BaseAdapter {
	final ImageListActivity activity;

	ItemListAdapter ( ImageListActivity activity_ ) {
		this.activity = activity_;
	}

	@Override
	public int getCount() {
		return activity.categories.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null for an index outside the array or an entry that is not an
		// object.
		return activity.categories.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is; a new one is inflated only when the list offers none.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.item_list_image, parent, false);
		}
		// A missing name or image key throws JSONException, which is printed, and the row is
		// returned as far as it was filled.
		try {
			JSONObject category = activity.categories.getJSONObject(position);
			((TextView) view.findViewById(R.id.text)).setText(category.getString("name"));
			activity.imageLoader.displayImage(category.getString("image"), (ImageView) view.findViewById(R.id.image), activity.displayOptions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
