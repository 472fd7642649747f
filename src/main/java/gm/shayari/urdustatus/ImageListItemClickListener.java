/*
 * Turns a tap on the category list into browsing: the JSON category at the tapped position
 * supplies the category_id passed to browseItems.
 */
package gm.shayari.urdustatus;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

class ImageListItemClickListener implements AdapterView.OnItemClickListener {
	final ImageListActivity activity;

	ImageListItemClickListener ( ImageListActivity activity_ ) {
		this.activity = activity_;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		JSONObject category;
		try {
			category = activity.categories.getJSONObject(position);
			activity.browseItems(category.getInt("category_id"));
		} catch (JSONException e) {
			// A position beyond the array or a missing or non-integer category_id is logged, and
			// the tap then does nothing.
			e.printStackTrace();
		}
	}
}
