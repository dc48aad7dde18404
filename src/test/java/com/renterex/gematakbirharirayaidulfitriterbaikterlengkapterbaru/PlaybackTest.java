/*
 * Drives the three list screens and the audio service through ScreenHarness, checking that
 * playback, repeat modes and shuffle behave as the panel and list show them. Each test starts a
 * screen and clicks rows, panel buttons or menu items. It then lets the harness run pending work
 * and advances the main looper with clock(), so ShadowMediaPlayer playback moves forward.
 * Assertions compare the service side (h.audio state, playlist index, position, duration) with the
 * panel texts, button visibility and row decorations. The helpers read these views by id and build
 * row views afresh from the adapter.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Issue 3: the service plays the tapped track, and each screen's panel drives and follows it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Test
    public void audio150512PlaysAndFollows() {
        // Pairs rotate (150512 with 150513, 150513 with 150514, 150514 with 150512), so every
        // screen serves once as the tested screen and once as the screen that plays first.
        playsAndFollows(Audio150512.class, Audio150513.class);
    }

    @Test
    public void audio150513PlaysAndFollows() {
        playsAndFollows(Audio150513.class, Audio150514.class);
    }

    @Test
    public void audio150514PlaysAndFollows() {
        playsAndFollows(Audio150514.class, Audio150512.class);
    }

    /** Repeat one replays the track, repeat all wraps to the first, off stops after the last. */
    @Test
    public void trackEndFollowsRepeatMode() {
        ScreenHarness h = new ScreenHarness();
        SherlockListActivity a = h.start(Audio150512.class);
        ListView list = a.getListView();

        // With repeat one set, row 2 plays. The panel shows 0:05 for a track, so 5500 ms runs past
        // its end and the same index restarts, landing about 500 ms into the replay.
        shadowOf(a).clickMenuItem(R.id.repeat_mode_single);
        shadowOf(list).performItemClick(2);
        h.run();
        clock(5500);
        assertEquals(2, h.audio.getPlaylist().getCurrentIndex());
        assertEquals(PlayerState.Playing, h.audio.getState());
        assertTrue(h.audio.getCurrentPosition() < 1000);

        // Row 2 is the last row, since with repeat off its end stops playback further down. From
        // about 500 ms into the replay, another 5000 ms passes the end, and repeat all wraps to
        // index 0.
        shadowOf(a).clickMenuItem(R.id.repeat_mode_all);
        clock(5000);
        assertEquals(0, h.audio.getPlaylist().getCurrentIndex());
        assertEquals(PlayerState.Playing, h.audio.getState());

        // With repeat off, the end of index 0 still advances to index 1; only the end of the last
        // row stops, and then the play button shows again.
        shadowOf(a).clickMenuItem(R.id.repeat_mode_off);
        clock(5000);
        assertEquals(1, h.audio.getPlaylist().getCurrentIndex());
        assertEquals(PlayerState.Playing, h.audio.getState());
        shadowOf(list).performItemClick(2);
        h.run();
        clock(5500);
        assertEquals(2, h.audio.getPlaylist().getCurrentIndex());
        assertEquals(PlayerState.Stopped, h.audio.getState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
    }

    /** Previous at the first track replays it; with shuffle on, next walks the shuffle order and wraps. */
    @Test
    public void previousAndNextFollowPlayOrder() {
        ScreenHarness h = new ScreenHarness();
        SherlockListActivity a = h.start(Audio150512.class);
        shadowOf(a.getListView()).performItemClick(0);
        h.run();
        // Two seconds in, previous at index 0 must restart the same track rather than keep its
        // position, so the position drops below 1000.
        clock(2000);
        a.findViewById(R.id.prev).performClick();
        h.run();
        assertEquals(0, h.audio.getPlaylist().getCurrentIndex());
        assertEquals(PlayerState.Playing, h.audio.getState());
        assertTrue(h.audio.getCurrentPosition() < 1000);

        a.findViewById(R.id.indicator_shuffle_box).performClick();
        h.run();
        Playlist playlist = h.audio.getPlaylist();
        assertEquals(PlayOrder.SHUFFLE, playlist.getPlayOrder());
        // A snapshot of the shuffle order taken when shuffle turns on; the loop compares each next
        // click against it.
        int[] order = playlist.shuffleOrder.clone();
        // The track already playing heads the shuffle order.
        assertEquals(0, order[0]);
        for (int step = 1; step <= order.length; step++) {
            a.findViewById(R.id.next).performClick();
            h.run();
            // With an order of length n, clicks 1 to n-1 expect order[1] to order[n-1], and click
            // n wraps to order[0].
            int expected = order[step % order.length];
            assertEquals(expected, playlist.getCurrentIndex());
            assertEquals(playlist.getItem(expected).getTitle(), text(a, R.id.track_title));
        }
    }

    /** Position and duration are -1 while nothing is loaded, while preparing and after a stop. */
    @Test
    public void positionIsUnknownWithoutPreparedTrack() {
        ScreenHarness h = new ScreenHarness();
        SherlockListActivity a = h.start(Audio150513.class);
        // Before any track is loaded, both position and duration report -1.
        assertEquals(-1, h.audio.getCurrentPosition());
        assertEquals(-1, h.audio.getDuration());

        shadowOf(a.getListView()).performItemClick(0);
        // The play intent is handed over without idling, so the player is still preparing.
        h.audio.onStartCommand(shadowOf(h.app).getNextStartedService(), 0, 1);
        assertEquals(PlayerState.Preparing, h.audio.getState());
        assertEquals(-1, h.audio.getCurrentPosition());
        assertEquals(-1, h.audio.getDuration());
        h.run();
        // Once the harness runs the prepare, the duration is the harness's DURATION.
        assertEquals(ScreenHarness.DURATION, h.audio.getDuration());

        shadowOf(a).clickMenuItem(R.id.stop);
        h.run();
        // After a stop, both values return to -1.
        assertEquals(-1, h.audio.getCurrentPosition());
        assertEquals(-1, h.audio.getDuration());
    }

    /**
     * The whole user scenario on one screen. The other screen's list plays first, so this screen's
     * next only moves its own selection. A second instance of the screen, opened while paused,
     * binds to the service and takes over its list.
     */
    private void playsAndFollows(Class<? extends SherlockListActivity> screen,
                                 Class<? extends SherlockListActivity> other) {
        ScreenHarness h = new ScreenHarness();
        // The other screen plays its row 0 first, so the service holds that screen's playlist.
        shadowOf(h.start(other).getListView()).performItemClick(0);
        h.run();
        Playlist otherList = h.audio.getPlaylist();

        SherlockListActivity a = h.start(screen);
        ListView list = a.getListView();
        // Next on this screen leaves the service on the other screen's playlist, still at index 0
        // and playing.
        a.findViewById(R.id.next).performClick();
        h.run();
        assertSame(otherList, h.audio.getPlaylist());
        assertEquals(0, otherList.getCurrentIndex());
        assertTrue(isBold(list, 0));
        assertFalse(isBold(list, 1));
        assertEquals(PlayerState.Playing, h.audio.getState());

        // Both items are taken from the adapter before any click, so later checks compare against
        // this screen's own rows.
        AudioItem second = (AudioItem) list.getAdapter().getItem(1);
        AudioItem third = (AudioItem) list.getAdapter().getItem(2);
        shadowOf(list).performItemClick(1);
        h.run();
        assertEquals(PlayerState.Playing, h.audio.getState());
        assertEquals(second.getUri(), h.audio.getCurrentItem().getUri());
        assertEquals(second.getTitle(), text(a, R.id.track_title));
        // The shown total is DURATION formatted as minutes and seconds.
        assertEquals("0:05", text(a, R.id.time_total));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pause).getVisibility());
        // Only the playing row shows the play icon; rowIcon returns 0 for rows whose indicator is
        // hidden.
        assertEquals(android.R.drawable.ic_media_play, rowIcon(list, 1));
        assertEquals(0, rowIcon(list, 0));

        SeekBar bar = (SeekBar) a.findViewById(R.id.seekbar);
        // One second of clock moves the seek bar to at least 1000 and the current time to 0:01.
        clock(1000);
        assertTrue(bar.getProgress() >= 1000);
        assertEquals("0:01", text(a, R.id.time_current));

        a.findViewById(R.id.pause).performClick();
        h.run();
        assertEquals(PlayerState.Paused, h.audio.getState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pause).getVisibility());
        assertEquals(android.R.drawable.ic_media_pause, rowIcon(list, 1));
        // While paused, the current time label is hidden right after the pause and shown again 500
        // ms later, so it alternates.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.time_current).getVisibility());
        clock(500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.time_current).getVisibility());

        // A second instance opened while paused shows the service's track, total, play button and
        // paused row icon without any click of its own.
        SherlockListActivity b = h.start(screen);
        ListView listB = b.getListView();
        assertEquals(second.getTitle(), text(b, R.id.track_title));
        assertEquals("0:05", text(b, R.id.time_total));
        assertEquals(View.VISIBLE, b.findViewById(R.id.play).getVisibility());
        assertEquals(View.INVISIBLE, b.findViewById(R.id.time_current).getVisibility());
        assertEquals(android.R.drawable.ic_media_pause, rowIcon(listB, 1));

        int pausedAt = h.audio.getCurrentPosition();
        b.findViewById(R.id.play).performClick();
        h.run();
        assertEquals(PlayerState.Playing, h.audio.getState());
        // Play resumes from the paused position instead of restarting the track.
        assertTrue(h.audio.getCurrentPosition() >= pausedAt);
        assertEquals(View.VISIBLE, b.findViewById(R.id.time_current).getVisibility());

        // Next and previous on b move through b's list, which the service now plays: third track,
        // then back to the second.
        b.findViewById(R.id.next).performClick();
        h.run();
        assertEquals(third.getUri(), h.audio.getCurrentItem().getUri());
        assertEquals(third.getTitle(), text(b, R.id.track_title));
        assertEquals(android.R.drawable.ic_media_play, rowIcon(listB, 2));
        b.findViewById(R.id.prev).performClick();
        h.run();
        assertEquals(second.getTitle(), text(b, R.id.track_title));

        SeekBar barB = (SeekBar) b.findViewById(R.id.seekbar);
        // The listener is called directly with fromUser true, as a drag would call it; the service
        // seeks to 2000 and the panel shows 0:02.
        shadowOf(barB).getOnSeekBarChangeListener().onProgressChanged(barB, 2000, true);
        h.run();
        assertEquals(2000, h.audio.getCurrentPosition());
        assertEquals("0:02", text(b, R.id.time_current));

        shadowOf(b).clickMenuItem(R.id.stop);
        h.run();
        assertEquals(PlayerState.Stopped, h.audio.getState());
        assertEquals(View.VISIBLE, b.findViewById(R.id.play).getVisibility());
        // After a stop, no row keeps a play-state icon.
        assertEquals(0, rowIcon(listB, 1));

        // A player error stops the service and the ERROR broadcast puts its message in the panel.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Every source now reports DURATION with no preparation delay, and an error fires 1000
            // ms into playback.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ScreenHarness.DURATION, 0);
            info.scheduleErrorAtOffset(1000, 1, 0);
            return info;
        });
        shadowOf(listB).performItemClick(0);
        h.run();
        // 1500 ms passes the 1000 ms error offset.
        clock(1500);
        assertEquals(PlayerState.Stopped, h.audio.getState());
        String first = ((AudioItem) listB.getAdapter().getItem(0)).getTitle();
        assertEquals("Unable to play " + first, text(b, R.id.track_title));
    }

    /** Lets playback time pass on the main looper (ShadowMediaPlayer and the screens' timers). */
    private static void clock(long millis) {
        // idleFor runs every main looper task that falls due within the given time, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(SherlockListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the row's title is bold, which marks the list's current track. */
    private static boolean isBold(ListView list, int position) {
        // getView with a null convertView builds a new row, so it reflects the adapter's current
        // state rather than a recycled view.
        Typeface face = ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.row_title)).getTypeface();
        // A null typeface counts as not bold, and only the exact BOLD style matches, so
        // BOLD_ITALIC would read as not bold.
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    /** The resource of the row's play-state indicator, 0 when it is hidden. */
    private static int rowIcon(ListView list, int position) {
        ImageView icon = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.row_indicator);
        // getCreatedFromResId yields the drawable resource id, such as
        // android.R.drawable.ic_media_play.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }
}
