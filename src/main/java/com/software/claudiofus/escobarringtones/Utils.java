package com.software.claudiofus.escobarringtones;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.util.ArrayList;

import utils.Quote;
import utils.Strings;

public class Utils {

    static void shareQuote(Context context, Quote quote) {
        // Arrange data we want to share
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(Strings.TEXT_TYPE);
        // Produces text like "quote" - author - followed by the promo string and the app name.
        final String text = "\"" + quote.getQuote() + "\" - " + quote.getAuthor() + " - " +
                context.getResources().getString(R.string.share_ads) + " " +
                context.getResources().getString(R.string.app_name);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_quotes));
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        // Check if someone can handle our intent, then start activity
        Intent shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_via));
        context.startActivity(shareIntent);
    }

    static void shareApp(Context context) {
        // Arrange data we want to share
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(Strings.TEXT_TYPE);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.play_store));
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.play_store_link));

        // Check if someone can handle our intent, then start activity
        Intent shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_via));
        context.startActivity(shareIntent);
    }

    public static void shareAudio(final Context context, String download_link, final String filename){
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // The id of this request, set when it is enqueued below
        final long[] downloadId = {-1};

        // Register receiver
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                // Only this request's download is shared, once
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId[0])
                    return;
                context.unregisterReceiver(this);

                // Arrange data we want to share
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                // The shared stream is built from the filename alone, so it must match the name
                // passed to setDestinationInExternalPublicDir below.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Strings.SHARE_AUDIO_URL + filename));

                // Check if someone can handle our intent, then start activity
                Intent chooser = Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via));
                context.startActivity(chooser);

            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Compose request
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(download_link))
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

        // Enqueue request
        downloadId[0] = downloadManager.enqueue(req);

        // Show message
        Toast.makeText(context, context.getString(R.string.downloading), Toast.LENGTH_LONG).show();

    }

    /**
     * Returns the quotes saved under the given preferences key; it returns an empty list when
     * nothing is stored, the stored value is not an ArrayList, or no element is a Quote.
     */
    public static ArrayList<Quote> extractPreferredQuotes(Context context, final String preferredData) {
        
        final ArrayList<Quote> preferredQuotes = new ArrayList<>();
        final SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        // Retrieve saved preferred quotes
        final Object object = ObjectSerializer.deserialize(prefs.getString(preferredData, ObjectSerializer.serialize(new ArrayList<Quote>())));

        // Check if there is something saved already
        if (object instanceof ArrayList) {
            final ArrayList<?> array = (ArrayList<?>) object;
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {

                    // Check if object can be cast to a Quote
                    final Object item = array.get(i);
                    // Elements that are not Quote instances are dropped silently rather than
                    // failing the whole list.
                    if (item instanceof Quote)
                        preferredQuotes.add((Quote) item);
                }
            }
        }
        return preferredQuotes;
    }

}
