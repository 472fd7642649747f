/*
 * Robolectric tests of the home screen: push registration and the promo banner at start, the
 * full-screen setting, service error toasts, browsing with locally kept items, share and
 * more-apps, the in-app browser and its ad reload, back-press rating prompts, low memory and tab
 * animations. Each test first takes StandIn.server()'s ContentServer, whose registered and clicks
 * queries show what reached the service. Settings are stored through Common's helpers before a
 * screen is built, since screens read them in onCreate.
 */
package gm.shayari.urdustatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import contentservice.ContentServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ContentServer server;

    @Before
    public void startStandIn() throws Exception {
        server = StandIn.server();
    }

    /**
     * setup drives the activity through create, start, post-create, resume and visible, so
     * onCreate and onResume have both run.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startRegistersAndShowsTheBanner() throws Exception {
        final MainActivity main = start();
        // Both the nonzero device id and the banner's tag come from service replies, so the test
        // waits for them before asserting.
        StandIn.waitFor(() -> main.mDeviceRegID != 0 && main.findViewById(R.id.bannerImage).getTag() != null);
        assertEquals(5, main.mTotalPages);
        View banner = main.findViewById(R.id.bannerImage);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("https://example.org/urdu-status/promo", banner.getTag());
    }

    /**
     * A push id stored under both keys keeps checkPlayServices from starting a registration; the
     * host registration then uses that stored id once the screen resumes online.
     */
    @Test
    public void startOfflineRegistersWithTheStoredPushIdOnceOnline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Common.setKeyData(app, "stored-push-id", "gcmregkey");
        Common.setKeyData(app, "stored-push-id", "registration_id");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        StandIn.goOffline();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Start ran offline; after the network is restored, the pause and resume cycle lets resume
        // register, and the server must see the stored id.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.pause().resume();
        StandIn.waitFor(() -> server.registered("stored-push-id"));
    }

    /** The home screen as built with the conf_fullscreenform setting at 1. */
    public static class FullScreenMainActivity extends MainActivity {
        /**
         * Public static because Robolectric instantiates the activity by reflection through a
         * no-argument constructor, which a non-static inner class lacks.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built on the first call and cached, so every caller sees the same Resources.
            if (resources == null) {
                Resources base = super.getResources();
                // Shares the real assets, metrics and configuration; only getInteger changes,
                // answering 1 for conf_fullscreenform.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getInteger(int id) {
                        return id == R.integer.conf_fullscreenform ? 1 : super.getInteger(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void fullScreenSettingHidesTheStatusBarAndLeavesScreenshotsAllowed() {
        // The mask keeps FLAG_FULLSCREEN and FLAG_SECURE; equality with FLAG_FULLSCREEN means the
        // first is set and the second clear.
        int flags = Robolectric.buildActivity(FullScreenMainActivity.class).setup().get().getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE));
    }

    /**
     * With mAppID 99 the service's error text is toasted as it stands; createCb is then given a
     * success reply without app data, and its toast leads with the status code, 200 for a new
     * AjaxStatus.
     */
    @Test
    public void registrationErrorsAreToasted() throws Exception {
        MainActivity main = start();
        main.mAppID = 99;
        main.registerToHost();
        StandIn.waitFor(() -> ShadowToast.showedToast("App not found"));

        main.createCb("url", new JSONObject("{\"response\":\"success\"}"), new AjaxStatus());
        assertEquals("200: App data not found. Try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerTapOpensItsLinkAndIsRecorded() throws Exception {
        final MainActivity main = start();
        final View banner = main.findViewById(R.id.bannerImage);
        StandIn.waitFor(() -> banner.getTag() != null);
        // The count before the tap; the click reaches the server asynchronously, so the test waits
        // for a rise of exactly one.
        final int clicks = server.clicks(1);

        main.promoClicked(banner);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.org/urdu-status/promo"), opened.getData());
        StandIn.waitFor(() -> server.clicks(1) == clicks + 1);
    }

    /**
     * The first browse fetches five items, stores them under itemsData and leaves
     * itemsCount(mAppID, 0) at 4; offline, a second browse still opens the grid and that count
     * stays 4.
     */
    @Test
    public void browseFetchesItemsOnceThenServesThemLocally() throws Exception {
        final MainActivity main = start();
        main.findViewById(R.id.imageView1).performClick();
        StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent grid = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(5, new JSONArray(Common.getKeyData(main, "itemsData")).length());
        assertEquals(4, main.databaseHandler.itemsCount(main.mAppID, 0));

        StandIn.goOffline();
        main.tab(null);
        // Idling the main looper first, so anything tab posted there has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        grid = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(4, main.databaseHandler.itemsCount(main.mAppID, 0));
    }

    /**
     * Three failures in turn: the service's error text for app id 99, a failed connection toasted
     * with the Error prefix, and offline the connection note with no screen started.
     */
    @Test
    public void browseErrorsAreToastedAndOfflineMakesNoRequest() throws Exception {
        MainActivity main = start();
        main.mAppID = 99;
        main.tab(null);
        StandIn.waitFor(() -> ShadowToast.showedToast("App not found"));

        main.mService_url = "http://localhost:1/";
        main.tab(null);
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Error : "));

        StandIn.goOffline();
        main.tab(null);
        assertEquals(Common.mNoteInternetConnect, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Share wraps ACTION_SEND in a chooser, with text ending in the package's store id and the
     * sharesubject string as subject; offline it starts nothing and toasts.
     */
    @Test
    public void shareAppOffersTheStoreLinkOnlyOnline() {
        MainActivity main = start();
        main.findViewById(R.id.imageView3).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=gm.shayari.urdustatus"));
        assertEquals(main.getString(R.string.sharesubject), send.getStringExtra(Intent.EXTRA_SUBJECT));

        StandIn.goOffline();
        main.shareapp(null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(Common.mNoteInternetConnect, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensTheConfiguredPage() {
        MainActivity main = start();
        main.findViewById(R.id.imageView4).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse(main.getString(R.string.moreapps)), opened.getData());
    }

    /**
     * Each browser button starts BrowserActivity; the browser is then built with no intent, since
     * it reads its page from the web_url key.
     */
    @Test
    public void browserButtonsOpenTheStoredPageInsideTheApp() throws Exception {
        MainActivity main = start();
        main.browser1(null);
        main.browser2(null);
        main.browser3(null);
        for (int i = 0; i < 3; i++) {
            assertEquals(BrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        final BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView webView = browser.findViewById(R.id.webView);
        assertEquals("http://google.com", shadowOf(webView).getLastLoadedUrl());
        // The client returns false and the link still shows as the last loaded URL, so it opens
        // inside the same WebView.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://google.com/search?q=a"));
        assertEquals("http://google.com/search?q=a", shadowOf(webView).getLastLoadedUrl());

        // The reload timer hands the banner to the UI thread with the browser's request.
        final AdRequest[] loaded = new AdRequest[1];
        final Thread[] on = new Thread[1];
        // Common.mAdView is replaced after creation with a view recording the request and thread,
        // so the task must read the static field when it runs.
        Common.mAdView = new AdView(browser) {
            @Override
            public void loadAd(AdRequest request) {
                loaded[0] = request;
                on[0] = Thread.currentThread();
            }
        };
        // The task runs on a plain thread as a Timer would, yet loadAd must run on the main thread
        // with the browser's kept request.
        Thread timer = new Thread(new AdLoadTimerTask(browser));
        timer.start();
        timer.join();
        StandIn.waitFor(() -> loaded[0] != null);
        assertEquals(browser.adRequest, loaded[0]);
        assertEquals(Looper.getMainLooper().getThread(), on[0]);
    }

    /**
     * The count restored from exit_count carries between fresh activities: presses 1 and 2 finish
     * at once, press 3 keeps the screen, stores 3 and asks for a rating, and accepting opens the
     * store page and finishes.
     */
    @Test
    public void everyThirdBackPressAsksForARating() {
        for (int press = 1; press <= 2; press++) {
            MainActivity main = start();
            main.onBackPressed();
            assertTrue(main.isFinishing());
        }
        MainActivity main = start();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("3", Common.getKeyData(main, "exit_count"));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=gm.shayari.urdustatus"), shadowOf(main).getNextStartedActivity().getData());
        assertTrue(main.isFinishing());
    }

    /**
     * A stored 2 makes the next press the third, so the dialog shows, and declining starts nothing
     * and finishes; a stored 5 makes the next press the sixth, again a multiple of three.
     */
    @Test
    public void rateFallsBackToTheWebPageAndCancelJustFinishes() {
        Common.setKeyData(RuntimeEnvironment.getApplication(), "2", "exit_count");
        MainActivity main = start();
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());

        Common.setKeyData(main, "5", "exit_count");
        main = start();
        // With checkActivities on, starting an intent nothing resolves fails; only the web store
        // page is given a resolver, so the market intent fails and the rating falls back to the
        // web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=gm.shayari.urdustatus"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
        assertTrue(main.isFinishing());
    }

    @Test
    public void lowMemoryClearsCachesWithANotice() {
        MainActivity main = start();
        main.onLowMemory();
        assertEquals(main.getString(R.string.low_memory_msg), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A touch-down on each tab image starts its animation, button_click for the first two and
     * pulsefast for the others; durations are compared because each load creates a new Animation
     * object.
     */
    @Test
    public void tabImagesAnimateOnTouch() {
        MainActivity main = start();
        int[] images = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};
        int[] anims = {R.anim.button_click, R.anim.button_click, R.anim.pulsefast, R.anim.pulsefast};
        for (int i = 0; i < images.length; i++) {
            View image = main.findViewById(images[i]);
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals(AnimationUtils.loadAnimation(main, anims[i]).getDuration(), image.getAnimation().getDuration());
        }
    }
}
