/*
 * One static list per process, shared by every user of the class and lasting until the process
 * ends.
 */
package gm.shayari.urdustatus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Items kept in memory while the category list is open.
 */
class ItemCache {
	static final ArrayList<JSONObject> items = new ArrayList<JSONObject>();
}
