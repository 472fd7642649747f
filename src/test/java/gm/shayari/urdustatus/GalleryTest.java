/*
 * Robolectric tests of the image screens: the item grid, the image pager with its menu and
 * interstitial pacing, and the favorites grid and pager. Each test stores item JSON under the
 * itemsData key, or in the database, before building a screen, because the screens read their
 * items at creation. Image URLs are built on the configured service URL, and StandIn.server() is
 * called before each test. Loads complete asynchronously, so tests wait with StandIn.waitFor on a
 * condition before asserting.
 */
package gm.shayari.urdustatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Intent extra key for the item position: the grid writes the tapped position under it and the
     * pagers read it to choose their first page.
     */
    private static final String POSITION = "gm.recipe.urdutotke.universalimageloader.IMAGE_POSITION";

    @Before
    public void startStandIn() throws Exception {
        StandIn.server();
    }

    /** Items as the content service gives them, each showing one of the stand-in's images. */
    private static JSONArray items(int count, String... images) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.service_url) + "images/";
        JSONArray items = new JSONArray();
        // Example: items(6, "1.png?pager", "2.png?pager") gives items 0 and 1 those names and
        // items 2 to 5 the cycle i % 4 + 1, that is 3.png, 4.png, 1.png, 2.png.
        for (int i = 0; i < count; i++) {
            // Item i has item_id 100 + i and order i + 1; tests compare favorites by this id, e.g.
            // 102 for position 2.
            items.put(new JSONObject().put("item_id", 100 + i).put("application_id", 1).put("category_id", 0)
                    .put("parent_id", 0).put("title", "Item " + i).put("type", "image").put("src_type", "url")
                    .put("src", base + (i < images.length ? images[i] : (i % 4 + 1) + ".png"))
                    .put("access_count", 0).put("download_count", 0).put("like_count", 0).put("file_size", 115)
                    .put("count_child", 0).put("order", i + 1));
        }
        return items;
    }

    private static ImagePagerActivity pagerAt(JSONArray items, int position) {
        // Stored before setup, since the pager reads itemsData while it is created; the intent
        // carries only the position.
        Common.setKeyData(RuntimeEnvironment.getApplication(), items.toString(), "itemsData");
        Intent intent = new Intent().putExtra(POSITION, position);
        return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
    }

    private static int page(android.app.Activity activity) {
        // Returns the adapter index, not the visual slot: pages run right to left, so position 0
        // of six items is page 5.
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    /** The image of the page on screen: the page whose left edge is the pager's scroll position. */
    private static ImageView shownImage(android.app.Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager places pages side by side at multiples of its width and scrolls to one, so
            // the child whose left edge equals scrollX is in view; offscreen neighbours are
            // children too, so the child index alone does not tell.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.image);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static void grantStorage(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private static void saveFavorites(JSONArray items) throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        for (int i = 0; i < items.length(); i++) {
            db.saveFavorite(1, items.getJSONObject(i));
        }
    }

    /**
     * Three items give three cells; cell 1 reads Status 02, its position plus one zero-padded,
     * each cell is turned 180 degrees about Y, and tapping it starts the pager with position 1.
     */
    @Test
    public void gridNumbersItsCellsAndOpensThePagerAtTheTappedOne() throws Exception {
        Common.setKeyData(RuntimeEnvironment.getApplication(), items(3).toString(), "itemsData");
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.myGrid);
        assertEquals(3, grid.getAdapter().getCount());
        final View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Status 02", ((TextView) cell.findViewById(R.id.text)).getText().toString());
        assertEquals(180f, cell.getRotationY(), 0f);
        // The progress view goes when the cell's image load ends, so the load is over before the
        // tap.
        StandIn.waitFor(() -> cell.findViewById(R.id.progress).getVisibility() == View.GONE);

        grid.performItemClick(cell, 1, 1);
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra(POSITION, -1));
    }

    /**
     * Six items opened at position 0: right to left gives page 5 (6 - 1 - 0), and the pager builds
     * page 5 and its neighbour 4 first.
     */
    @Test
    public void pagerOpensAtTheTappedItemSwipesAndPacesInterstitials() throws Exception {
        // Images no other test has loaded arrive after the first layout.
        final JSONArray items = items(6, "1.png?pager", "2.png?pager");
        // The controller exists before the items are stored; onCreate runs only in setup below,
        // and reads them then.
        ActivityController<ImagePagerActivity> controller = Robolectric.buildActivity(ImagePagerActivity.class,
                new Intent().putExtra(POSITION, 0));
        Common.setKeyData(RuntimeEnvironment.getApplication(), items.toString(), "itemsData");
        final ImagePagerActivity pager = controller.setup().get();
        // Right to left: the first item is the last page.
        assertEquals(5, page(pager));
        // All three actions show at once: share, set as wallpaper, and action_app_more_info, which
        // adds to favorites in this pager.
        Menu menu = shadowOf(pager).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_menu_share).isVisible());
        assertTrue(menu.findItem(R.id.action_menu_set_wallpaper).isVisible());
        assertTrue(menu.findItem(R.id.action_app_more_info).isVisible());

        // Pages 5 and 4 load: the second completed image loads the next interstitial.
        StandIn.waitFor(() -> pager.loadedImageCount == 2);
        // The page on screen is built first; its image is fitted to it once loaded.
        assertFalse(shownImage(pager).getImageMatrix().isIdentity());
        final boolean[] opened = new boolean[1];
        // setAdListener replaces the pager's listener, so from here the test sees onAdOpened and
        // no reload follows a close.
        pager.pagerInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                opened[0] = true;
            }
        });
        // Swiping builds page 3, whose image is the third: the interstitial shows.
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(4);
        // The count reaching 3 is the load that shows the interstitial, so opened[0] is already
        // true.
        StandIn.waitFor(() -> pager.loadedImageCount == 3);
        assertTrue(opened[0]);
        assertEquals(4, page(pager));
        assertFalse(shownImage(pager).getImageMatrix().isIdentity());

        // recreate rebuilds the activity from its saved state: the page is 4, not page 5 from the
        // intent's position 0, so the saved page wins over the extra.
        ImagePagerActivity restored = controller.recreate().get();
        assertEquals(4, page(restored));
    }

    /**
     * Pager at position 2 of three: two adds save one row, and that row is item 2, id 102.
     */
    @Test
    public void addToFavoritesSavesTheShownItemOnce() throws Exception {
        JSONArray items = items(3);
        final ImagePagerActivity pager = pagerAt(items, 2);
        StandIn.waitFor(() -> pager.imageLoaded);
        shadowOf(pager).clickMenuItem(R.id.action_app_more_info);
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        shadowOf(pager).clickMenuItem(R.id.action_app_more_info);
        assertEquals("Already in your Favorites", ShadowToast.getTextOfLatestToast());
        // One row after two clicks shows the second add saved nothing.
        JSONArray favorites = pager.databaseHandler.fetchFavorites(1, "", 0, 0);
        assertEquals(1, favorites.length());
        assertEquals(items.getJSONObject(2).getInt("item_id"), favorites.getJSONObject(0).getInt("item_id"));
    }

    /**
     * Share writes the shown image as UrduStatus.jpg and offers its file URI through a chooser
     * wrapping ACTION_SEND; the file must be non-empty.
     */
    @Test
    public void shareSavesTheImageAndOffersItsUri() throws Exception {
        grantStorage(true);
        final ImagePagerActivity pager = pagerAt(items(3), 1);
        StandIn.waitFor(() -> pager.imageLoaded);
        shadowOf(pager).clickMenuItem(R.id.action_menu_share);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("UrduStatus.jpg", image.getLastPathSegment());
        assertTrue(new File(image.getPath()).length() > 0);

        // The image is already loaded, so this toast comes from the connectivity check, not a load
        // failure.
        StandIn.goOffline();
        shadowOf(pager).clickMenuItem(R.id.action_menu_share);
        assertEquals(Common.mNoteInternetConnect, ShadowToast.getTextOfLatestToast());
    }

    /**
     * With storage denied, share explains in a toast and requests WRITE_EXTERNAL_STORAGE; the
     * answer is then fed back by hand.
     */
    @Test
    public void shareWithoutThePermissionAsksForIt() throws Exception {
        grantStorage(false);
        final ImagePagerActivity pager = pagerAt(items(3), 1);
        StandIn.waitFor(() -> pager.imageLoaded);
        shadowOf(pager).clickMenuItem(R.id.action_menu_share);
        assertTrue(ShadowToast.showedToast(pager.getString(R.string.permission_details)));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(pager).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is delivered straight to the handler inherited from Common, which toasts the
        // reject message.
        pager.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(pager.getString(R.string.permission_reject_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsWallpaperOffersThePageImage() throws Exception {
        grantStorage(true);
        final ImagePagerActivity pager = pagerAt(items(3), 0);
        StandIn.waitFor(() -> pager.imageLoaded);
        shadowOf(pager).clickMenuItem(R.id.action_menu_set_wallpaper);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("2.jpg", attach.getData().getLastPathSegment());

        // A folder in the file's place makes the save fail.
        new File(attach.getData().getPath()).delete();
        // After the delete, mkdirs leaves a directory at the very path the next save writes its
        // file to.
        new File(attach.getData().getPath()).mkdirs();
        shadowOf(pager).clickMenuItem(R.id.action_menu_set_wallpaper);
        assertEquals("Error : Cannot set as Wallpaper :( ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With an empty database the favorites grid toasts and finishes itself during setup.
     */
    @Test
    public void favoritesGridWithNoFavoritesCloses() {
        FavoriteGridActivity grid = Robolectric.buildActivity(FavoriteGridActivity.class).setup().get();
        assertEquals("No favorites found", ShadowToast.getTextOfLatestToast());
        assertTrue(grid.isFinishing());
    }

    /**
     * Round trip: main's favorites button opens the grid, tapping cell 0 opens the favorite pager,
     * removing the shown favorite finishes the pager, and resuming the grid relists the one left.
     */
    @Test
    public void favoritePagerRemovesTheShownFavoriteAndTheGridRelists() throws Exception {
        JSONArray items = items(2, "3.png?favorite", "4.png?favorite");
        saveFavorites(items);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageView2).performClick();
        Intent favorites = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteGridActivity.class.getName(), favorites.getComponent().getClassName());
        ActivityController<FavoriteGridActivity> gridController = Robolectric.buildActivity(FavoriteGridActivity.class, favorites).setup();
        FavoriteGridActivity grid = gridController.get();
        GridView cells = grid.findViewById(R.id.myGrid);
        assertEquals(2, cells.getAdapter().getCount());
        cells.performItemClick(null, 0, 0);
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(FavoritePagerActivity.class.getName(), open.getComponent().getClassName());
        // Paused now so the resume below is a real resume, after which the relisted count is
        // checked.
        gridController.pause();

        final FavoritePagerActivity pager = Robolectric.buildActivity(FavoritePagerActivity.class, open).setup().get();
        // Two favorites at position 0: right to left gives page 1 (2 - 1 - 0).
        assertEquals(1, page(pager));
        // Both pages' images have loaded.
        StandIn.waitFor(() -> pager.loadedImageCount == 2);
        assertFalse(shownImage(pager).getImageMatrix().isIdentity());
        // In the favorite pager this menu id removes the shown favorite.
        shadowOf(pager).clickMenuItem(R.id.action_save_to_sd);
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(pager.isFinishing());

        gridController.resume();
        // Only item 1, id 101, remains, renumbered Status 01, and the shared Common.mItemsData now
        // holds it first.
        assertEquals(1, cells.getAdapter().getCount());
        assertEquals("Status 01", ((TextView) cells.getAdapter().getView(0, null, cells).findViewById(R.id.text)).getText().toString());
        assertEquals(items.getJSONObject(1).getInt("item_id"), Common.mItemsData.getJSONObject(0).getInt("item_id"));
    }

    /**
     * A missing image toasts the failure's reason and the menu actions refuse until an image
     * loads; offline, the favorite pager toasts the connection note and stays open when asked to
     * remove.
     */
    @Test
    public void pagerLoadFailuresAreToastedByReasonAndLeaveTheMenuWaiting() throws Exception {
        ImagePagerActivity pager = pagerAt(items(1, "missing-1.png"), 0);
        StandIn.waitFor(() -> ShadowToast.showedToast("Input/Output error"));
        shadowOf(pager).clickMenuItem(R.id.action_app_more_info);
        assertEquals("Image not Loaded, Please try again ...", ShadowToast.getTextOfLatestToast());

        saveFavorites(items(1, "missing-2.png"));
        // Offline before the favorite pager is built, so its first load fails for want of a
        // connection.
        StandIn.goOffline();
        FavoritePagerActivity favorites = Robolectric.buildActivity(FavoritePagerActivity.class,
                new Intent().putExtra(POSITION, 0)).setup().get();
        StandIn.waitFor(() -> ShadowToast.showedToast(Common.mNoteInternetConnect));
        shadowOf(favorites).clickMenuItem(R.id.action_save_to_sd);
        assertEquals("Image not Loaded, Please try again ...", ShadowToast.getTextOfLatestToast());
        assertFalse(favorites.isFinishing());
    }

    /**
     * The grid, unlike the pagers, shows no toast when an offline load fails; it only hides the
     * cell's progress view.
     */
    @Test
    public void gridLoadFailuresStaySilentOffline() throws Exception {
        Common.setKeyData(RuntimeEnvironment.getApplication(), items(1, "missing-3.png").toString(), "itemsData");
        StandIn.goOffline();
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.myGrid);
        final View cell = grid.getAdapter().getView(0, null, grid);
        StandIn.waitFor(() -> cell.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
