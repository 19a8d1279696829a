/*
 * Checks that each screen's banner loads and then appears, that the app-open ad logic logs that it
 * will show an ad each time the app returns to the foreground, and that each help showcase appears
 * once and a touch dismisses it for good. The helpers find the banner inside its container, pump
 * the main looper one task at a time until a new fragment fills R.id.content, and find the single
 * showcase view among the content root's children. Every test starts the app through AppTest's
 * start or launch, which run the lifecycle provider and then the launcher activity.
 */
package com.software.claudiofus.escobarringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class AdsAndHelpTest extends AppTest
{
    /**
     * Takes the container's first child as the banner. Its width in dp must equal the screen width
     * in pixels divided by density, truncated by the int cast: 1080 px at density 2.625 gives
     * 411.43, so 411. The banner itself must hold exactly one child.
     */
    private static void assertAdaptiveBannerLoaded(Activity activity, int containerId)
    {
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals((int) (metrics.widthPixels / metrics.density), banner.getAdSize().getWidth());
        assertEquals(1, banner.getChildCount());
    }

    /**
     * Clicks without a full idle so the new fragment's banner can be caught while it is still
     * GONE. tapDrawerItem would run the whole queue and only ever see the final state. A later
     * idle must then make the banner VISIBLE.
     */
    private static void assertBannerShownOnceLoaded(MainActivity activity, int itemId)
    {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment before = fragments.findFragmentById(R.id.content);
        clickDrawerItem(activity, itemId);
        // Compares fragment instances by identity, so the loop stops as soon as the click's
        // transaction has put a different fragment in R.id.content.
        while (fragments.findFragmentById(R.id.content) == before)
            shadowOf(getMainLooper()).runOneTask();
        View banner = fragments.findFragmentById(R.id.content).requireView().findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void bannersLoadOnEachScreen() throws Exception
    {
        MainActivity activity = launch();
        // Home and ringtones check the adaptive width; saved quotes and settings check the
        // hidden-then-shown banner.
        assertAdaptiveBannerLoaded(activity, R.id.ad_container_home);
        tapDrawerItem(activity, R.id.nav_ringtones);
        assertAdaptiveBannerLoaded(activity, R.id.ad_container_ringtones);

        assertBannerShownOnceLoaded(activity, R.id.nav_saved_quotes);
        assertBannerShownOnceLoaded(activity, R.id.nav_settings);
    }

    @Test
    public void anAppOpenAdLoadedAheadShowsEachTimeTheAppComesBack() throws Exception
    {
        ActivityController<? extends Activity> app = start();
        // On the first start, the first log under this tag reports that no ad can be shown yet.
        assertEquals("Can not show ad.", ShadowLog.getLogsForTag("AppOpenManager").get(0).msg);

        // Two round trips prove the ad is shown on every return, not only the first.
        for (int time = 0; time < 2; time++)
        {
            app.pause().stop();
            // ProcessLifecycleOwner sends its stop event only after a short delay, so advancing
            // the clock by a second lets the process count as backgrounded before it restarts.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Clearing the logs makes get(0) below read this return's first message rather than an
            // earlier one.
            ShadowLog.clear();
            app.restart().resume();
            shadowOf(getMainLooper()).idle();
            assertEquals("Will show ad.", ShadowLog.getLogsForTag("AppOpenManager").get(0).msg);
        }
    }

    /**
     * Scans only the direct children of android.R.id.content. It fails if two showcases are
     * present at once and returns null when there are none.
     */
    private static MaterialShowcaseView showcase(Activity activity)
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        MaterialShowcaseView found = null;
        for (int i = 0; i < content.getChildCount(); i++)
        {
            if (content.getChildAt(i) instanceof MaterialShowcaseView)
            {
                assertNull("one showcase at a time", found);
                found = (MaterialShowcaseView) content.getChildAt(i);
            }
        }
        return found;
    }

    /**
     * Sends a down and then an up at (5, 5) with zero times straight to the view, so the showcase
     * gets a whole tap without any hit testing by its parents.
     */
    private static void touch(View view)
    {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void eachShowcaseShowsOnceAndATouchDismissesIt() throws Exception
    {
        MainActivity activity = launch();
        MaterialShowcaseView quoteHelp = showcase(activity);
        assertTrue(shows(activity, activity.getString(R.string.press_quote_desc)));
        touch(quoteHelp);
        // The showcase is gone straight after the touch, with no looper idle.
        assertNull(showcase(activity));

        tapDrawerItem(activity, R.id.nav_ringtones);
        assertNotNull(showcase(activity));
        assertTrue(shows(activity, activity.getString(R.string.press_ringtone_desc)));
        touch(showcase(activity));

        // Leaving ringtones and coming back, and a second launch, both show no showcase, so a
        // dismissal outlasts the screen and the activity instance.
        tapDrawerItem(activity, R.id.nav_home);
        tapDrawerItem(activity, R.id.nav_ringtones);
        assertNull(showcase(activity));
        assertNull(showcase(launch()));
    }
}
