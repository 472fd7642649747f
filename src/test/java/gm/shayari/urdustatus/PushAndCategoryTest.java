package gm.shayari.urdustatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushAndCategoryTest {
    private Application app;
    private String images;

    @Before
    public void startStandIn() throws Exception {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        images = app.getString(R.string.service_url) + "images/";
    }

    /** Delivers a push message as the system does: to the manifest's receiver, then its service. */
    private Notification deliver(Intent message) {
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, work).create().get().onHandleIntent(work);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    @Test
    public void startRegistersForPushOnceAndSendsTheId() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitFor(() -> Common.getKeyData(app, "registration_id") != null);
        String id = Common.getKeyData(app, "gcmregkey");
        assertEquals(id, Common.getKeyData(app, "registration_id"));
        assertTrue(id.startsWith(app.getString(R.string.gcm_sender_id)));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(next.gcmRegisterTask);
        assertEquals(id, next.mAndroidID);
    }

    @Test
    public void pushMessagePostsTheNotificationAndStoresIt() throws Exception {
        Notification shown = deliver(new Intent().putExtra("title", "Naya status").putExtra("message", "Dekhiye")
                .putExtra("link", "https://example.org/new").putExtra("image", images + "1.png")
                .putExtra("remove_cache", "1"));
        assertEquals("Naya status", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dekhiye", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("true", Common.getKeyData(app, "notify"));
        assertEquals("Naya status", Common.getKeyData(app, "notify_title"));
        assertEquals("Dekhiye", Common.getKeyData(app, "notify_message"));
        assertEquals("https://example.org/new", Common.getKeyData(app, "send_to_link"));
        assertEquals(images + "1.png", Common.getKeyData(app, "notify_image"));
        assertEquals("true", Common.getKeyData(app, "remove_cache"));
    }

    @Test
    public void pushMessageWithoutAnImageKeepsTheText() throws Exception {
        Notification shown = deliver(new Intent().putExtra("title", "Jumma").putExtra("message", "Mubarak"));
        assertEquals("Mubarak", shown.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertNull(shown.extras.get(Notification.EXTRA_PICTURE));
        assertNull(Common.getKeyData(app, "notify_image"));
        assertNull(Common.getKeyData(app, "remove_cache"));
        assertEquals("true", Common.getKeyData(app, "notify"));
    }

    @Test
    public void errorAndDeletedTypesPostTheirOwnNoticeAndEmptyExtrasNone() {
        Notification shown = deliver(new Intent().putExtra("message_type", "send_error").putExtra("from", "x"));
        assertEquals("Send error", shown.extras.getString(Notification.EXTRA_TITLE));
        shown = deliver(new Intent().putExtra("message_type", "deleted_messages").putExtra("from", "x"));
        assertEquals("Deleted messages on server", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNull(Common.getKeyData(app, "notify"));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        assertNull(deliver(new Intent().putExtras(new Bundle())));
    }

    @Test
    public void pendingNotificationShowsOnceAndOkOpensItsLink() throws Exception {
        JSONArray items = new JSONArray(
                "[{item_id:1,application_id:1,category_id:0,parent_id:0,title:'a',type:'image',src_type:'url',"
                + "src:'" + images + "1.png',access_count:0,download_count:0,like_count:0,file_size:1,"
                + "count_child:0,order:1}]");
        DatabaseHandler db = new DatabaseHandler(app);
        db.saveItems(1, items);
        db.saveFavorite(1, items.getJSONObject(0));
        Common.setKeyData(app, "true", "notify");
        Common.setKeyData(app, "Naya status", "notify_title");
        Common.setKeyData(app, "Dekhiye", "notify_message");
        Common.setKeyData(app, "https://example.org/new", "send_to_link");
        Common.setKeyData(app, images + "2.png", "notify_image");
        Common.setKeyData(app, "true", "remove_cache");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Naya status", shadowOf(dialog).getTitle());
        // The dialog theme has a title bar that shows it.
        assertEquals("Naya status", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        assertEquals("Dekhiye", ((TextView) dialog.findViewById(R.id.notify_message)).getText().toString());
        StandIn.waitFor(() -> dialog.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertEquals(0, main.databaseHandler.itemsCount(1, -1));
        assertEquals(1, main.databaseHandler.favoritesCount(1, -1));

        dialog.findViewById(R.id.ok_button1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("Browse to update new data", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("https://example.org/new"), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
        for (String key : new String[] {"notify", "notify_title", "notify_message", "send_to_link", "notify_image", "remove_cache"}) {
            assertNull(key, Common.getKeyData(app, key));
        }

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pendingNotificationDismissKeepsTheData() throws Exception {
        Common.setKeyData(app, "true", "notify");
        Common.setKeyData(app, "Jumma", "notify_title");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.databaseHandler.saveCats(new JSONArray("[{category_id:7,application_id:1,parent_id:0,name:'Eid',"
                + "type:'static',image:'',count_child:0,order:1}]"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dismiss_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, main.databaseHandler.catsCount(1));
        assertNull(Common.getKeyData(app, "notify"));
    }

    private ImageListActivity categoryList(String categories) {
        Common.setKeyData(app, categories, "catData");
        return Robolectric.buildActivity(ImageListActivity.class).setup().get();
    }

    private String category(int id, String name, String image) {
        return "{category_id:" + id + ",application_id:1,parent_id:0,name:'" + name + "',type:'static',"
                + "image:'" + images + image + "',count_child:0,order:1}";
    }

    @Test
    public void categoryListOpensACategoryFetchedThenLocally() throws Exception {
        // The first screen of its process: nothing has set up the image loader.
        ImageLoader.getInstance().destroy();
        final ImageListActivity list = categoryList("[" + category(7, "Eid", "4.png") + "," + category(8, "Barish", "1.png") + "]");
        ListView rows = list.findViewById(android.R.id.list);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Eid", ((TextView) row.findViewById(R.id.text)).getText().toString());
        final android.widget.ImageView image = row.findViewById(R.id.image);
        final android.graphics.drawable.Drawable loading = image.getDrawable();
        StandIn.waitFor(() -> image.getDrawable() != loading);

        rows.performItemClick(row, 0, 0);
        StandIn.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent pager = shadowOf(list).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        JSONArray items = new JSONArray(Common.getKeyData(app, "itemsData"));
        assertEquals(1, items.length());
        assertEquals(7, items.getJSONObject(0).getInt("category_id"));

        StandIn.goOffline();
        rows.performItemClick(row, 0, 0);
        assertEquals(ImagePagerActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 1, 1);
        assertEquals(Common.mNoteInternetConnect, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        ItemCache.items.add(new JSONObject());
        list.onBackPressed();
        assertTrue(ItemCache.items.isEmpty());
        assertTrue(list.isFinishing());
    }

    @Test
    public void categoryListToastsAnErrorReply() throws Exception {
        ImageListActivity list = categoryList("[" + category(99, "Gone", "1.png") + "]");
        ListView rows = list.findViewById(android.R.id.list);
        rows.performItemClick(null, 0, 0);
        StandIn.waitFor(() -> ShadowToast.showedToast("Category not found"));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void categoryListShowsItsInterstitialTwoSecondsAfterLoading() {
        ImageListActivity list = categoryList("[]");
        assertEquals(list.getString(R.string.message_wait_2secs), ShadowToast.getTextOfLatestToast());
        assertTrue(list.interstitialAd.isLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(list.interstitialAd.isLoaded());
        assertEquals(0, list.mIsInterstitialActive);
    }
}
