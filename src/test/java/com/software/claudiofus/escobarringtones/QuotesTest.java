/*
 * Covers the quote lists end to end: home's list in the device or chosen language, sharing a
 * tapped quote, the star that saves a quote under "preferred_quotes" and removes it again, the
 * saved-quotes screen, the settings language spinner kept in shared preferences, and
 * ObjectSerializer's round trip. Expected quotes are matched against Quote.getQuotesFromFile for
 * the matching asset file. Only membership is checked, not order. The default locale is captured
 * per test instance and restored after each test, because one test changes it.
 */
package com.software.claudiofus.escobarringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;

import utils.Quote;

public class QuotesTest extends AppTest
{
    /**
     * JUnit builds a new instance for each test, so this captures the locale before that test can
     * change it.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale()
    {
        Locale.setDefault(deviceLocale);
    }

    private static ListView list(MainActivity activity, int id)
    {
        return activity.findViewById(id);
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the named file through the application context and keeps only each quote's text, for
     * membership checks.
     */
    private static ArrayList<String> quotesOf(String file)
    {
        ArrayList<String> quotes = new ArrayList<>();
        for (Quote quote : Quote.getQuotesFromFile(file, RuntimeEnvironment.getApplication()))
            quotes.add(quote.getQuote());
        return quotes;
    }

    @Test
    public void homeListsTheQuotesOfTheDeviceLanguageWithEmptyStars() throws Exception
    {
        ListView list = list(launch(), R.id.quote_list_view);

        // Home shows five quotes.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertTrue(quotesOf("quotes.json").contains(text(row, R.id.quote_list_title)));
        assertEquals("Pablo Escobar", text(row, R.id.quote_list_subtitle));
        // An empty star marks a quote that is not saved.
        assertEquals(R.drawable.ic_star_border, thumbnail(row));
    }

    @Test
    public void withNoLanguageChosenAnItalianDeviceGetsItalianQuotes() throws Exception
    {
        // Set before launch so the home list, built at launch, is read in Italian.
        Locale.setDefault(Locale.ITALIAN);
        ListView list = list(launch(), R.id.quote_list_view);

        assertTrue(quotesOf("quotes_it.json").contains(text(list.getChildAt(0), R.id.quote_list_title)));
    }

    @Test
    public void tappingAQuoteSharesIt() throws Exception
    {
        MainActivity activity = launch();
        ListView list = list(activity, R.id.quote_list_view);
        View row = list.getChildAt(1);

        // Position and id are both 1, the second row.
        list.performItemClick(row, 1, 1);

        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the quote in double quotes, then the row's fixed subtitle and a fixed
        // suffix, joined by " - ".
        assertEquals("\"" + text(row, R.id.quote_list_title) + "\" - Pablo Escobar - Shared with Escobar Ringtones",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_quotes), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theStarSavesAQuoteAndASecondTapRemovesIt() throws Exception
    {
        MainActivity activity = launch();
        View row = list(activity, R.id.quote_list_view).getChildAt(0);

        row.findViewById(R.id.quote_list_thumbnail).performClick();
        // The idle lets the star change and the snackbar text appear.
        shadowOf(getMainLooper()).idle();

        assertEquals(R.drawable.ic_star, thumbnail(row));
        assertTrue(shows(activity, activity.getString(R.string.just_saved)));
        // Reads the saved list back from preferences to prove the star wrote through, not only
        // repainted.
        ArrayList<Quote> saved = Utils.extractPreferredQuotes(activity, "preferred_quotes");
        assertEquals(1, saved.size());
        assertEquals(text(row, R.id.quote_list_title), saved.get(0).getQuote());

        row.findViewById(R.id.quote_list_thumbnail).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(R.drawable.ic_star_border, thumbnail(row));
        assertTrue(shows(activity, activity.getString(R.string.just_removed)));
        assertTrue(Utils.extractPreferredQuotes(activity, "preferred_quotes").isEmpty());
    }

    @Test
    public void savedQuotesListsTheSavedOnesOrSaysThereAreNone() throws Exception
    {
        MainActivity activity = launch();
        tapDrawerItem(activity, R.id.nav_saved_quotes);
        // With nothing saved, the hint text and the image are shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pablo_image).getVisibility());

        tapDrawerItem(activity, R.id.nav_home);
        View row = list(activity, R.id.quote_list_view).getChildAt(2);
        // No idle is needed here; the next tapDrawerItem idles the looper and completes the save.
        row.findViewById(R.id.quote_list_thumbnail).performClick();
        tapDrawerItem(activity, R.id.nav_saved_quotes);

        assertEquals(View.GONE, activity.findViewById(R.id.textView2).getVisibility());
        ListView saved = list(activity, R.id.saved_quote_list_view);
        assertEquals(1, saved.getAdapter().getCount());
        // Rows on the saved screen draw a filled star.
        assertEquals(R.drawable.ic_star, thumbnail(saved.getChildAt(0)));
        saved.performItemClick(saved.getChildAt(0), 0, 0);
        // Only the quoted prefix is checked; the rest of the shared text is covered by
        // tappingAQuoteSharesIt.
        assertTrue(chosen(activity).getStringExtra(Intent.EXTRA_TEXT).startsWith("\"" + text(row, R.id.quote_list_title) + "\""));
    }

    @Test
    public void aLanguageChosenInSettingsIsKeptAndShownOnHome() throws Exception
    {
        MainActivity activity = launch();
        tapDrawerItem(activity, R.id.nav_settings);
        Spinner spinner = activity.findViewById(R.id.countriesSpinner);
        // With no language chosen, the spinner starts at position 3.
        assertEquals(3, spinner.getSelectedItemPosition());

        // The idle lets the spinner's selection listener run and store the choice.
        spinner.setSelection(2);
        shadowOf(getMainLooper()).idle();
        tapDrawerItem(activity, R.id.nav_home);
        tapDrawerItem(activity, R.id.nav_settings);

        // Looked up again because leaving settings and coming back builds a new view.
        spinner = activity.findViewById(R.id.countriesSpinner);
        assertEquals(2, spinner.getSelectedItemPosition());
        // The choice is stored as the R.string.spanish text under "preferred_lang", in preferences
        // named after app_name.
        assertEquals(activity.getString(R.string.spanish), activity.getSharedPreferences(
                activity.getString(R.string.app_name), Context.MODE_PRIVATE).getString("preferred_lang", null));
        tapDrawerItem(activity, R.id.nav_home);
        assertTrue(quotesOf("quotes_es.json").contains(text(list(activity, R.id.quote_list_view).getChildAt(0), R.id.quote_list_title)));
    }

    @Test
    public void nothingSavedReadsAsAnEmptyList()
    {
        // With no key stored, the result is an empty list, not null.
        assertTrue(Utils.extractPreferredQuotes(RuntimeEnvironment.getApplication(), "preferred_quotes").isEmpty());
    }

    @Test
    public void objectSerializerRoundTripsAndAnswersEmptyInput()
    {
        ArrayList<String> list = new ArrayList<>();
        list.add("Plata o plomo");
        String letters = ObjectSerializer.serialize(list);

        // The serialized form is made only of the letters a to p, and deserializing it gives back
        // an equal list.
        assertTrue(letters.matches("[a-p]+"));
        assertEquals(list, ObjectSerializer.deserialize(letters));
        // A null list serializes to an empty string; a null or empty input deserializes to null.
        assertEquals("", ObjectSerializer.serialize(null));
        assertNull(ObjectSerializer.deserialize(null));
        assertNull(ObjectSerializer.deserialize(""));
    }
}
