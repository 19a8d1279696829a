/*
 * Supplies list rows for a list of File objects, each showing the file name, a play icon and a
 * grey share icon. Tapping share turns the row position into a remote name of the form
 * soundNN.mp3. It then asks Firebase Storage for that name's download URL and passes the URL to
 * Utils.shareAudio, which downloads the file and opens a share chooser. If the URL lookup fails, a
 * toast asks the user to check the connection.
 */
package utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.software.claudiofus.escobarApp.R;
import com.software.claudiofus.escobarringtones.Utils;

import java.io.File;
import java.util.ArrayList;

public class FileAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so its order decides which remote sound each row
     * shares.
     */
    private final ArrayList<File> mDataSource;
    private final LayoutInflater mInflater;

    public FileAdapter(Context context, ArrayList<File> items) {
        mDataSource = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return mDataSource.size(); }
    @Override
    public Object getItem(int position) { return mDataSource.get(position); }
    /**
     * The row id is just the position, with no link to the file itself.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; everything below rebinds it, so no state from its
        // previous position survives.
        final View rowView;
        // Recycle views with the ViewHolder pattern
        if (convertView == null)
            rowView = mInflater.inflate(R.layout.list_item_file, parent, false);
        else
            rowView = convertView;

        // Generate elements to highlight on the view
        final ViewHolder viewHolder = new ViewHolder();
        // A new holder is filled with findViewById lookups on every call, for new and recycled
        // rows alike.
        viewHolder.setTitleTextView(rowView.findViewById(R.id.file_list_title));
        viewHolder.setThumbnailImageView(rowView.findViewById(R.id.quote_list_thumbnail));
        viewHolder.setShareImageView(rowView.findViewById(R.id.share_thumbnail));

        final ImageView thumbnailImageView = viewHolder.getThumbnailImageView();
        final ImageView shareImageView = viewHolder.getShareImageView();

        // Populate the text fields with data
        final File file = (File) getItem(position);
        viewHolder.getTitleTextView().setText(file.getName());
        thumbnailImageView.setImageResource(android.R.drawable.ic_media_play);

        shareImageView.setImageResource(R.drawable.ic_share);
        // The share icon gets a fixed grey tint regardless of theme.
        shareImageView.setColorFilter(Color.parseColor("#B9B9B9"));

        // Share Ringtone button
        shareImageView.setOnClickListener(view -> {
            // A new click listener replaces the old one on each bind, so a recycled row always
            // shares its current position.
            FirebaseStorage storage = FirebaseStorage.getInstance();

            // Create a storage reference from our app
            StorageReference storageRef = storage.getReference();

            // Add 1 to position because we start from 'sound01.mp3'
            int pos = position + 1;
            // The name comes from the position, not from file.getName(). Position 0 gives
            // sound01.mp3 and position 11 gives sound12.mp3; from position 9 on there is no zero
            // padding, so position 99 gives sound100.mp3.
            final String filename = "sound" + (pos < 10 ? "0" + pos : pos) + ".mp3";

            // The name is looked up at the root of the default bucket, and getDownloadUrl runs
            // asynchronously. Either listener may therefore fire after the row has been rebound.
            storageRef.child(filename).  // gs://bucket/child_path
                    getDownloadUrl().  // Download URL
                    addOnSuccessListener(uri -> {
                        // Download the file
                        if (view.getContext() != null)
                            Utils.shareAudio(view.getContext(), uri.toString(), filename);
                    }).addOnFailureListener(exception -> {
                // The context is checked before use because the failure callback arrives later,
                // when the view may be detached.
                if (view.getContext() != null)
                    Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
            });
        });

        // Return the completed view to render on screen
        return rowView;
    }

    /** Just handy way to reference single views. **/
    private static class ViewHolder {
        private TextView titleTextView;
        private ImageView thumbnailImageView;
        private ImageView shareImageView;

        private TextView getTitleTextView() { return titleTextView; }
        private void setTitleTextView(TextView titleTextView) { this.titleTextView = titleTextView; }
        private ImageView getThumbnailImageView() { return thumbnailImageView; }
        private void setThumbnailImageView(ImageView thumbnailImageView) { this.thumbnailImageView = thumbnailImageView; }
        ImageView getShareImageView() { return shareImageView; }
        void setShareImageView(ImageView shareImageView) { this.shareImageView = shareImageView; }
    }

}
