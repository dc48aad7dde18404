/*
 * Checks setting a list row's track as ringtone, notification or alarm sound from the row's
 * context menu. choose() lays out the list, long-presses the row and clicks the entry by its label
 * in the menu dialog. harness.run() then delivers the service intent. Tests read back the
 * RINGTONE_SET and ERROR broadcasts, the latest toast, RingtoneManager's default uri and the
 * MediaStore row behind it. Refused cases go through assertNothingSet. putInPlaylist swaps a row's
 * item in the screen's playlist field to reach live and remote tracks, and a local HttpServer
 * serves the remote bytes. TYPES, ENTRIES, FOLDERS and FLAGS line up by index.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The three sound entries of a row's context menu (long press on the list, then the entry in the
 * menu dialog), carried out by SetRingtoneService as ScreenHarness.run() delivers its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    static final String RINGTONE_SET = ScreenHarness.P + "SetRingtoneService.RINGTONE_SET";
    static final String ERROR = ScreenHarness.P + "SetRingtoneService.ERROR";
    static final int[] TYPES = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
            RingtoneManager.TYPE_ALARM };
    static final int[] ENTRIES = { R.string.audio_context_menu_ringtone,
            R.string.audio_context_menu_notification_sound, R.string.audio_context_menu_alarm_sound };
    /**
     * Relative path that each sound type's copy must have in the media store.
     */
    static final String[] FOLDERS = { "Ringtones/", "Notifications/", "Alarms/" };
    static final String[] FLAGS = { MediaStore.Audio.AudioColumns.IS_RINGTONE,
            MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_ALARM };

    ScreenHarness harness;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        harness = new ScreenHarness();
    }

    @Test
    public void audio150512SetsEachSound() throws Exception {
        // Each screen is tested on a different row: 1, 2 and 0.
        setsEachSound(Audio150512.class, 1, "Audio150512", R.array.Audio150512_track_files,
                R.array.Audio150512_track_titles);
    }

    @Test
    public void audio150513SetsEachSound() throws Exception {
        setsEachSound(Audio150513.class, 2, "Audio150513", R.array.Audio150513_track_files,
                R.array.Audio150513_track_titles);
    }

    @Test
    public void audio150514SetsEachSound() throws Exception {
        setsEachSound(Audio150514.class, 0, "Audio150514", R.array.Audio150514_track_files,
                R.array.Audio150514_track_titles);
    }

    /** Each entry on the row copies the row's asset and makes the copy the default of its type. */
    private void setsEachSound(Class<? extends SherlockListActivity> type, int row, String name, int filesId,
            int titlesId) throws Exception {
        SherlockListActivity screen = harness.start(type);
        // substring(5) drops the first five letters, so Audio150512 gives the path
        // Audio150512/playlist_616883_417767_150512/ followed by the row's file name.
        String asset = name + "/playlist_616883_417767_" + name.substring(5) + "/"
                + screen.getResources().getStringArray(filesId)[row];
        String title = screen.getResources().getStringArray(titlesId)[row];
        for (int i = 0; i < 3; i++) {
            choose(screen, row, ENTRIES[i]);
            harness.run();
            // The broadcast list is never cleared, so after entry i the count is i + 1.
            assertEquals(i + 1, broadcasts(RINGTONE_SET));
            assertEquals(title + " is set as the " + label(screen, TYPES[i]), ShadowToast.getTextOfLatestToast());
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(screen, TYPES[i]);
            assertNotNull(uri);
            // The default uri must point at a media row whose file holds the asset's exact bytes,
            // under the type's folder, with the type's flag set to 1.
            try (Cursor row0 = screen.getContentResolver().query(uri, new String[] {
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.RELATIVE_PATH, FLAGS[i] }, null, null, null)) {
                assertTrue(row0.moveToFirst());
                assertArrayEquals(read(screen.getAssets().open(asset)),
                        Files.readAllBytes(new File(row0.getString(0)).toPath()));
                assertEquals(FOLDERS[i], row0.getString(1));
                assertEquals(1, row0.getInt(2));
            }
        }
        // The RINGTONE_SET receiver is still registered after the three settings.
        assertFalse(shadowOf(harness.app).getReceiversForIntent(
                new Intent(RINGTONE_SET).addCategory(Intent.CATEGORY_DEFAULT)).isEmpty());
    }

    @Test
    public void unmountedStorageSetsNothing() {
        for (Class<? extends SherlockListActivity> type : screens()) {
            SherlockListActivity screen = harness.start(type);
            // Storage is unmounted only after the screen starts, so the refusal happens when the
            // entry is chosen.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            choose(screen, 0, R.string.audio_context_menu_notification_sound);
            assertEquals("Unable to set the notification sound: no external storage is available",
                    ShadowToast.getTextOfLatestToast());
            assertNothingSet(screen);
            // Remounted because the loop reuses one harness for all three screens.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
    }

    /** The live item goes into the playlist the screen holds (its package field): no shipped track is live. */
    @Test
    public void liveStreamIsRefused() {
        for (Class<? extends SherlockListActivity> type : screens()) {
            SherlockListActivity screen = harness.start(type);
            // Row 1 is replaced by a LIVE item before the menu opens, so the alarm entry is
            // refused.
            putInPlaylist(screen, 1, new AudioItem("http://127.0.0.1:1/live", "Live", "", TrackType.LIVE));
            choose(screen, 1, R.string.audio_context_menu_alarm_sound);
            assertEquals("Unable to set a live stream as the alarm sound", ShadowToast.getTextOfLatestToast());
            assertNothingSet(screen);
        }
    }

    @Test
    public void ringtoneNeedsTelephony() {
        List<SherlockListActivity> started = new ArrayList<>();
        for (Class<? extends SherlockListActivity> type : screens()) {
            SherlockListActivity screen = harness.start(type);
            started.add(screen);
            // The menu opens while a phone is present, so it still lists the ringtone entry.
            AlertDialog menu = openMenu(screen, 0);
            // The phone goes away while the menu is open: the ringtone entry is then refused.
            setPhoneType(screen, TelephonyManager.PHONE_TYPE_NONE);
            click(menu, screen.getString(R.string.audio_context_menu_ringtone));
            assertEquals("Unable to set a ringtone on a device without a phone", ShadowToast.getTextOfLatestToast());
            assertNothingSet(screen);
            // The phone type is restored before the next screen opens its menu.
            setPhoneType(screen, TelephonyManager.PHONE_TYPE_GSM);
        }
        for (SherlockListActivity screen : started) {
            setPhoneType(screen, TelephonyManager.PHONE_TYPE_NONE);
            // Without a phone the menu has no ringtone entry, but notification and alarm still work.
            List<String> entries = entries(openMenu(screen, 0));
            assertFalse(entries.contains(screen.getString(R.string.audio_context_menu_ringtone)));
            assertTrue(entries.contains(screen.getString(R.string.audio_context_menu_alarm_sound)));
            choose(screen, 0, R.string.audio_context_menu_notification_sound);
            harness.run();
            assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_NOTIFICATION));
            // The default is cleared so the next screen's non-null check proves that its own
            // setting worked.
            RingtoneManager.setActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_NOTIFICATION, null);
        }
    }

    /** Setting the same track again replaces its earlier copy instead of adding a second one. */
    @Test
    public void settingAgainReplacesTheCopy() {
        SherlockListActivity screen = harness.start(Audio150512.class);
        choose(screen, 2, R.string.audio_context_menu_alarm_sound);
        harness.run();
        Uri first = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_ALARM);
        choose(screen, 2, R.string.audio_context_menu_alarm_sound);
        harness.run();
        Uri second = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_ALARM);
        // The second setting gives a new uri, yet only one media row remains, so the earlier copy
        // was removed.
        assertFalse(first.equals(second));
        assertEquals(1, mediaRows(screen));
    }

    /** A remote (URL) track is downloaded; one that cannot be fetched ends in ERROR and sets nothing. */
    @Test
    public void remoteTrackIsDownloadedOrReportsError() throws Exception {
        SherlockListActivity screen = harness.start(Audio150512.class);
        byte[] audio = read(screen.getAssets().open("Audio150512/playlist_616883_417767_150512/takbir_150512_1.ogg"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /tone.ogg exists; any other path gets 404 with length -1, which sends no body.
            boolean found = exchange.getRequestURI().getPath().equals("/tone.ogg");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? audio.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    body.write(audio);
                }
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // A fetch that fails sends ERROR once, shows the title in the toast and sets nothing.
            putInPlaylist(screen, 0, new AudioItem(base + "missing.ogg", "Missing", "", TrackType.URL));
            choose(screen, 0, R.string.audio_context_menu_notification_sound);
            harness.run();
            assertEquals(1, broadcasts(ERROR));
            assertEquals("Unable to set Missing as the notification sound", ShadowToast.getTextOfLatestToast());
            assertNothingSet(screen);

            putInPlaylist(screen, 0, new AudioItem(base + "tone.ogg", "Tone", "", TrackType.URL));
            choose(screen, 0, R.string.audio_context_menu_notification_sound);
            harness.run();
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_NOTIFICATION);
            // The downloaded copy behind the new default matches the served bytes exactly.
            assertArrayEquals(audio, read(screen.getContentResolver().openInputStream(uri)));
        } finally {
            server.stop(0);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Class<? extends SherlockListActivity>> screens() {
        return Arrays.asList(Audio150512.class, Audio150513.class, Audio150514.class);
    }

    /** Long-presses the row of the screen's list; the screen registered the list for context menus. */
    private static AlertDialog openMenu(SherlockListActivity screen, int row) {
        ListView list = screen.getListView();
        // Measuring and laying out at 480 × 800 creates the child rows; without layout getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(list.showContextMenuForChild(list.getChildAt(row)));
        ScreenHarness.idle();
        // The context menu appears as the latest AlertDialog once the looper idles.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> entries(AlertDialog menu) {
        List<String> entries = new ArrayList<>();
        ListAdapter adapter = menu.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            entries.add(String.valueOf(adapter.getItem(i)));
        }
        return entries;
    }

    private static void click(AlertDialog menu, String entry) {
        // Entries are found by label, since positions shift when the ringtone entry is absent; a
        // missing label fails with that label as the message.
        int position = entries(menu).indexOf(entry);
        assertTrue(entry, position >= 0);
        shadowOf(menu.getListView()).performItemClick(position);
        ScreenHarness.idle();
    }

    private static void choose(SherlockListActivity screen, int row, int entry) {
        click(openMenu(screen, row), screen.getString(entry));
    }

    private static void putInPlaylist(SherlockListActivity screen, int index, AudioItem item) {
        // Picks the playlist field of whichever of the three screen types this is.
        Playlist playlist = screen instanceof Audio150512 ? ((Audio150512) screen).playlist
                : screen instanceof Audio150513 ? ((Audio150513) screen).playlist : ((Audio150514) screen).playlist;
        List<AudioItem> tracks = playlist.getTracks();
        tracks.set(index, item);
        // Rebuilds the playlist with the same folder and the changed track list, then stores it
        // back into the same screen's field.
        Playlist changed = new PlaylistExpander(screen).setFolder(playlist.getFolder()).addTracks(tracks).build();
        if (screen instanceof Audio150512) {
            ((Audio150512) screen).playlist = changed;
        } else if (screen instanceof Audio150513) {
            ((Audio150513) screen).playlist = changed;
        } else {
            ((Audio150514) screen).playlist = changed;
        }
    }

    private static void setPhoneType(Context screen, int phoneType) {
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(phoneType);
    }

    /** No service was started, no sound was set and nothing reached the media store. */
    private void assertNothingSet(SherlockListActivity screen) {
        // Runs any pending work first, so a service started by mistake would show up in the checks
        // below.
        harness.run();
        for (int type : TYPES) {
            assertNull(RingtoneManager.getActualDefaultRingtoneUri(screen, type));
        }
        assertEquals(0, broadcasts(RINGTONE_SET));
        assertEquals(0, mediaRows(screen));
    }

    private static int mediaRows(Context context) {
        try (Cursor rows = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            return rows.getCount();
        }
    }

    private int broadcasts(String action) {
        int count = 0;
        // Counts every broadcast with this action sent since the harness was created.
        for (Intent intent : shadowOf(harness.app).getBroadcastIntents()) {
            count += action.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    private static String label(Context context, int type) {
        // Alarm and notification map to their own labels; any other type gets the ringtone label.
        return context.getString(type == RingtoneManager.TYPE_ALARM ? R.string.alarm_sound
                : type == RingtoneManager.TYPE_NOTIFICATION ? R.string.notification_sound : R.string.ringtone);
    }

    private static byte[] read(InputStream in) throws Exception {
        // The stream is closed once read, whether it came from assets, the content resolver or
        // elsewhere.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
