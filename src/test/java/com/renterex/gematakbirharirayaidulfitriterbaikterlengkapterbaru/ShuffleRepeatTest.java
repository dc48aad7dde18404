/*
 * Checks shuffle and repeat on the three audio screens. Tapping an indicator box or picking an
 * options submenu entry changes the play order and repeat mode of the service's playlist, stores
 * each by enum name in the SETTINGS preferences, and swaps the indicator drawable. Screens opened
 * later read those values back. One harness per test means screens opened in turn share the
 * AudioService, its playlist and the preferences. tap, play and playToTheEnd each end with run so
 * that intents and queued work finish before assertions.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.actionbarsherlock.app.SherlockListActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShuffleRepeatTest {
    private static final String SETTINGS = ScreenHarness.P + "AudioActivity";

    private final ScreenHarness h = new ScreenHarness();

    @Test
    public void indicatorsShowTheNewStateAndANewScreenShowsItToo() {
        SherlockListActivity screen = h.start(Audio150512.class);
        assertIndicators(screen, R.drawable.ic_indicator_shuffle_off, R.drawable.ic_indicator_repeat_off);
        // From off, one shuffle tap turns shuffle on and one repeat tap moves to one-track, each
        // announced by a toast.
        tap(screen, R.id.indicator_shuffle_box);
        assertEquals(screen.getString(R.string.audio_shuffle_is_on), ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.indicator_repeat_box);
        assertEquals(screen.getString(R.string.repeating_current_song), ShadowToast.getTextOfLatestToast());
        assertIndicators(screen, R.drawable.ic_indicator_shuffle_on, R.drawable.ic_indicator_repeat_one);

        for (Class<? extends SherlockListActivity> next : screens()) {
            assertIndicators(h.start(next), R.drawable.ic_indicator_shuffle_on, R.drawable.ic_indicator_repeat_one);
        }
    }

    @Test
    public void optionsSubmenusSetTheModesAndShowTheSavedChoiceChecked() {
        SherlockListActivity screen = h.start(Audio150514.class);
        Menu menu = menu(screen);
        // The menu path must change the same modes as the boxes but show no toast.
        screen.onOptionsItemSelected(menu.findItem(R.id.shuffle_mode_on));
        screen.onOptionsItemSelected(menu.findItem(R.id.repeat_mode_all));
        h.run();
        assertIndicators(screen, R.drawable.ic_indicator_shuffle_on, R.drawable.ic_indicator_repeat_all);
        assertNull("the menu shows no toast", ShadowToast.getLatestToast());
        assertEquals(PlayOrder.SHUFFLE, h.audio.getPlayOrder());
        assertEquals(RepeatMode.ALL_TRACKS, h.audio.getRepeatMode());

        Menu shown = menu(h.start(Audio150513.class));
        assertTrue(shown.findItem(R.id.shuffle_mode_on).isChecked());
        assertFalse(shown.findItem(R.id.shuffle_mode_off).isChecked());
        assertTrue(shown.findItem(R.id.repeat_mode_all).isChecked());
        assertFalse(shown.findItem(R.id.repeat_mode_off).isChecked());
    }

    @Test
    public void atTheEndOfATrackRepeatOneReplaysItAndRepeatAllWrapsToTheFirst() {
        Audio150513 screen = h.start(Audio150513.class);
        // One repeat tap gives ONE_TRACK, so row 0 restarts once it ends: its position must be
        // below DURATION / 2, which is 2500 ms. A second tap gives ALL_TRACKS, so the last row
        // wraps to index 0.
        int last = screen.playlist.size() - 1;
        tap(screen, R.id.indicator_repeat_box);
        play(screen, 0);
        playToTheEnd();
        assertEquals(0, h.audio.getPlaylist().getCurrentIndex());
        assertEquals(PlayerState.Playing, h.audio.getState());
        assertTrue("replayed from the start", h.audio.getCurrentPosition() < ScreenHarness.DURATION / 2);

        tap(screen, R.id.indicator_repeat_box);
        play(screen, last);
        playToTheEnd();
        assertEquals(0, h.audio.getPlaylist().getCurrentIndex());
        assertEquals(PlayerState.Playing, h.audio.getState());
    }

    /** Every branch of each screen's two switches, applied to the service's list and stored by name. */
    @Test
    public void repeatBoxCyclesAndShuffleBoxTogglesOnEveryScreen() {
        SharedPreferences settings = h.app.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        for (Class<? extends SherlockListActivity> type : screens()) {
            SherlockListActivity screen = h.start(type);
            // From OFF, three repeat taps cycle ONE_TRACK, ALL_TRACKS, OFF and two shuffle taps go
            // SHUFFLE then SEQUENTIAL, so each screen ends where the next one begins.
            for (RepeatMode mode : new RepeatMode[] {RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS, RepeatMode.OFF}) {
                tap(screen, R.id.indicator_repeat_box);
                assertEquals(type.getSimpleName(), mode, h.audio.getRepeatMode());
                assertEquals(mode.name(), settings.getString("REPEAT_MODE", null));
            }
            for (PlayOrder order : new PlayOrder[] {PlayOrder.SHUFFLE, PlayOrder.SEQUENTIAL}) {
                tap(screen, R.id.indicator_shuffle_box);
                assertEquals(type.getSimpleName(), order, h.audio.getPlayOrder());
                assertEquals(order.name(), settings.getString("PLAYLIST_MODE", null));
            }
        }
    }

    @Test
    public void storedNamesAreReadBackIntoTheNewScreensList() {
        // The names are written before any screen exists, so this checks only the reading side.
        h.app.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit()
                .putString("PLAYLIST_MODE", "SHUFFLE").putString("REPEAT_MODE", "ONE_TRACK").commit();
        Audio150514 screen = h.start(Audio150514.class);
        assertSame(screen.playlist, h.audio.getPlaylist());
        assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
        assertEquals(RepeatMode.ONE_TRACK, screen.playlist.getRepeatMode());
        assertPermutation(screen.playlist);
        assertIndicators(screen, R.drawable.ic_indicator_shuffle_on, R.drawable.ic_indicator_repeat_one);
    }

    @Test
    public void shuffleWithAndWithoutTheServicesList() {
        // The service plays another screen's list: both lists are shuffled, and the playing track
        // stays first in the service's order.
        Audio150512 playing = h.start(Audio150512.class);
        play(playing, 2);
        Audio150513 other = h.start(Audio150513.class);
        assertNotSame(other.playlist, h.audio.getPlaylist());
        tap(other, R.id.indicator_shuffle_box);
        assertEquals(PlayOrder.SHUFFLE, other.playlist.getPlayOrder());
        assertEquals(PlayOrder.SHUFFLE, playing.playlist.getPlayOrder());
        // Row 2 was playing when shuffle came on, so index 2 heads the shuffled order.
        assertEquals(2, playing.playlist.shuffleOrder[0]);
        assertPermutation(playing.playlist);
        assertPermutation(other.playlist);
        assertEquals(PlayerState.Playing, h.audio.getState());
        // Back to sequential, the service's list steps back in list order, not from the shuffle's head.
        tap(other, R.id.indicator_shuffle_box);
        tap(playing, R.id.prev);
        // With order sequential again, prev from current index 2 lands on 1.
        assertEquals(1, h.audio.getPlaylist().getCurrentIndex());

        // A screen that got no service still shuffles and repeats its own list.
        shadowOf(h.app).declareActionUnbindable(ScreenHarness.P + "audio.action.START");
        Audio150514 alone = Robolectric.buildActivity(Audio150514.class).setup().get();
        h.run();
        assertNull(alone.audioService);
        tap(alone, R.id.indicator_shuffle_box);
        tap(alone, R.id.indicator_repeat_box);
        assertEquals(PlayOrder.SHUFFLE, alone.playlist.getPlayOrder());
        assertEquals(RepeatMode.ONE_TRACK, alone.playlist.getRepeatMode());
        assertPermutation(alone.playlist);
        assertIndicators(alone, R.drawable.ic_indicator_shuffle_on, R.drawable.ic_indicator_repeat_one);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends SherlockListActivity>[] screens() {
        return new Class[] {Audio150512.class, Audio150513.class, Audio150514.class};
    }

    private void tap(SherlockListActivity screen, int id) {
        screen.findViewById(id).performClick();
        h.run();
    }

    private void play(SherlockListActivity screen, int index) {
        screen.getListView().performItemClick(null, index, index);
        h.run();
    }

    /** Lets the playing track run past its duration; the service then takes the next step. */
    private void playToTheEnd() {
        // Advancing 5000 + 500 = 5500 ms takes the clock past every source's length, so the
        // completion step runs.
        ShadowLooper.idleMainLooper(ScreenHarness.DURATION + 500, TimeUnit.MILLISECONDS);
        h.run();
    }

    private static Menu menu(SherlockListActivity screen) {
        // A PopupMenu supplies a real Menu with no window panel; the screen's two callbacks then
        // fill it.
        Menu menu = new PopupMenu(screen, screen.getListView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static void assertIndicators(SherlockListActivity screen, int shuffleId, int repeatId) {
        assertEquals(shuffleId, drawableOf(screen, R.id.indicator_shuffle));
        assertEquals(repeatId, drawableOf(screen, R.id.indicator_repeat));
    }

    private static int drawableOf(SherlockListActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertPermutation(Playlist list) {
        // A sorted copy matching its indices proves that every index from 0 to length - 1 appears
        // exactly once: {2,0,1} sorts to {0,1,2}.
        int[] sorted = list.shuffleOrder.clone();
        Arrays.sort(sorted);
        for (int i = 0; i < sorted.length; i++) {
            assertEquals(i, sorted[i]);
        }
    }
}
