package com.software.claudiofus.escobarringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does: lifecycle-process's provider at process start, then the
 * manifest's launcher activity; closes what it started after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    protected ActivityController<? extends Activity> start() throws ClassNotFoundException
    {
        Application app = RuntimeEnvironment.getApplication();
        if (launched.isEmpty())
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                    app.getPackageName() + ".lifecycle-process");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        launched.add(controller);
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    protected MainActivity launch() throws ClassNotFoundException
    {
        return (MainActivity) start().get();
    }

    /** Clicks the drawer item as a user does, through the navigation view's row. */
    protected static void clickDrawerItem(MainActivity activity, int itemId)
    {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        clickDrawerItem(activity, nav.getMenu().findItem(itemId).getTitle());
    }

    protected static void clickDrawerItem(MainActivity activity, CharSequence title)
    {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.nav_view).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    /** Clicks the drawer item and lets the main looper run what that started. */
    protected static void tapDrawerItem(MainActivity activity, int itemId)
    {
        clickDrawerItem(activity, itemId);
        shadowOf(getMainLooper()).idle();
    }

    /** The resource drawn by a list row's thumbnail: a quote's star, or a ringtone's play icon. */
    protected static int thumbnail(View row)
    {
        return shadowOf(((ImageView) row.findViewById(R.id.quote_list_thumbnail)).getDrawable()).getCreatedFromResId();
    }

    /** Whether the activity's window shows this text anywhere, a snackbar's or a toast-free view's. */
    protected static boolean shows(Activity activity, String text)
    {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The intent that the last chooser started by the activity offers. */
    protected static Intent chosen(Activity activity)
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Ends the app as its process would end: the activities close, the process's lifecycle stops,
     * and the app-open manager no longer observes it.
     */
    @After
    public void closeActivities() throws ReflectiveOperationException
    {
        for (ActivityController<? extends Activity> controller : launched)
            controller.close();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Field manager = MainActivity.class.getDeclaredField("appOpenManager");
        manager.setAccessible(true);
        if (manager.get(null) != null)
            ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) manager.get(null));
    }
}
