/*
 * Caches categories, items and favorites from JSON in a local SQLite database and reads them back
 * as JSON arrays. JSON arrays go through saveCats and saveItems, and single objects through
 * saveFavorite, into ContentValues inserts. fetchCats, fetchItems and fetchFavorites run the
 * matching search method, walk its cursor and rebuild JSONObjects, nesting child items under a
 * childs key. Items form a tree in which a row's parent_id holds its parent's item_id, and both
 * saving and fetching follow that tree recursively. Inserts, deletes, table drops and searches
 * share one database handle opened at construction, while the count methods ask the helper for a
 * readable database each time.
 */
package gm.shayari.urdustatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Column list spliced into CREATE TABLE for item by onCreate and clearDb. The column id is the
     * autoincrement local key, which the searches alias as _id. The columns item_id and parent_id
     * link a child row to its parent's item_id. The favorite list repeats the same columns, so a
     * saved item can be copied field for field.
     */
    public static final String CREATE_ITEM_FIELDS = "`id`\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "`item_id`\tINTEGER NOT NULL DEFAULT 0," +
            "`parent_id`\tINTEGER NOT NULL DEFAULT 0," +
            "`application_id`\tINTEGER NOT NULL DEFAULT 0," +
            "`title`\tTEXT NOT NULL DEFAULT ''," +
            "`category_id`\tINTEGER NOT NULL DEFAULT 0," +
            "`type`\tINTEGER NOT NULL DEFAULT 'image'," +
            "`src_type`\tINTEGER NOT NULL DEFAULT 'src'," +
            "`src`\tINTEGER NOT NULL DEFAULT ''," +
            "`download_count`\tINTEGER NOT NULL DEFAULT 0," +
            "`like_count`\tINTEGER NOT NULL DEFAULT 0," +
            "`access_count`\tINTEGER NOT NULL DEFAULT 0," +
            "`file_size`\tINTEGER NOT NULL DEFAULT 0," +
            "`count_child`\tINTEGER NOT NULL DEFAULT 0," +
            "'order'\tINTEGER NOT NULL DEFAULT 0";               /* end of item*/

    public static final String TABLE_ITEM = "item";

    /**
     * Column name placed inside backticks in the ORDER BY of searchItems and searchFavorites.
     * Changing it reorders every later item or favorite fetch, and it must name a column of both
     * tables.
     */
    public String ORDER = "title";
    /**
     * Category counterparts of ORDER and SORT, read only by searchCats when it builds its query.
     */
    public String CAT_ORDER = "name";
    /**
     * Sort direction appended as is after the ORDER column for items and favorites, so it has to
     * be a valid SQL direction such as ASC or DESC.
     */
    public String SORT = "ASC";
    public String CAT_SORT = "ASC";

    public static final String CREATE_FAVORITE_FIELDS = "`id`\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "`item_id`\tINTEGER NOT NULL DEFAULT 0," +
            "`parent_id`\tINTEGER NOT NULL DEFAULT 0," +
            "`application_id`\tINTEGER NOT NULL DEFAULT 0," +
            "`title`\tTEXT NOT NULL DEFAULT ''," +
            "`category_id`\tINTEGER NOT NULL DEFAULT 0," +
            "`type`\tINTEGER NOT NULL DEFAULT 'image'," +
            "`src_type`\tINTEGER NOT NULL DEFAULT 'src'," +
            "`src`\tINTEGER NOT NULL DEFAULT ''," +
            "`download_count`\tINTEGER NOT NULL DEFAULT 0," +
            "`like_count`\tINTEGER NOT NULL DEFAULT 0," +
            "`access_count`\tINTEGER NOT NULL DEFAULT 0," +
            "`file_size`\tINTEGER NOT NULL DEFAULT 0," +
            "`count_child`\tINTEGER NOT NULL DEFAULT 0," +
            "'order'\tINTEGER NOT NULL DEFAULT 0";               /* end of favorite*/

    public static final String TABLE_FAVORITE = "favorite";

    /**
     * Category columns. The columns category_id and parent_id are stored as given in the saved
     * JSON and are separate from the local id key.
     */
    public static final String CREATE_CAT_FIELDS = "`id`\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "`category_id` INTEGER NOT NULL DEFAULT 0," +
            "`application_id`\tINTEGER NOT NULL DEFAULT 0," +
            "`parent_id`\tINTEGER NOT NULL DEFAULT 0," +
            "`type` TEXT NOT NULL DEFAULT 'static'," +
            "`name` TEXT NOT NULL DEFAULT ''," +
            "`image` TEXT NOT NULL DEFAULT ''," +
            "`count_child` INTEGER NOT NULL DEFAULT 0," +
            "'order'\tINTEGER NOT NULL DEFAULT 0";               /* end of category*/

    public static final String TABLE_CAT = "category";

    // opened once when the handler is created
    private SQLiteDatabase db = getWritableDb();

    public DatabaseHandler(Context context) {
        // The database file is named "db" at schema version 1. SQLiteOpenHelper calls onCreate
        // when the file is first opened and onUpgrade when this number is raised. The db field
        // initializer runs right after this super call, so the database is opened, and created if
        // needed, as soon as the handler is constructed.
        super(context, "db", null, 1);
    }

    /**
     * Counts by loading every matching row and taking the cursor's row count. Any non-zero
     * application_id, negative values included, adds the filter, while 0 counts all categories.
     */
    public int catsCount(int application_id) {
        String countQuery = "SELECT  * FROM " + TABLE_CAT;
        if (application_id != 0)
            countQuery += " WHERE application_id = '" + application_id + "'";
        Cursor cursor = getReadableDatabase().rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns how many favorite rows hold this item_id, so a result above 0 means the item is a
     * favorite. The other two ids narrow the match only when positive. Example: checkFavorite(0,
     * 4, 12) builds SELECT * FROM favorite WHERE item_id = '12' AND category_id = '4'.
     */
    public int checkFavorite(int application_id, int category_id, int item_id) {
        String countQuery = "SELECT * FROM " + TABLE_FAVORITE + " WHERE item_id = '" + item_id + "'";
        if (application_id > 0)
            countQuery += " AND application_id = '" + application_id + "'";
        if (category_id > 0)
            countQuery +=" AND category_id = '" + category_id + "'";
        Cursor cursor = getReadableDatabase().rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Rebuilds item and category as empty tables with the same schema, and leaves favorite
     * untouched, so saved favorites remain. saveCats and saveItems only append, so this is what
     * removes earlier rows before a fresh save.
     */
    public void clearDb() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_ITEM + "` (" + CREATE_ITEM_FIELDS + ");");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAT);
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_CAT + "` (" + CREATE_CAT_FIELDS + ");");
    }

    public int favoritesCount(int application_id, int category_id) {
        String countQuery;
        // A negative category_id counts across all categories. Any value of 0 or more filters on
        // that exact category_id, so 0 counts rows whose category_id is 0.
        if (category_id < 0)
            countQuery = "SELECT  * FROM " + TABLE_FAVORITE;
        else
            countQuery = "SELECT  * FROM " + TABLE_FAVORITE + " WHERE category_id = '" + category_id + "'";
        if (application_id > 0)
            countQuery += (category_id < 0 ? " WHERE" : " AND") + " application_id = '" + application_id + "'";
        Cursor cursor = getReadableDatabase().rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Runs searchCats and turns each row into a JSONObject, in the ORDER BY that searchCats
     * applied. Numeric columns are read as strings and parsed back with Integer.valueOf. A
     * JSONException on one row drops only that row, and an empty array is returned when nothing
     * matches.
     */
    public JSONArray fetchCats(String search, int application_id) {
        Cursor cursor = searchCats(search, application_id);
        JSONArray rows = new JSONArray();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                JSONObject category = new JSONObject();
                try {
                    // The column _id exists only because the search query selects id AS _id.
                    category.put("_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id"))));
                    category.put("application_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("application_id"))));
                    category.put("category_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("category_id"))));
                    category.put("parent_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("parent_id"))));
                    category.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    category.put("type", cursor.getString(cursor.getColumnIndex("type")));
                    category.put("image", cursor.getString(cursor.getColumnIndex("image")));
                    // The value is read from the column order and stored under the key 'order'
                    // with its quotes, so readers of this JSON must use that exact key.
                    category.put("'order'", Integer.valueOf(cursor.getString(cursor.getColumnIndex("order"))));
                    rows.put(category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return rows;
    }

    /**
     * Builds favorite rows the same way fetchItems builds item rows, with children nested under
     * childs.
     */
    public JSONArray fetchFavorites(int application_id, String search, int category_id, int parent_id) {
        Cursor cursor = searchFavorites(application_id, search, category_id, parent_id);
        JSONArray rows = new JSONArray();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                JSONObject item = new JSONObject();
                try {
                    item.put("_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id"))));
                    item.put("item_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("item_id"))));
                    item.put("application_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("application_id"))));
                    item.put("category_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("category_id"))));
                    item.put("parent_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("parent_id"))));
                    item.put("title", cursor.getString(cursor.getColumnIndex("title")));
                    item.put("type", cursor.getString(cursor.getColumnIndex("type")));
                    item.put("src_type", cursor.getString(cursor.getColumnIndex("src_type")));
                    item.put("src", cursor.getString(cursor.getColumnIndex("src")));
                    item.put("access_count", Integer.valueOf(cursor.getString(cursor.getColumnIndex("access_count"))));
                    item.put("download_count", Integer.valueOf(cursor.getString(cursor.getColumnIndex("download_count"))));
                    item.put("like_count", Integer.valueOf(cursor.getString(cursor.getColumnIndex("like_count"))));
                    item.put("count_child", Integer.valueOf(cursor.getString(cursor.getColumnIndex("count_child"))));
                    item.put("file_size", Integer.valueOf(cursor.getString(cursor.getColumnIndex("file_size"))));
                    item.put("order", Integer.valueOf(cursor.getString(cursor.getColumnIndex("order"))));

                    JSONArray childs = new JSONArray();
                    // Children are read from the item table, not from favorite, through fetchItems
                    // with this favorite's item_id as the parent_id. The same search and category
                    // filters apply, so a child that fails them is left out.
                    if (item.getInt("count_child") > 0) {
                        childs = fetchItems(application_id, search, category_id, Integer.valueOf(cursor.getString(cursor.getColumnIndex("item_id"))));
                    }

                    item.put("childs", childs);

                    rows.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return rows;
    }

    /**
     * Returns the items of one parent level, each with its descendants nested in childs. Example:
     * parent_id 0 returns rows whose parent_id is 0. Each of those rows with count_child above 0
     * then triggers a call for the rows whose parent_id equals its item_id. A negative parent_id
     * drops the parent filter.
     */
    public JSONArray fetchItems(int application_id, String search, int category_id, int parent_id) {
        Cursor cursor = searchItems(application_id, search, category_id, parent_id);
        JSONArray rows = new JSONArray();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                JSONObject item = new JSONObject();
                try {
                    item.put("_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id"))));
                    item.put("item_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("item_id"))));
                    item.put("application_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("application_id"))));
                    item.put("category_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("category_id"))));
                    item.put("parent_id", Integer.valueOf(cursor.getString(cursor.getColumnIndex("parent_id"))));
                    item.put("title", cursor.getString(cursor.getColumnIndex("title")));
                    item.put("type", cursor.getString(cursor.getColumnIndex("type")));
                    item.put("src_type", cursor.getString(cursor.getColumnIndex("src_type")));
                    item.put("src", cursor.getString(cursor.getColumnIndex("src")));
                    item.put("access_count", Integer.valueOf(cursor.getString(cursor.getColumnIndex("access_count"))));
                    item.put("download_count", Integer.valueOf(cursor.getString(cursor.getColumnIndex("download_count"))));
                    item.put("like_count", Integer.valueOf(cursor.getString(cursor.getColumnIndex("like_count"))));
                    item.put("count_child", Integer.valueOf(cursor.getString(cursor.getColumnIndex("count_child"))));
                    item.put("file_size", Integer.valueOf(cursor.getString(cursor.getColumnIndex("file_size"))));
                    item.put("order", Integer.valueOf(cursor.getString(cursor.getColumnIndex("order"))));

                    JSONArray childs = new JSONArray();
                    // Descent stops at rows whose count_child is 0. A parent with count_child
                    // above 0 but no saved children gets an empty childs array.
                    if (item.getInt("count_child") > 0) {
                        childs = fetchItems(application_id, search, category_id, Integer.valueOf(cursor.getString(cursor.getColumnIndex("item_id"))));
                    }

                    item.put("childs", childs);

                    rows.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return rows;
    }

    public SQLiteDatabase getReadableDb() {
        return this.getReadableDatabase();
    }

    /**
     * Returns the helper's getReadableDatabase(). The db field is initialised from this, and every
     * insert, delete and drop in this class uses that handle.
     */
    public SQLiteDatabase getWritableDb() {
        return this.getReadableDatabase();
    }

    /**
     * Same query shape as favoritesCount, run over item rows. The count comes from
     * cursor.getCount() over a full SELECT *.
     */
    public int itemsCount(int application_id, int category_id) {
        String countQuery;
        if (category_id < 0)
            countQuery = "SELECT  * FROM " + TABLE_ITEM;
        else
            countQuery = "SELECT  * FROM " + TABLE_ITEM + " WHERE category_id = '" + category_id + "'";
        if (application_id > 0)
            countQuery += (category_id < 0 ? " WHERE" : " AND") + " application_id = '" + application_id + "'";
        Cursor cursor = getReadableDatabase().rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade reuse these statements while the favorite table still
        // exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_ITEM + "` (" + CREATE_ITEM_FIELDS + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_FAVORITE + "` (" + CREATE_FAVORITE_FIELDS + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_CAT + "` (" + CREATE_CAT_FIELDS + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAT);
        onCreate(db);
    }

    public void removeFavorite(int application_id, int _id) {
        // Deletes by the local id key, which the fetch methods expose as _id, not by item_id. A
        // positive application_id further restricts the delete.
        String query = "DELETE FROM " + TABLE_FAVORITE + " WHERE id = '" + _id + "'";
        if (application_id > 0)
            query += " AND application_id = '" + application_id + "' ";
        query += ";";
        db.execSQL(query);
    }

    /**
     * Appends one category row per array element, and AUTOINCREMENT assigns the local id. Each
     * value is read as a string, and numeric fields are parsed with Integer.valueOf. An element
     * missing a key throws JSONException, which is logged and skips that element only.
     */
    public void saveCats(JSONArray cats) {
        if (cats.length() > 0) {
            for (int i = 0; i < cats.length(); i++) {
                ContentValues cv = new ContentValues();
                try {
                    JSONObject item = cats.getJSONObject(i);

                    cv.put("category_id", Integer.valueOf(item.getString("category_id")));
                    cv.put("application_id", Integer.valueOf(item.getString("application_id")));
                    cv.put("parent_id", Integer.valueOf(item.getString("parent_id")));
                    cv.put("name", item.getString("name"));
                    cv.put("type", item.getString("type"));
                    cv.put("image", item.getString("image"));
                    cv.put("count_child", Integer.valueOf(item.getString("count_child")));
                    cv.put("'order'", Integer.valueOf(item.getString("order")));
                    db.insert(TABLE_CAT, null, cv);
                    cv.clear();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserts one favorite row, mapping the item JSONObject field for field as saveItems does.
     * Calling it twice for the same item stores two rows, which checkFavorite would then count as
     * 2.
     */
    public void saveFavorite(int application_id, JSONObject item) {
        ContentValues cv = new ContentValues();
        try {
            cv.put("item_id", Integer.valueOf(item.getString("item_id")));
            cv.put("application_id", Integer.valueOf(item.getString("application_id")));
            cv.put("category_id", Integer.valueOf(item.getString("category_id")));
            cv.put("parent_id", Integer.valueOf(item.getString("parent_id")));
            cv.put("title", item.getString("title"));
            cv.put("type", item.getString("type"));
            cv.put("src_type", item.getString("src_type"));
            cv.put("src", item.getString("src"));
            cv.put("access_count", Integer.valueOf(item.getString("access_count")));
            cv.put("download_count", Integer.valueOf(item.getString("download_count")));
            cv.put("like_count", Integer.valueOf(item.getString("like_count")));
            cv.put("file_size", Integer.valueOf(item.getString("file_size")));
            // When count_child is absent, the column default of 0 applies.
            if (item.has("count_child"))
                cv.put("count_child", Integer.valueOf(item.getString("count_child")));
            cv.put("'order'", Integer.valueOf(item.getString("order")));
            db.insert(TABLE_FAVORITE, null, cv);

            cv.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts each item and then, depth first, the items in its childs array, so a parent row is
     * always written before its descendants.
     */
    public void saveItems(int application_id, JSONArray items) {
        if (items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
                ContentValues cv = new ContentValues();
                try {
                    JSONObject item = items.getJSONObject(i);

                    cv.put("item_id", Integer.valueOf(item.getString("item_id")));
                    cv.put("application_id", Integer.valueOf(item.getString("application_id")));
                    cv.put("category_id", Integer.valueOf(item.getString("category_id")));
                    cv.put("parent_id", Integer.valueOf(item.getString("parent_id")));
                    cv.put("title", item.getString("title"));
                    cv.put("type", item.getString("type"));
                    cv.put("src_type", item.getString("src_type"));
                    cv.put("src", item.getString("src"));
                    cv.put("access_count", Integer.valueOf(item.getString("access_count")));
                    cv.put("download_count", Integer.valueOf(item.getString("download_count")));
                    cv.put("like_count", Integer.valueOf(item.getString("like_count")));
                    cv.put("file_size", Integer.valueOf(item.getString("file_size")));
                    if (item.has("count_child"))
                        cv.put("count_child", Integer.valueOf(item.getString("count_child")));
                    cv.put("'order'", Integer.valueOf(item.getString("order")));
                    db.insert(TABLE_ITEM, null, cv);
                    cv.clear();
                    // Here count_child is read without a has() check. If it is missing, getString
                    // throws JSONException after the row is inserted, the catch logs it, and no
                    // children are saved for that item.
                    if (Integer.valueOf(item.getString("count_child")) > 0) {
                        saveItems(application_id, item.getJSONArray("childs"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a cursor already moved to its first row, with the local id aliased as _id so
     * fetchCats can read it.
     */
    public Cursor searchCats(String inputText, int application_id) {
        Cursor mCursor = null;
        String[] args = null;
        String query = "";
        // Filters are first collected as AND clauses, then placed after a leading condition (WHERE
        // 1=1 or the LIKE), so every clause can start with AND.
        if (application_id > 0) {
            query += " AND application_id = '" + application_id + "' ";
        }
        // An empty search string lists every category on either branch, because the pattern %%
        // matches any name. Other text is bound as a parameter wrapped in %, so 'sad' becomes
        // %sad%, a substring match.
        if (inputText == "") {
            query = "SELECT id as _id, * from " + TABLE_CAT + " WHERE 1=1 " + query + " ORDER BY `" + CAT_ORDER + "` " + CAT_SORT +";";
        } else {
            query = "SELECT id as _id, * from " + TABLE_CAT + " WHERE name LIKE ? " + query + " ORDER BY `" + CAT_ORDER + "` " + CAT_SORT +";";
            args = new String[]{"%" + inputText + "%"};
        }
        mCursor = db.rawQuery(query, args);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Builds the query the same way searchItems does, but over the favorite table.
     */
    public Cursor searchFavorites(int application_id, String inputText, int category_id, int parent_id) {
        Cursor mCursor = null;
        String[] args = null;
        String query = "";
        if (application_id > 0) {
            query += " AND application_id = '" + application_id + "' ";
        }
        if (category_id > 0) {
            query += " AND category_id = '" + category_id + "' ";
        }
        // A parent_id of 0 still adds the filter, and only a negative value leaves the parent
        // unconstrained.
        if (parent_id >= 0) {
            query += " AND parent_id = '" + parent_id + "' ";
        }
        if (inputText == "") {
            query = "SELECT id as _id, * from " + TABLE_FAVORITE + " WHERE 1=1 " + query + " ORDER BY `" + ORDER + "` " + SORT +";";
        } else {
            query = "SELECT id as _id, * from " + TABLE_FAVORITE + " WHERE title LIKE ? " + query + " ORDER BY `" + ORDER + "` " + SORT +";";
            args = new String[]{"%" + inputText + "%"};
        }
        mCursor = db.rawQuery(query, args);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Example with the default sort: searchItems(5, "", 0, 0) yields SELECT id as _id, * from item
     * WHERE 1=1 AND application_id = '5' AND parent_id = '0' ORDER BY `title` ASC. The category
     * filter is skipped because 0 is not above 0.
     */
    public Cursor searchItems(int application_id, String inputText, int category_id, int parent_id) {
        Cursor mCursor = null;
        String[] args = null;
        String query = "";
        if (application_id > 0) {
            query += " AND application_id = '" + application_id + "' ";
        }
        if (category_id > 0) {
            query += " AND category_id = '" + category_id + "' ";
        }
        if (parent_id >= 0) {
            query += " AND parent_id = '" + parent_id + "' ";
        }
        if (inputText == "") {
            query = "SELECT id as _id, * from " + TABLE_ITEM + " WHERE 1=1 " + query + " ORDER BY `" + ORDER + "` " + SORT +";";
        } else {
            query = "SELECT id as _id, * from " + TABLE_ITEM + " WHERE title LIKE ? " + query + " ORDER BY `" + ORDER + "` " + SORT +";";
            args = new String[]{"%" + inputText + "%"};
        }
        // Logs the finished SQL at error level under the tag query. The bound LIKE argument is not
        // part of this string.
        Log.e("query", query);
        mCursor = db.rawQuery(query, args);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

}
