package com.software.claudiofus.escobarringtones;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import utils.Quote;
import utils.QuoteAdapter;

/**
 * Extends fragment displaying the home screen (with quotes)
 */
public class HomeFragment extends Fragment
{
    //The advertisement shown at the bottom of the screen
    private AdView adView;

    //The rewarded video ad
    private RewardedAd rewardedAd;

    /**
     * Populate the quote list and show an advertisement at the bottom of the screen
     * @param savedInstanceState reference to a mapping between String keys
     *                           and values
     * @return the home page view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((NavigationView) getActivity().findViewById(R.id.nav_view)).getMenu().
                findItem(R.id.nav_home).setChecked(true);

        //Gives shape to the view associated to this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Refills and reshuffles the shared static list each time the home view is built, so a
        // language change in settings shows up here and the order differs on every visit.
        MainActivity.populateList(getContext());

        //Get the list of quotes
        final ArrayList<Quote> quoteList = MainActivity.getQuoteList();

        QuoteAdapter adapter = new QuoteAdapter(getContext(), quoteList);
        ListView listView = view.findViewById(R.id.quote_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position,id) ->
        {
            // The position indexes the same list instance given to the adapter, so the list must
            // not be refilled while this view is shown.
            Quote quoteToBeShared = quoteList.get(position);
            Utils.shareQuote(getContext(), quoteToBeShared);
        });

        //Creates the banner
        RelativeLayout adContainer = view.findViewById(R.id.ad_container_home);
        // The banner is built in code instead of the layout because its adaptive size has to be
        // set before loading, and that size depends on the runtime screen width.
        adView = new AdView(getContext());
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.addView(adView);
        loadBanner();

        return view;
    }

    private void loadBanner()
    {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The size must be set before loadAd; an AdView without a size cannot load.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad from the network.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, the unit the adaptive banner expects. Example: 1080 px at density
        // 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Return the ad size that fits in the desired orientation in the same width dp as the device.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }

    //Release resources related to the banner when it is no longer used
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        adView.destroy();
    }
}
