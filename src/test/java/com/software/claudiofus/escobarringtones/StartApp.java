/*
 * Launches the app, clicks the drawer item whose title is in the app.open system property if it is
 * set, then prints the toolbar title, each drawer item with a checked mark, and the content view
 * tree. print walks visible views depth first: each list prints one line per visible row, and any
 * other TextView prints on its own line. texts gathers every TextView under a row into that row's
 * line.
 */
package com.software.claudiofus.escobarringtones;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

/**
 * Starts the app as a user does (README: mvn test -Dtest=StartApp) and prints what the screen
 * shows; -Dapp.open=TITLE taps that drawer item first.
 */
public class StartApp extends AppTest
{
    @Test
    public void showScreen() throws Exception
    {
        MainActivity activity = launch();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        if (System.getProperty("app.open") != null)
            clickDrawerItem(activity, System.getProperty("app.open"));
        // The idle lets the click's fragment change finish before anything is printed.
        shadowOf(getMainLooper()).idle();

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            System.out.println("Drawer: " + (item.isChecked() ? "[x] " : "[ ] ") + item.getTitle());
        }
        print(activity.findViewById(R.id.content));
    }

    /** Prints each visible list row, and each text outside the lists, in screen order. */
    private static void print(View view)
    {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Checked before ViewGroup because a ListView is also a ViewGroup and would otherwise be
        // walked as plain children.
        if (view instanceof ListView)
        {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++)
            {
                StringBuilder row = new StringBuilder();
                texts(list.getChildAt(i), row);
                // Row numbers add the first visible position, so they match adapter positions even
                // after scrolling.
                System.out.println("Row " + (list.getFirstVisiblePosition() + i) + ":" + row);
            }
        }
        else if (view instanceof TextView)
            System.out.println("Text: " + ((TextView) view).getText());
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Unlike print, this ignores visibility, so hidden TextViews inside a row still appear in its
     * line.
     */
    private static void texts(View view, StringBuilder row)
    {
        if (view instanceof TextView)
            row.append(" | ").append(((TextView) view).getText());
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), row);
        }
    }
}
