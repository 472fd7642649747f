/*
 * Forwards a tap on the image grid to the activity, which opens the pager at the tapped cell's
 * position.
 */
package gm.shayari.urdustatus;

import android.view.View;
import android.widget.AdapterView;

class ImageGridItemClickListener implements AdapterView.OnItemClickListener {
	final ImageGridActivity activity;

	ImageGridItemClickListener ( ImageGridActivity a ) {
		this.activity = a;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		this.activity.openPagerAt(position);
	}
}
