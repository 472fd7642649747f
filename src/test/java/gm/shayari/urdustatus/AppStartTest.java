/*
 * Checks a cold start: the package's launch intent must name SplashActivity, the splash's timer
 * must start MainActivity, and MainActivity built from that intent must have its banner view. Each
 * println reports the screen being shown.
 */
package gm.shayari.urdustatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does and prints the activity that shows. The README's start
 * command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenMainActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs the full create-to-resume sequence, which is when the splash schedules its
        // timer.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("Showing: " + splash.getClass().getName());

        // The splash's timer runs on its own thread.
        StandIn.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // peekNextStartedActivity in the wait leaves the intent in place; getNextStartedActivity
        // here takes it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built with the splash's own intent, so MainActivity starts as it would after the splash.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.bannerImage));
        System.out.println("Showing: " + main.getClass().getName());
    }
}
