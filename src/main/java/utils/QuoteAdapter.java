/*
 * Supplies list rows that show a quote, its author and a star marking it as a favourite.
 * Favourites live in a static list shared by all adapter instances. Every row bind reloads that
 * list from SharedPreferences through Utils.extractPreferredQuotes, under the key
 * Strings.PREFERRED_QUOTES. Tapping the star toggles the quote in the list, shows a Snackbar and
 * writes the whole serialized list back under the same key. When the adapter's context is a
 * MainActivity, each bind also requests a one-time tutorial overlay on the row.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.software.claudiofus.escobarApp.R;
import com.software.claudiofus.escobarringtones.MainActivity;
import com.software.claudiofus.escobarringtones.ObjectSerializer;
import com.software.claudiofus.escobarringtones.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

/**
 * File that handles the quotes retrieved from the *.json files.
 *
 */
public class QuoteAdapter extends BaseAdapter {

    /** ArrayList that holds all the Quotes. **/
    private final ArrayList<Quote> mDataSource;

    /** Inflater for our screen elements. **/
    private final LayoutInflater mInflater;

    /** Context the adapter was created with. **/
    private Context mContext;

    /** ArrayList that holds all the Preferred Quotes. **/
    private static ArrayList<Quote> preferredQuotes = new ArrayList<>();

    /** Default Constructor. **/
    public QuoteAdapter(Context context, ArrayList<Quote> items) {
        // mContext is only used for the MainActivity check and the tutorial strings below.
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return mDataSource.size(); }
    @Override
    public Object getItem(int position) { return mDataSource.get(position); }
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View rowView;
        // Recycle views with ViewHolder pattern
        if (convertView == null)
            rowView = mInflater.inflate(R.layout.list_item_quote, parent, false);
        else
            rowView = convertView;

        // Generate elements we want to highlight in the ListView
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.setTitleTextView(rowView.findViewById(R.id.quote_list_title));
        viewHolder.setSubtitleTextView(rowView.findViewById(R.id.quote_list_subtitle));
        viewHolder.setThumbnailImageView(rowView.findViewById(R.id.quote_list_thumbnail));
        // This layout is the highlight target for the tutorial overlay.
        final RelativeLayout showcaseLayout = rowView.findViewById(R.id.relativeLayout);

        final ImageView thumbnailImageView = viewHolder.getThumbnailImageView();
        rowView.setTag(viewHolder);

        // Populate the text fields with data
        final TextView titleTextView = viewHolder.getTitleTextView();
        final TextView subtitleTextView = viewHolder.getSubtitleTextView();
        final Quote quote = (Quote) getItem(position);
        titleTextView.setText(quote.getQuote());
        subtitleTextView.setText(quote.getAuthor());

        // Load images
        final int ic_star_border = rowView.getContext().getResources().getIdentifier("drawable/ic_star_border", null, rowView.getContext().getPackageName());
        // The drawables are resolved by name at runtime; getIdentifier returns 0 if a name is not
        // found.
        final int ic_star = rowView.getContext().getResources().getIdentifier("drawable/ic_star", null, rowView.getContext().getPackageName());

        // Retrieve preferred quotes
        preferredQuotes = Utils.extractPreferredQuotes(rowView.getContext(), Strings.PREFERRED_QUOTES);

        // Set the correct star image (empty or full) and restore preferred quotes if already saved
        thumbnailImageView.setImageResource(ic_star_border);
        // The empty star is set before this loop because a recycled row may still show a full star
        // from the quote it held before.
        for (Quote q : preferredQuotes) {
            // Matching ignores case on both fields, so "Hello"/"X" matches a saved "hello"/"x".
            // The list holds fresh deserialized objects, so object identity would never match.
            if (q.getQuote().equalsIgnoreCase(quote.getQuote()) &&
                    q.getAuthor().equalsIgnoreCase(quote.getAuthor()))
                thumbnailImageView.setImageResource(ic_star);
        }

        // Create onClick method for this ImageView
        thumbnailImageView.setOnClickListener(view -> {
            if (view.getContext() != null) {
                boolean toAdd = true;

                // The quote is rebuilt from the text shown in the row rather than taken from the
                // data list, so the toggled entry is exactly what is displayed.
                final Quote q = new Quote();
                q.setQuote(String.valueOf(titleTextView.getText()));
                q.setAuthor(String.valueOf(subtitleTextView.getText()));

                // Remove star if the user clicks again, else save the preference.
                // We also make sure we don't add duplicates.
                for (Iterator<Quote> iterator = preferredQuotes.iterator(); iterator.hasNext();) {
                    // The iterator lets entries be removed while the list is traversed. Every
                    // case-insensitive match is removed, so saved duplicates all go in one tap.
                    Quote i = iterator.next();
                    if (i.getQuote().equalsIgnoreCase(q.getQuote()) &&
                            i.getAuthor().equalsIgnoreCase(q.getAuthor())) {
                        thumbnailImageView.setImageResource(ic_star_border);
                        iterator.remove();
                        Snackbar.make(view, view.getContext().getString(R.string.just_removed), Snackbar.LENGTH_LONG).setAction(Strings.ACTION, null).show();
                        // Once a match is removed, the tap counts as un-starring and the quote is
                        // not added back.
                        toAdd = false;
                    }
                }

                // Add quote if wasn't yet present
                if (toAdd) {
                    // The quote is appended to the static list as it stood when some row last
                    // reloaded it in getView.
                    preferredQuotes.add(q);
                    thumbnailImageView.setImageResource(ic_star);
                    Snackbar.make(view, view.getContext().getString(R.string.just_saved), Snackbar.LENGTH_LONG).setAction(Strings.ACTION, null).show();
                }

                // Save preferred quotes
                SharedPreferences.Editor editor = view.getContext().getSharedPreferences(view.getContext().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                // The whole list is rewritten on every tap, and the next row bind reads it back.
                editor.putString(Strings.PREFERRED_QUOTES, ObjectSerializer.serialize(preferredQuotes));
                editor.apply();
            }
        });

        //Setup materialshowcase
        if (mContext instanceof MainActivity) {
            MainActivity activity = (MainActivity) mContext;
            // The rectangle takes the layout's size at bind time.
            MaterialShowcaseView.Builder msvb = new MaterialShowcaseView.Builder(activity)
                    .setTarget(showcaseLayout)
                    .setShape(new RectangleShape(showcaseLayout.getWidth(), showcaseLayout.getHeight()))
                    .setTitleText(mContext.getResources().getString(R.string.press_quote))
                    .setContentText(mContext.getResources().getString(R.string.press_quote_desc))
                    .setDismissOnTargetTouch(true)
                    .setDismissOnTouch(true);

            // singleUse ties the overlay to Strings.SHOWCASE_QUOTE, so it is shown only once for
            // that id, although show() is requested on every row bind.
            msvb.singleUse(Strings.SHOWCASE_QUOTE);
            msvb.show();
        }

        // Return the completed view to render on screen
        return rowView;
    }

    /** Just a handy way to reference single views.  **/
    private static class ViewHolder {

        private TextView titleTextView;
        private TextView subtitleTextView;
        private ImageView thumbnailImageView;

        private TextView getTitleTextView() { return titleTextView; }
        private void setTitleTextView(TextView titleTextView) { this.titleTextView = titleTextView; }
        private TextView getSubtitleTextView() { return subtitleTextView; }
        private void setSubtitleTextView(TextView subtitleTextView) { this.subtitleTextView = subtitleTextView; }
        private ImageView getThumbnailImageView() { return thumbnailImageView; }
        private void setThumbnailImageView(ImageView thumbnailImageView) { this.thumbnailImageView = thumbnailImageView; }

    }
}
