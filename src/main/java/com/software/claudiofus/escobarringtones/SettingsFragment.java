/*
 * Builds the settings screen, where the user picks a language from a spinner showing four labelled
 * flags. The spinner starts on the saved position; if none is saved, it starts on a position
 * worked out from the device locale. Each selection writes the chosen label and its index to the
 * SharedPreferences file named after the app. The entries must stay in the same order as the
 * indices that findLanguagePosition returns. A banner ad is requested and kept hidden until it
 * finishes loading.
 */
package com.software.claudiofus.escobarringtones;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import utils.SpinnerAdapter;
import utils.Strings;

public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Preferred languages
        final SharedPreferences prefs = view.getContext().getSharedPreferences(view.getContext().getString(R.string.app_name), Context.MODE_PRIVATE);

        // Initialize spinner items
        final ArrayList<SpinnerAdapter.ItemData> list = new ArrayList<>();
        // The order here defines the saved indices (0 Italian, 1 Portuguese, 2 Spanish, 3
        // English), which findLanguagePosition and the stored POSITION both rely on. Reordering
        // these lines would make an old saved index select a different language.
        list.add(new SpinnerAdapter.ItemData(view.getContext().getString(R.string.italian), R.drawable.flag_it));
        list.add(new SpinnerAdapter.ItemData(view.getContext().getString(R.string.portuguese), R.drawable.flag_pt));
        list.add(new SpinnerAdapter.ItemData(view.getContext().getString(R.string.spanish), R.drawable.flag_es));
        list.add(new SpinnerAdapter.ItemData(view.getContext().getString(R.string.english), R.drawable.flag_gb));

        // Identify the spinner instance
        final Spinner spinner = view.findViewById(R.id.countriesSpinner);

        // Set the adapter
        spinner.setAdapter(new SpinnerAdapter(view.getContext(), list));

        // Get the position of the spinner
        final int position = prefs.getInt(Strings.POSITION, -1);

        // If the user hasn't chosen any language yet, load Locale language
        spinner.setSelection(position == -1 ? findLanguagePosition() : position);

        // Manage click events
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Both the label and the index are stored: the index restores the spinner next time,
            // and the label is the language value other code reads. For example, choosing Spanish
            // stores position 2.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                // Check the item the user has selected
                final SpinnerAdapter.ItemData itemData = list.get(i);

                // Save the preferred language
                SharedPreferences.Editor editor = prefs.edit();
                // The label is the string resource text, so its value follows the resource
                // strings.
                editor.putString(Strings.PREFERRED_LANG, itemData.getText());
                editor.putInt(Strings.POSITION, i);
                // apply() commits asynchronously, so the handler returns without waiting for disk.
                editor.apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Initialize Ads
        final AdView mAdView = view.findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is only used when the inflated layout contains the adView.
        if (mAdView != null) {
            mAdView.loadAd(adRequest);

            // Dynamically decide if displaying ads
            mAdView.setVisibility(View.GONE);
            // The view is hidden before the listener is set and only shown in onAdLoaded, so a
            // failed load leaves no empty banner space.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }

        return view;
    }

    /**
     * Compares the default locale's language with the language of a Locale built from each stored
     * code. Building a Locale normalises the code the same way as the default locale's. Any
     * language other than the three listed falls through to 3, English; a device whose language
     * matches Strings.PT gets 1.
     */
    private int findLanguagePosition() {
        if (Locale.getDefault().getLanguage().equals(new Locale(Strings.IT).getLanguage()))
            return 0;
        else if (Locale.getDefault().getLanguage().equals(new Locale(Strings.PT).getLanguage()))
            return 1;
        else if (Locale.getDefault().getLanguage().equals(new Locale(Strings.ES).getLanguage()))
            return 2;
        else
            return 3;
    }

}
