package com.software.claudiofus.escobarringtones;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import utils.FileAdapter;
import utils.Strings;

/**
 * @see Fragment
 */
public class RingtonesFragment extends Fragment
{
    //The media player to play a ringtone
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    //The map from the ringtone filename to the title
    private static final Map<String, String> RAW_FANCY_RING_NAME = new HashMap<>();

    /*Number allowing to remember the list item that has not playing audio
    on it (-1 when initializing list).*/
    private int savedPosition = -1;

    /**
     * True once a ringtone has started here, so later taps record the row they play.
     */
    private boolean isStarted = false;

    //The banner ad
    private AdView adView;

    /**
     * Customize the ListView in order to show ringtones and intercept
     * the click on the play button, it shows the user how to play
     * a ringtone (if they need it).
     * @param savedInstanceState reference to a mapping between String keys
     *                           and values.
     * @return the renewed view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Gives shape to the view associated to this fragment
        View view = inflater.inflate(R.layout.fragment_ringtones, container, false);

        Button button = view.findViewById(R.id.button);
        ArrayList<File> ringtonesList = new ArrayList<>();

        //Get the ListView in the view
        ListView ringtoneListView = view.findViewById(R.id.ringtone_list_view);

        /*Populate the list of ringtones through an introspection on the file directory
        containing the Pablo Escobar ringtones*/
        for (Field rawFile : R.raw.class.getFields())
        {
            // Only raw resources whose field names begin with "sound" are listed as ringtones.
            if (rawFile.getName().startsWith("sound"))
            {
                // Also records the file-to-title mapping that startPlay later searches.
                String fancyRingName = mapRingtoneName(getContext(), rawFile.getName());

                //Check if everything goes well
                ringtonesList.add(fancyRingName != null ? new File(fancyRingName) : null);
            }
        }

        // A ringtone without a matching string resource is added as a null entry.
        FileAdapter adapter = new FileAdapter(getContext(), ringtonesList);
        ringtoneListView.setAdapter(adapter);

        //Customize behaviour when an item of the list is pressed
        ringtoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            /**
             * Plays the relative ringtone when its play button is pressed,
             * interrupts a current reproduction or changes it if necessary.
             * @param parent the ListView containing the objects shown.
             * @param view the view related to the ListView.
             * @param position the position within the ListView.
             * @param id the Id relative to the view.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                //Check if a list item has been clicked before
                if (savedPosition == -1)
                {
                    // Stored as the list position; getChildAt below converts it to a visible child.
                    savedPosition = position;
                }
                else
                {
                    // The previous row may have scrolled out of view, giving null here.
                    View savedRow = parent.getChildAt(savedPosition - parent.getFirstVisiblePosition());
                    if(savedRow!=null)
                    {
                        // Resets the previously playing row's icon back to the play symbol.
                        ImageView img = savedRow.findViewById(R.id.quote_list_thumbnail);

                        if (img != null)
                        {
                            img.setImageResource(android.R.drawable.ic_media_play);
                        }
                    }
                }

                //View containing the title of the song to play
                TextView title = view.findViewById(R.id.file_list_title);

                //Save the image in order to change the play button image
                ImageView ring_image = view.findViewById(R.id.quote_list_thumbnail);

                // Clicking the playing row only stops it; any other row stops the current one and
                // starts the new one.
                if(mediaPlayer.isPlaying())
                {
                    //Stop the current reproduction
                    mediaPlayer.stop();
                    //The clicked item is not the current one -> play
                    if(position!= savedPosition)
                    {
                        // The icon change for the new row happens inside startPlay.
                        startPlay(title, ring_image, getContext());
                        savedPosition = position;
                    }
                }
                else
                {
                    // Updates the saved row only after something has been played once, since the
                    // first click already set it above.
                    if(isStarted)
                        savedPosition = position;

                    //Start playing the new song
                    startPlay(title, ring_image, getContext());
                }
            }
        });

        //Show the showcase view to help
        //the user understanding how to use the app
        new MaterialShowcaseView.Builder(getActivity()).
                setTarget(button).
                setTitleText(getResources().getString(R.string.press_ringtone)).
                setContentText(getResources().getString(R.string.press_ringtone_desc)).
                setDismissOnTargetTouch(true).
                setDismissOnTouch(true).
                singleUse(Strings.SHOWCASE_RING).
                show();

        //Creates the banner
        RelativeLayout adContainer = view.findViewById(R.id.ad_container_ringtones);

        // Banner built in code so its adaptive size can be set before loading, as on the home
        // screen.
        adView = new AdView(getContext());
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id2));
        adContainer.addView(adView);
        loadBanner();

        return view;
    }

    private void loadBanner()
    {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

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

        // Width in dp. Example: 720 px at density 2.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Return the ad size that fits in the desired orientation in the same width dp as the device.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }

    /**
     * Returns the string representation of the ringtone file name.
     * @param context the actual context.
     * @param fileName the file name.
     * @return a string representing the name related to a ringtone.
     */
    private String mapRingtoneName(Context context, String fileName)
    {
        // Looks up a string resource whose name equals the raw file name; 0 means none exists.
        int resId = context.getResources().getIdentifier(fileName, "string", context.getPackageName());

        if (resId != 0)
        {
            // The map is static, so entries outlive this fragment and are shared between
            // instances.
            RAW_FANCY_RING_NAME.put(fileName, context.getString(resId));

            return context.getString(resId);
        }

        return null;
    }

    /**
     * Play the selected ringtone.
     * @param selectedSong the title related to the ringtone to play.
     * @param play_pause the image of the button to play (it needs to be changed).
     * @param context the actual context.
     */
    private void startPlay(TextView selectedSong, ImageView play_pause, Context context)
    {
        // The title shown in the row is matched back to its raw file name through the map.
        String songTitle = selectedSong.getText().toString();
        String fileName = null;

        final Set<String> fileNames = RAW_FANCY_RING_NAME.keySet();
        for (String name : fileNames)
        {
            if (songTitle.equals(RAW_FANCY_RING_NAME.get(name)))
            {
                // The android.resource URI addresses the raw resource by name inside this package.
                fileName = "android.resource://" + context.getPackageName() + "/raw/" + name;
                break;
            }
        }

        try
        {
            // Reset returns the player to its idle state so a new data source can be set after a
            // stop or completion.
            mediaPlayer.reset();
            // fileName stays null if no title matched, and Uri.parse then receives null.
            mediaPlayer.setDataSource(context, Uri.parse(fileName));
            mediaPlayer.prepare();
            mediaPlayer.start();
            //Change the image because now is reproducing -> pause needed
            play_pause.setImageResource(android.R.drawable.ic_media_pause);
            // Set only when the player started without an IOException.
            isStarted = true;
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        // Registered on every call, replacing the listener so it updates the icon of the latest
        // row.
        mediaPlayer.setOnCompletionListener(mediaPlayer1 ->
        {
            mediaPlayer1.stop();
            mediaPlayer1.reset();
            //Change the image to play because it is stopped
            play_pause.setImageResource(android.R.drawable.ic_media_play);
        });
    }

    //Release resources related to the media player and the banner when they are no longer used
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Released after the superclass call; the player cannot be used after this.
        mediaPlayer.release();
        adView.destroy();
    }
}
