/*
 * Exercises the ringtone screen: row titles, play and stop by tapping rows with the icon switching
 * between play and pause, the player released on leaving, the end of playback, a scrolled list,
 * and sharing, which downloads a sound from a storage directory named by a system property and
 * then offers it. Before each test, every raw sound is registered with ShadowMediaPlayer, the last
 * MediaPlayer the app creates is captured in player, and the ringtones screen is opened. The
 * bucket property is cleared after each test.
 */
package com.software.claudiofus.escobarringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

public class RingtonesTest extends AppTest
{
    /**
     * The index into this array equals the list row; it builds the raw URIs and the expected
     * download file names.
     */
    private static final String[] SOUNDS = {"sound01", "sound02", "sound03"};

    /**
     * Set by the create listener, so it always holds the last MediaPlayer the app created; the
     * asserts assume playback runs through that one.
     */
    private MediaPlayer player;
    private MainActivity activity;
    private ListView list;

    /** The host's part: Robolectric's media player plays only the sounds it was told of. */
    @Before
    public void openRingtones() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        for (String sound : SOUNDS)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri(sound)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registered before launch so that every player created later is captured.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        activity = launch();
        tapDrawerItem(activity, R.id.nav_ringtones);
        list = activity.findViewById(R.id.ringtone_list_view);
    }

    @After
    public void clearBucket()
    {
        System.clearProperty("firebase.storage.bucket");
    }

    private static Uri uri(String sound)
    {
        // Must equal the URI the app gives the player, because assertPlaying compares data
        // sources.
        return Uri.parse("android.resource://com.software.claudiofus.escobarringtones/raw/" + sound);
    }

    private void tap(int row)
    {
        // getChildAt takes an index among visible children, so the first visible position is
        // subtracted: with position 1 first, row 2 is child 1. Position and id are both the row.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        shadowOf(getMainLooper()).idle();
    }

    private int icon(int row)
    {
        return thumbnail(list.getChildAt(row - list.getFirstVisiblePosition()));
    }

    private void assertPlaying(int row)
    {
        assertTrue(player.isPlaying());
        // Checks the player holds this row's sound, not merely that something is playing.
        assertEquals(DataSource.toDataSource(activity, uri(SOUNDS[row])), shadowOf(player).getDataSource());
        assertEquals(android.R.drawable.ic_media_pause, icon(row));
    }

    @Test
    public void listsTheSoundsByTitleAndPlaysAndStopsATappedOne()
    {
        for (int row = 0; row < SOUNDS.length; row++)
            assertEquals(activity.getString(new int[] {R.string.sound01, R.string.sound02, R.string.sound03}[row]),
                    ((TextView) list.getChildAt(row).findViewById(R.id.file_list_title)).getText().toString());

        tap(0);
        assertPlaying(0);

        tap(0);
        assertFalse(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(0));

        tapDrawerItem(activity, R.id.nav_home);
        // Leaving the screen releases the player into the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void anotherRowSwitchesAndTheEndOfPlaybackBringsThePlayIconBack()
    {
        tap(0);
        tap(1);
        assertPlaying(1);
        assertEquals(android.R.drawable.ic_media_play, icon(0));

        tap(2);
        assertPlaying(2);
        assertEquals(android.R.drawable.ic_media_play, icon(1));

        // 1100 ms is past the 1000 ms duration, so completion fires and the row's icon returns to
        // play.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(2));

        // After a completed sound, a tap plays a row and a second tap on it stops it.
        tap(0);
        assertPlaying(0);
        tap(0);
        assertFalse(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(0));
    }

    /** On a short screen the list scrolls; the playing row, tapped again, stops. */
    @Test
    @Config(qualifiers = "w480dp-h280dp")
    public void aTappedRowOfAScrolledListStopsOnTheNextTap()
    {
        // Scrolling by a whole list height on the short screen pushes row 0 out, so row 1 is
        // first.
        list.scrollListBy(list.getHeight());
        assertEquals(1, list.getFirstVisiblePosition());

        // Row 2 is child 1 now; tap and icon subtract the offset.
        tap(2);
        assertPlaying(2);
        tap(2);
        assertFalse(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(2));
    }

    @Test
    public void sharingDownloadsTheSoundFromStorageThenOffersIt() throws Exception
    {
        // A temporary directory serves as the bucket, holding sound02.mp3 with four known bytes.
        File bucket = Files.createTempDirectory("bucket").toFile();
        byte[] sound = {1, 2, 3, 4};
        Files.write(new File(bucket, "sound02.mp3").toPath(), sound);
        System.setProperty("firebase.storage.bucket", bucket.getPath());

        list.getChildAt(1).findViewById(R.id.share_thumbnail).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(activity.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        Uri url = shadowOf(request).getUri();
        assertEquals("127.0.0.1", url.getHost());
        try (InputStream in = new URL(url.toString()).openStream())
        {
            assertArrayEquals(sound, in.readAllBytes());
        }
        // The download is saved in Downloads under the sound's name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/sound02.mp3"));

        // A second share starts before the first download completes; each completion offers its
        // own file once, and then nothing listens any more.
        Files.write(new File(bucket, "sound01.mp3").toPath(), sound);
        list.getChildAt(0).findViewById(R.id.share_thumbnail).performClick();
        shadowOf(getMainLooper()).idle();
        // Dropping earlier starts makes chosen read only the choosers from the completions below.
        shadowOf(activity).clearNextStartedActivities();
        // Ids follow request order: id 0 was sound02's download, so SOUNDS[1 - 0] = sound02, and
        // id 1 gives SOUNDS[0] = sound01.
        for (long id = 0; id < 2; id++)
        {
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(getMainLooper()).idle();

            Intent send = chosen(activity);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("audio/*", send.getType());
            assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/" + SOUNDS[1 - (int) id] + ".mp3"));
            // Each completion starts exactly one chooser.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // After both downloads complete, no receiver for download completion is left registered.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void sharingASoundThatStorageLacksAsksToCheckTheConnection() throws Exception
    {
        // An empty directory, so the requested sound is missing.
        System.setProperty("firebase.storage.bucket", Files.createTempDirectory("bucket").toString());

        list.getChildAt(0).findViewById(R.id.share_thumbnail).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(activity.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        // A missing sound queues no download request.
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
