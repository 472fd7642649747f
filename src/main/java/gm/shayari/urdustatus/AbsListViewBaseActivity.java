/*
 * Adds one field for the screen's AbsListView on top of BaseActivity.
 */
package gm.shayari.urdustatus;

import android.widget.AbsListView;

/**
 * Base of the grid and list screens.
 */
public class AbsListViewBaseActivity extends BaseActivity {

	protected AbsListView listView;
}
