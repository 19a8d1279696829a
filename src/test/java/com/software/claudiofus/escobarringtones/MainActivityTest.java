/*
 * Drives MainActivity through its drawer, its storage-permission request at start, the drawer's
 * share item and the back key. The tests check the toolbar title, which fragment fills
 * R.id.content and which drawer item is checked. Each test launches a fresh activity through
 * AppTest and idles the main looper after each input, so posted fragment transactions and toasts
 * have run before the asserts.
 */
package com.software.claudiofus.escobarringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTest
{
    @Test
    public void startsOnHomeAndTheDrawerOpensEachScreen() throws Exception
    {
        MainActivity activity = launch();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_home).isChecked());
        assertTrue(content(activity) instanceof HomeFragment);
        // At launch, with no rationale due, the activity asks for WRITE_EXTERNAL_STORAGE as its
        // first requested permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The two arrays pair up by index. The order visits every screen and ends on home, so home
        // is also reached through the drawer and not only at launch.
        int[] items = {R.id.nav_saved_quotes, R.id.nav_ringtones, R.id.nav_settings, R.id.nav_home};
        Class<?>[] screens = {SavedQuotesFragment.class, RingtonesFragment.class, SettingsFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++)
        {
            tapDrawerItem(activity, items[i]);
            assertTrue(screens[i].isInstance(content(activity)));
            assertTrue(nav.getMenu().findItem(items[i]).isChecked());
        }
    }

    @Test
    public void whenARationaleIsDueItToastsInsteadOfAsking() throws Exception
    {
        // Set before launch because the permission check runs while the activity starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity activity = launch();

        assertEquals(activity.getString(R.string.check_prefs), ShadowToast.getTextOfLatestToast());
        // A null request shows that no permission dialog was asked for at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theDrawersShareItemSharesTheApp() throws Exception
    {
        MainActivity activity = launch();
        tapDrawerItem(activity, R.id.nav_sharing);

        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.play_store), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.play_store_link), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void pressBack(MainActivity activity)
    {
        // A down and then an up make one full back press; the idle lets the fragment swap and the
        // toast run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backShowsHomeAndASecondPressWithinThreeSecondsCloses() throws Exception
    {
        MainActivity activity = launch();
        tapDrawerItem(activity, R.id.nav_settings);

        // From a non-home screen, the first back goes to home with an exit hint and does not
        // finish.
        pressBack(activity);
        assertEquals(activity.getString(R.string.press_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(content(activity) instanceof HomeFragment);
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home).isChecked());
        assertFalse(activity.isFinishing());

        // At 3001 ms the three-second window has just passed, so the next press counts as a first
        // press again: a second toast and no finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3001));
        pressBack(activity);
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // This third press comes within three seconds of the second, so the activity finishes.
        pressBack(activity);
        assertTrue(activity.isFinishing());
        // Drains main-looper work due within the next three seconds before teardown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static Fragment content(MainActivity activity)
    {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
