/*
 * Drives the share, stop, go-to and about actions of the three audio screens and checks what they
 * send or show. Each test loops over SCREENS on one shared harness, so a screen may start while
 * the service still holds state left by the screen before it. Helpers rebuild the options menu
 * through the same calls the window makes, fire items through the window, and then call
 * harness.run so that started services and queued work finish before assertions. Every shared text
 * is compared against listening, the listening_to format applied to the track text.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.internal.view.ActionProviderWrapper;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {
    private static final List<Class<? extends SherlockListActivity>> SCREENS =
            Arrays.asList(Audio150512.class, Audio150513.class, Audio150514.class);

    private final ScreenHarness harness = new ScreenHarness();

    private static String listening(Context context, String text) {
        return context.getString(R.string.listening_to, text);
    }

    /** The ACTION_SEND the screen started last, checked for its type; returns its text. */
    private static String sentText(Activity screen) {
        // getNextStartedActivity pops the queue, so each call consumes one started intent.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        return sent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Long-presses a row and picks the context menu entry with the given title. */
    private void pickContextItem(SherlockListActivity screen, int row, int titleId) {
        ListView list = screen.getListView();
        assertTrue(list.showContextMenuForChild(list.getChildAt(row)));
        // The context menu appears as an AlertDialog whose list entries are the item titles, so it
        // is taken as the latest dialog and matched by title rather than by id.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = menu.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entries.getItem(i).toString().equals(screen.getString(titleId))) {
                shadowOf(menu).clickOnItem(i);
                harness.run();
                return;
            }
        }
        throw new AssertionError("no context entry " + screen.getString(titleId));
    }

    /** The options menu the screen builds, as the window asks for it. */
    private static Menu optionsMenu(Activity screen) {
        // The two panel calls fill a plain MenuBuilder through ActionBarSherlock's layer, and both
        // must return true for the panel to be shown.
        Menu menu = new com.android.internal.view.menu.MenuBuilder(screen);
        assertTrue(screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        assertTrue(screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu));
        return menu;
    }

    private void select(Activity screen, int itemId) {
        assertTrue(screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0));
        harness.run();
    }

    /** The intent ActionBarSherlock's share provider holds for the screen's history file. */
    private static Intent providerIntent(Context context) throws Exception {
        // get returns the chooser model for that history file name, which is ShareActionProvider's
        // default, so its intent is the one the screen's provider currently holds.
        Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        Method intent = model.getDeclaredMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        return (Intent) intent.invoke(get.invoke(null, context, "share_history.xml"));
    }

    @Test
    public void shareOnARowSendsThatTrack() throws Exception {
        for (Class<? extends SherlockListActivity> type : SCREENS) {
            SherlockListActivity screen = harness.start(type);
            pickContextItem(screen, 1, R.string.audio_context_menu_share);
            // The expected title comes from the screen's own playlist, so the test follows
            // whatever row 1 holds.
            String title = playlistOf(screen).getItem(1).getTitle();
            assertEquals(type.getSimpleName(), listening(screen, title), sentText(screen));
        }
    }

    @Test
    public void optionsMenuOffersShareStopModesAndAboutAndServesStopAndGoTo() {
        for (Class<? extends SherlockListActivity> type : SCREENS) {
            SherlockListActivity screen = harness.start(type);
            Menu menu = optionsMenu(screen);
            List<CharSequence> titles = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                titles.add(menu.getItem(i).getTitle());
            }
            // Titles are literal English strings in menu order, so renaming or reordering any item
            // fails this check.
            assertEquals(type.getSimpleName(), Arrays.asList("Share", "Stop", "Shuffle", "Repeat",
                    "Go to current track", "About"), titles);
            assertTrue(menu.findItem(R.id.shuffle_mode).getSubMenu().findItem(R.id.shuffle_mode_on) != null);
            assertTrue(menu.findItem(R.id.repeat_mode).getSubMenu().findItem(R.id.repeat_mode_all) != null);
            // The shipped tracks are assets, so the playlist cannot be expanded and Refresh is left out.
            assertNull(menu.findItem(R.id.refresh));

            shadowOf(screen.getListView()).performItemClick(0);
            harness.run();
            assertEquals(PlayerState.Playing, harness.audio.getState());
            select(screen, R.id.stop);
            assertEquals(PlayerState.Stopped, harness.audio.getState());

            // With playback stopped, the test expects the go-to item to show the no_current_track
            // toast.
            select(screen, R.id.goto_current_track);
            assertEquals(screen.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aboutShowsTheManifestVersion() {
        for (Class<? extends SherlockListActivity> type : SCREENS) {
            SherlockListActivity screen = harness.start(type);
            select(screen, R.id.about);
            AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(about.isShowing());
            assertEquals("About " + screen.getString(R.string.app_name), shadowOf(about).getTitle().toString());
            assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
            // The dialog is dismissed so it does not stay showing while the next screen is tested.
            assertEquals(View.GONE, about.findViewById(R.id.about_andromo).getVisibility());
            about.dismiss();
        }
    }

    @Test
    public void shareWhileATrackPlaysCarriesItsNowPlayingText() throws Exception {
        for (Class<? extends SherlockListActivity> type : SCREENS) {
            SherlockListActivity screen = harness.start(type);
            String app = screen.getString(R.string.app_name);
            MenuItem share = optionsMenu(screen).findItem(R.id.share);
            assertTrue(((ActionProviderWrapper) share.getActionProvider()).unwrap() instanceof ShareActionProvider);
            // Before anything plays, the provider's text is the listening format applied to
            // app_name.
            assertEquals(listening(screen, app), providerIntent(screen).getStringExtra(Intent.EXTRA_TEXT));

            shadowOf(screen.getListView()).performItemClick(2);
            harness.run();
            String playing = listening(screen, harness.audio.getNowPlayingText());
            assertEquals(playlistOf(screen).getItem(2).getTitle(), harness.audio.getNowPlayingText());
            // Rebuilding the menu runs the screen's prepare step again, which must give the
            // provider an intent with the now-playing text; Stop at the end leaves the service
            // stopped for the next screen.
            optionsMenu(screen);
            assertEquals(type.getSimpleName(), playing, providerIntent(screen).getStringExtra(Intent.EXTRA_TEXT));
            select(screen, R.id.share);
            assertEquals(playing, sentText(screen));
            select(screen, R.id.stop);
        }
    }

    @Test
    public void shareTextJoinsTitleArtistAlbumYearAndAddsOnlyRemoteUris() throws Exception {
        // Traced from the table: artist "", album "Live" and year "" give "Song (Live)", so empty
        // parts drop out with their commas and the brackets vanish when all three are empty. A URL
        // or LIVE track adds its uri after a space and an ASSET does not. With no title the uri
        // stands alone, even when the artist is set.
        String[][] cases = {
            // uri, type, title, artist, album, year, expected text
            {"a.ogg", "ASSET", "Song", "Band", "Live", "2016", "Song (Band, Live, 2016)"},
            {"a.ogg", "ASSET", "Song", "Band", "", "2016", "Song (Band, 2016)"},
            {"a.ogg", "ASSET", "Song", "", "Live", "2016", "Song (Live, 2016)"},
            {"a.ogg", "ASSET", "Song", "", "Live", "", "Song (Live)"},
            {"a.ogg", "ASSET", "Song", "", "", "2016", "Song (2016)"},
            {"a.ogg", "ASSET", "Song", "", "", "", "Song"},
            {"http://h/b.mp3", "URL", "Song", "Band", "", "", "Song (Band) http://h/b.mp3"},
            {"http://h/live", "LIVE", "Radio", "", "", "", "Radio http://h/live"},
            {"http://h/c.mp3", "URL", "", "Band", "", "", "http://h/c.mp3"},
            {"d.ogg", "ASSET", "", "", "", "", "d.ogg"},
        };
        List<AudioItem> tracks = new ArrayList<>();
        for (String[] c : cases) {
            tracks.add(new AudioItem(c[0], c[2], "about it", TrackType.valueOf(c[1]), c[3], c[4], c[5]));
        }
        for (Class<? extends SherlockListActivity> type : SCREENS) {
            SherlockListActivity screen = harness.start(type);
            // Replacing the playlist field makes the share handler read the table's tracks;
            // nothing is played.
            playlistField(screen).set(screen, new Playlist("rules", "Rules", "", "Audio15051x", "", "", "",
                    PlayOrder.SEQUENTIAL, RepeatMode.OFF, tracks, null));
            for (int i = 0; i < cases.length; i++) {
                // The test expects the screen to take the item id as the row index and this item
                // as a share request.
                screen.onContextItemSelected(new RoboMenu(screen).add(4, i, 0, "Share"));
                assertEquals(type.getSimpleName() + " " + i, listening(screen, cases[i][6]), sentText(screen));
            }
        }
    }

    private static Playlist playlistOf(Activity screen) throws ReflectiveOperationException {
        return (Playlist) playlistField(screen).get(screen);
    }

    private static Field playlistField(Activity screen) throws NoSuchFieldException {
        // getDeclaredField finds the field only when the screen's own class declares it, and since
        // it is not made accessible it must be reachable from this package.
        return screen.getClass().getDeclaredField("playlist");
    }
}
