package utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.software.claudiofus.escobarApp.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Custom Spinner Adapter class to add icons to the Spinner.
 *
 */
public class SpinnerAdapter extends BaseAdapter {

    /** List containing data for the items. **/
    private final ArrayList<ItemData> mDataSource;

    /** View inflater. **/
    private final LayoutInflater mInflater;

    /** Custom SpinnerAdapter constructor. **/
    public SpinnerAdapter(Context context, ArrayList<ItemData> items) {
        mDataSource = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return mDataSource.size(); }
    @Override
    public Object getItem(int position) { return mDataSource.get(position); }
    /**
     * The position doubles as the id; SettingsFragment stores this index as the saved language
     * choice.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View rowView;
        // Recycle views with the ViewHolder pattern
        if (convertView == null)
            rowView = mInflater.inflate(R.layout.list_item_spinner, parent, false);
        else
            rowView = convertView;

        // Generate elements we want to highlight on the view
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.setTitleTextView(rowView.findViewById(R.id.textView));
        viewHolder.setThumbnailImageView(rowView.findViewById(R.id.imageView));

        final ImageView thumbnailImageView = viewHolder.getThumbnailImageView();
        final TextView titleTextView = viewHolder.getTitleTextView();
        // The holder is set as a tag, but lookups are repeated on every call, so recycled rows are
        // not sped up.
        rowView.setTag(viewHolder);

        // Retrieve each item data from the list
        final ItemData itemData = (ItemData) getItem(position);

        // Show the text and image for each item
        titleTextView.setText(itemData.getText());
        // The flag comes from the resource id stored in ItemData, which must be a valid drawable.
        thumbnailImageView.setImageResource(itemData.getImageId());

        // Return the completed view to render on screen
        return rowView;
    }

    /** Text and icon of a spinner item. **/
    public static class ItemData implements Serializable {

        private final String text;
        /**
         * The image id is boxed, so passing null causes a NullPointerException when it is unboxed
         * into setImageResource.
         */
        private final Integer imageId;

        /** Container Constructor. **/
        public ItemData(String text, Integer imageId) {
            this.text = text;
            this.imageId = imageId;
        }

        /** Getters. **/
        public String getText() { return text; }
        private Integer getImageId() { return imageId; }

    }

    /** Handy way to reference single views. **/
    private static class ViewHolder {

        private TextView titleTextView;
        private ImageView thumbnailImageView;

        private TextView getTitleTextView() { return titleTextView; }
        private void setTitleTextView(TextView titleTextView) { this.titleTextView = titleTextView; }
        private ImageView getThumbnailImageView() { return thumbnailImageView; }
        private void setThumbnailImageView(ImageView thumbnailImageView) { this.thumbnailImageView = thumbnailImageView; }

    }
}
