/*
 * Forwards a tap on the favorites grid to the activity, which opens the pager at the tapped cell's
 * position.
 */
package gm.shayari.urdustatus;

import android.view.View;
import android.widget.AdapterView;

class FavoriteGridItemClickListener implements AdapterView.OnItemClickListener {
	final FavoriteGridActivity activity;

	FavoriteGridItemClickListener ( FavoriteGridActivity a ) {
		this.activity = a;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		this.activity.openPagerAt(position);
	}
}
