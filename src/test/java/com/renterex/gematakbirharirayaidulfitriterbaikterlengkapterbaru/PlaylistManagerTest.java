/*
 * Tests the per-screen playlist manager services, PlaylistStorage and PlaylistExpander. Screen
 * tests call open(s), which builds a fresh ScreenHarness, creates the screen, forces its
 * expandable flags by reflection and registers recorder for that screen's five manager broadcasts.
 * They then drive refresh, stop and restart through the ActivityController. Checks cover the
 * ordered broadcast actions, the STATUS preference, the saved JSON file, and the list contents
 * against the screen's track arrays. The fields h, name, controller, screen and got are shared by
 * every helper, so helpers only work after open() or after name is set. The storage, age-rule and
 * expander tests call those classes and the LOAD intent directly, with a local HttpServer for M3U
 * content.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListAdapter;

import com.android.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    private static final String P = ScreenHarness.P;
    /**
     * Indexes line up with EXPANDABLE and with open(s).
     */
    private static final String[] SCREENS = {"Audio150512", "Audio150513", "Audio150514"};
    /** Each screen's flags that onCreate sets when Playlist.isExpandable finds a PLAYLIST track. */
    private static final String[][] EXPANDABLE = {{"playlistIsExpandable", "needRefreshAction"},
        {"playlistExpandable", "needRefresh"}, {"playlistExpandable", "needRefreshAction"}};
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;
    /**
     * Broadcast order after a successful refresh: expand, then save. EXPANDED_AGAIN adds the
     * failed load that comes first on a restart.
     */
    private static final List<String> EXPANDED_SAVED = Arrays.asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED");
    private static final List<String> EXPANDED_AGAIN = Arrays.asList("PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED");

    private ScreenHarness h = new ScreenHarness();  // replaced for each screen opened
    /**
     * Received intents in arrival order; tests clear it before each step whose broadcasts they
     * check.
     */
    private final List<Intent> got = new ArrayList<Intent>();
    private String name;
    /**
     * Lifecycle control of the open screen, used by stop() and restart().
     */
    private ActivityController<? extends Activity> controller;
    private Activity screen;

    @Test
    public void refreshExpandsShowsAndSavesTheList() throws Exception {
        for (int s = 0; s < 3; s++) {
            open(s);
            // Kept to prove that refresh replaces the shown items instead of leaving them in
            // place.
            Object shownBefore = shown().getItem(0);
            MenuItem refresh = refresh();
            assertNotNull(refresh.getActionView());  // the spinner
            h.run();
            // Once the harness runs the expansion, the spinner is removed from the refresh item.
            assertNull(refresh.getActionView());
            assertEquals(EXPANDED_SAVED, actions());
            assertEquals("SAVED", status());
            assertTrue(file().exists());
            assertShowsArrays();
            assertNotSame(shownBefore, shown().getItem(0));
            // The list and the audio service share the same AudioItem instance, not equal copies.
            assertSame(h.audio.getPlaylist().getItem(0), shown().getItem(0));
        }
    }

    @Test
    public void stopSavesAndRestartLoadsWithinMaxAge() throws Exception {
        for (int s = 0; s < 3; s++) {
            open(s);
            refresh();
            h.run();
            Object expanded = shown().getItem(0);
            // The file is deleted so that the stop alone must write it again.
            assertTrue(file().delete());
            got.clear();
            stop();
            assertEquals(Arrays.asList("PLAYLIST_SAVED"), actions());
            assertTrue(file().exists());
            got.clear();
            restart();
            // The receiver shows the loaded list and saves it again through the screen.
            assertEquals(Arrays.asList("PLAYLIST_LOADED", "PLAYLIST_SAVED"), actions());
            assertShowsArrays();
            // After reload, the items come from the file and are no longer the instances the
            // expansion produced.
            assertNotSame(expanded, shown().getItem(0));
            assertSame(h.audio.getPlaylist().getItem(0), shown().getItem(0));
        }
    }

    @Test
    public void restartPastMaxAgeOrWithoutFileExpandsAgain() throws Exception {
        for (int s = 0; s < 3; s++) {
            open(s);
            refresh();
            h.run();
            stop();
            // The saved timestamp is set one minute past a day old, which a restart treats as
            // stale.
            stamp(System.currentTimeMillis() - DAY - 60000);
            got.clear();
            restart();
            // The stale file is not loaded, so the list is expanded and saved again.
            assertEquals(EXPANDED_AGAIN, actions());
            assertEquals("STALE", got.get(0).getStringExtra(P + "PlaylistManager.extra.STATUS"));
            // The new save carries a current timestamp, within a minute of now.
            assertTrue(System.currentTimeMillis() - saved().getLong("timestamp") < 60000);

            stop();
            // Without the file, the first broadcast reports NOT_FOUND, and the list is still
            // expanded from the arrays.
            assertTrue(file().delete());
            got.clear();
            restart();
            assertEquals(EXPANDED_AGAIN, actions());
            assertEquals("NOT_FOUND", got.get(0).getStringExtra(P + "PlaylistManager.extra.STATUS"));
            assertShowsArrays();
        }
    }

    @Test
    public void cancelReportsTheCancelledStatus() throws Exception {
        for (int s = 0; s < 3; s++) {
            open(s);
            refresh();
            h.run();
            got.clear();
            // A CANCEL intent addressed to this screen's manager class.
            Intent cancel = new Intent(P + name + ".PlaylistManager.action.CANCEL", null, h.app, manager());
            // The service is created but not started, so no queued work runs on its own.
            IntentService service = Robolectric.buildService(manager(), cancel).create().get();
            // CANCEL reaches the started manager through onStartCommand before its queued work runs.
            service.onStartCommand(cancel, 0, 1);
            // onHandleIntent runs synchronously on the test thread, and the cancelled service
            // reports CANCELLED_LOADING.
            work(service, load(DAY));
            // Refresh makes the screen start the manager; that started intent is then handled by
            // the same cancelled service and reports CANCELLED_EXPANDING.
            refresh();
            work(service, shadowOf(h.app).getNextStartedService());
            // Idling delivers the two ERROR broadcasts; the STATUS preference keeps the last
            // status written.
            ScreenHarness.idle();
            assertEquals(Arrays.asList("ERROR", "ERROR"), actions());
            assertEquals("CANCELLED_LOADING", got.get(0).getStringExtra(P + "PlaylistManager.extra.STATUS"));
            assertEquals("CANCELLED_EXPANDING", got.get(1).getStringExtra(P + "PlaylistManager.extra.STATUS"));
            assertEquals("CANCELLED_EXPANDING", status());
        }
    }

    @Test
    public void loadAgeRule() throws Exception {
        for (String s : SCREENS) {
            // name is set without open(), so the test uses the initial harness and registers only
            // the receiver.
            name = s;
            listen();
            // A small playlist file is written first; stamp() then rewrites only its timestamp for
            // each case.
            new PlaylistStorage(new PlaylistExpander("id", "t").build()).save(h.app, name + "_playlist.json");
            long now = System.currentTimeMillis();
            // Worked rules: 23h59m old with a one-day limit loads, and 24h01m old does not. A
            // missing limit does not load 24h01m. A limit of 0 loads even a day-old file. A
            // timestamp one hour in the future fails a one-day limit but loads with 0.
            long[][] cases = {  // timestamp offset, max age (-1: no extra), loaded?
                {-DAY + 60000, DAY, 1}, {-DAY - 60000, DAY, 0}, {-DAY - 60000, -1, 0},
                {-DAY - 60000, 0, 1}, {3600000, DAY, 0}, {3600000, 0, 1}};
            for (long[] c : cases) {
                stamp(now + c[0]);
                got.clear();
                Intent intent = load(c[1]);
                // A negative max age in the table marks the case without the extra, so the extra
                // is removed.
                if (c[1] < 0) {
                    intent.removeExtra(P + "PlaylistManager.extra.MAX_AGE_MILLISECS");
                }
                h.handle(manager().getName(), intent);
                ScreenHarness.idle();
                String what = name + " " + Arrays.toString(c);
                // Only the first broadcast is checked; the case is named in the message so a
                // failure shows which row broke.
                assertEquals(what, c[2] == 1 ? "PLAYLIST_LOADED" : "PLAYLIST_NOT_LOADED", actions().get(0));
                assertEquals(what, c[2] == 1 ? "FRESH" : "STALE", status());
            }
            // Unregistered per screen so the next listen() does not register recorder twice.
            h.app.unregisterReceiver(recorder);
        }
    }

    @Test
    public void storageRoundTripAndFailures() throws Exception {
        List<AudioItem> tracks = new ArrayList<AudioItem>();
        for (int i = 0; i < 5; i++) {
            // i % 4 cycles the first four TrackType values, so five tracks use type 0 twice, along
            // with distinct fields.
            tracks.add(new AudioItem("u" + i, "t" + i, "d" + i, TrackType.values()[i % 4], "a" + i, "b" + i, "y" + i));
        }
        // The shuffle order {3, 1, 4, 0, 2} is a permutation of the five track indexes and must
        // survive the round trip unchanged.
        Playlist saved = new Playlist("f/id", "T", "D", "f/id", "art", "au", "cat", PlayOrder.SHUFFLE,
                RepeatMode.ALL_TRACKS, tracks, new int[] {3, 1, 4, 0, 2});
        PlaylistStorage out = new PlaylistStorage(saved);
        out.save(h.app, "p.json");
        PlaylistStorage in = new PlaylistStorage();
        in.load(h.app, "p.json");
        // load() restores the timestamp that save() wrote, not the time of loading.
        assertEquals(out.timestamp, in.timestamp);
        Playlist read = in.createPlaylist(h.app);
        assertEquals(Arrays.asList("f/id", "T", "D", "f/id", "art", "au", "cat", PlayOrder.SHUFFLE, RepeatMode.ALL_TRACKS),
                Arrays.asList(read.getId(), read.getTitle(), read.getDescription(), read.getFolder(), read.getArtwork(),
                read.getAuthor(), read.getCategory(), read.getPlayOrder(), read.getRepeatMode()));
        assertTrue(Arrays.equals(new int[] {3, 1, 4, 0, 2}, read.shuffleOrder));
        assertEquals(rows(saved), rows(read));

        // bad.json holds only a timestamp and no playlist fields.
        Files.write(h.app.getFileStreamPath("bad.json").toPath(), "{\"timestamp\":1}".getBytes(StandardCharsets.UTF_8));
        for (String file : new String[] {"none.json", "bad.json"}) {
            PlaylistStorage failed = new PlaylistStorage();
            try {
                failed.load(h.app, file);
                fail(file);
            } catch (IOException e) {
                // A missing file throws FileNotFoundException, while bad.json throws another
                // IOException; both leave the storage failed.
                assertEquals(file.equals("none.json"), e instanceof FileNotFoundException);
                assertTrue(failed.isFailed());
            }
        }
        PlaylistStorage cancelled = new PlaylistStorage();
        // A storage already cancelled stays cancelled through load(), and createPlaylist then
        // returns null.
        cancelled.state = TaskState.CANCELLED;
        cancelled.load(h.app, "p.json");
        assertTrue(cancelled.isCancelled());
        assertNull(cancelled.createPlaylist(h.app));
    }

    @Test
    public void expanderFetchesM3uEntries() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/radio/list.m3u", exchange -> {
            // The M3U has an #EXTINF -1 entry, an #EXTINF 120 entry, a blank line and an absolute
            // URL with no #EXTINF.
            byte[] body = ("#EXTM3U\n#EXTINF:-1,Live One\nlive\n#EXTINF:120,Song\nsong.mp3\n\nhttp://127.0.0.1:"
                    + server.getAddress().getPort() + "/x.mp3\n")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/radio/";
            Playlist p = new PlaylistExpander("id", "T").expand(new String[] {"a.ogg", base + "list.m3u"},
                    new String[] {"A", "List"}, new String[] {"da", "dl"}, new String[] {"ASSET", "PLAYLIST"}).build();
            assertEquals(Arrays.asList("a.ogg|A|da|ASSET|||", base + "live|Live One|dl|LIVE|||",
                    base + "song.mp3|Song|dl|URL|||", base.replace("radio/", "x.mp3") + "|List|dl|URL|||"), rows(p));

            // A failed fetch fails the whole expansion.
            assertNull(new PlaylistExpander("id", "T").expand(new String[] {base + "gone.m3u"}, new String[] {"G"},
                    new String[] {""}, new String[] {"PLAYLIST"}).build());
        } finally {
            server.stop(0);
        }
    }

    // --- helpers ---

    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            got.add(intent);
        }
    };

    private void listen() {
        IntentFilter filter = new IntentFilter();
        // Listens for the five manager broadcasts under this screen's action prefix, taken from
        // name at call time.
        for (String b : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"}) {
            filter.addAction(P + name + ".PlaylistManager.broadcast." + b);
        }
        // An intent matches only if the filter holds all its categories, so broadcasts sent with
        // the default category still reach recorder.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        h.app.registerReceiver(recorder, filter);
    }

    /** Opens screen s, with its own audio service, as onCreate leaves an expandable playlist. */
    private void open(int s) throws Exception {
        // The previous screen's receiver is removed before h is replaced, while h.app still refers
        // to the old harness's app.
        if (screen != null) {
            h.app.unregisterReceiver(recorder);
        }
        h = new ScreenHarness();
        name = SCREENS[s];
        // Any file left from the previous screen is removed, so the screen starts with no saved
        // list.
        file().delete();
        // setup() runs create, start and resume before the flags below are forced.
        controller = Robolectric.buildActivity(Class.forName(P + name).asSubclass(Activity.class)).setup();
        screen = controller.get();
        // Runs whatever service work onCreate started, before the broadcasts are cleared.
        h.run();
        for (String flag : EXPANDABLE[s]) {
            Field field = screen.getClass().getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(screen, true);
        }
        listen();
        got.clear();
    }

    /** Selects the Refresh action of a freshly created options menu and returns its item. */
    private MenuItem refresh() {
        // A fresh MenuBuilder is filled by the screen's own onCreatePanelMenu, so menu.findItem
        // finds the screen's Refresh item.
        Menu menu = new MenuBuilder(screen);
        assertTrue(screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        MenuItem item = menu.findItem(R.id.refresh);
        assertTrue(screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
        return item;
    }

    private void stop() {
        // Pausing and stopping makes the screen save; run() lets that work finish.
        controller.pause().stop();
        h.run();
    }

    private void restart() {
        controller.restart().start().resume();
        h.run();
    }

    private Class<? extends IntentService> manager() throws ClassNotFoundException {
        return Class.forName(P + name + "_PlaylistManager").asSubclass(IntentService.class);
    }

    /** A LOAD intent as the screens build it. */
    private Intent load(long maxAge) throws ClassNotFoundException {
        // Built like the screens build it, with the same file name that file() reads.
        Intent intent = new Intent(P + name + ".PlaylistManager.action.LOAD", null, h.app, manager());
        intent.putExtra(P + "PlaylistManager.extra.FILENAME", name + "_playlist.json");
        intent.putExtra(P + "PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        return intent;
    }

    private static void work(IntentService service, Intent intent) throws Exception {
        // onHandleIntent is looked up on the concrete manager class and made accessible, then runs
        // on the test thread.
        Method m = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(service, intent);
    }

    private List<String> actions() {
        List<String> names = new ArrayList<String>();
        for (Intent i : got) {
            // Keeps the text after the last dot, so an action ending in broadcast.PLAYLIST_SAVED
            // becomes PLAYLIST_SAVED.
            names.add(i.getAction().substring(i.getAction().lastIndexOf('.') + 1));
        }
        return names;
    }

    private String status() {
        // Mode 0 is MODE_PRIVATE; a null result means no status was ever written.
        return h.app.getSharedPreferences(P + name + ".PlaylistManager", 0).getString("STATUS", null);
    }

    private File file() {
        return h.app.getFileStreamPath(name + "_playlist.json");
    }

    private JSONObject saved() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8));
    }

    private void stamp(long timestamp) throws Exception {
        JSONObject json = saved();
        // Rewrites only the timestamp key and keeps the rest of the saved JSON.
        json.put("timestamp", timestamp);
        Files.write(file().toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> rows(Playlist p) {
        List<String> rows = new ArrayList<String>();
        for (AudioItem i : p.getTracks()) {
            // Seven fields joined by pipes; empty fields show as adjacent pipes, as in the
            // expander's expected rows.
            rows.add(i.getUri() + "|" + i.getTitle() + "|" + i.getDescription() + "|" + i.getType() + "|"
                    + i.getArtist() + "|" + i.getAlbum() + "|" + i.getYear());
        }
        return rows;
    }

    private int array(String kind) {
        // Resolves arrays such as Audio150512_track_files by name; getIdentifier returns 0 when no
        // such array exists.
        return h.app.getResources().getIdentifier(name + "_track_" + kind, "array", h.app.getPackageName());
    }

    private ListAdapter shown() {
        return ((ListActivity) screen).getListView().getAdapter();
    }

    private void assertShowsArrays() {
        String[] files = h.app.getResources().getStringArray(array("files"));
        String[] titles = h.app.getResources().getStringArray(array("titles"));
        // The list must hold exactly one item per entry of the files array, in array order.
        assertEquals(files.length, shown().getCount());
        for (int i = 0; i < files.length; i++) {
            AudioItem item = (AudioItem) shown().getItem(i);
            assertEquals(files[i], item.getUri());
            assertEquals(titles[i], item.getTitle());
        }
    }
}
