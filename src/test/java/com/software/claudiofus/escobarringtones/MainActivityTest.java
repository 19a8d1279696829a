package com.software.claudiofus.escobarringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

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
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        int[] items = {R.id.nav_saved_quotes, R.id.nav_ringtones, R.id.nav_settings, R.id.nav_home};
        Class<?>[] screens = {SavedQuotesFragment.class, RingtonesFragment.class, SettingsFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++)
        {
            tapDrawerItem(activity, items[i]);
            assertTrue(screens[i].isInstance(content(activity)));
            assertTrue(nav.getMenu().findItem(items[i]).isChecked());
        }
    }

    private static Fragment content(MainActivity activity)
    {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
