package com.software.claudiofus.escobarringtones;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import utils.Quote;
import utils.QuoteAdapter;
import utils.Strings;

/**
 * @see Fragment Manage a view containing the favorite quotes saved by the
 * users.
 */
public class SavedQuotesFragment extends Fragment
{
    //The ArrayList to customize through the ArrayAdapter
    private static ArrayList<Quote> preferredQuotes = new ArrayList<>();

    /**
     * Renewed the shown view on the screen.
     * @param savedInstanceState reference to a mapping between String keys
     *                           and values
     * @return renewed view for the current fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Gives shape to the view associated to this fragment
        View view = inflater.inflate(R.layout.fragment_saved_quotes, container, false);

        //Linked with the preferences ListView (if any quote is preferred)
        preferredQuotes = Utils.extractPreferredQuotes(getContext(), Strings.PREFERRED_QUOTES);

        // With no saved quotes the list stays without an adapter and a placeholder text and image
        // are shown instead.
        if(!preferredQuotes.isEmpty())
        {
            QuoteAdapter adapter = new QuoteAdapter(getContext(), preferredQuotes);
            ListView savedQuotes = view.findViewById(R.id.saved_quote_list_view);
            savedQuotes.setAdapter(adapter);
            savedQuotes.setOnItemClickListener((parent, view1, position,id) ->
            {
                // Indexes the static list that was just passed to the adapter, so positions match
                // while this view exists.
                Quote quoteToBeShared = preferredQuotes.get(position);
                Utils.shareQuote(getContext(), quoteToBeShared);
            });
        }
        else
        {
            TextView t = view.findViewById(R.id.textView2);
            ImageView pablo_no_quotes = view.findViewById(R.id.pablo_image);
            t.setVisibility(View.VISIBLE);
            pablo_no_quotes.setVisibility(View.VISIBLE);
        }

        // This banner comes from the layout, unlike the other screens, and may be absent from some
        // layout variants.
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (mAdView != null) {
            mAdView.loadAd(adRequest);
            // Kept hidden until a load succeeds so a failed request leaves no empty space.
            mAdView.setVisibility(View.GONE);
            // The listener is set after loadAd; it relies on the load finishing asynchronously so
            // onAdLoaded still reaches it.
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
}
