/*
 * Robolectric tests for the "Track info" long-press action on three list screens. Each test picks
 * the menu entry, runs the queued background load on a paused executor, then checks the dialog's
 * fields and their visibility. A loopback HTTP server answers at /7.html with a body and response
 * code that a test can swap, and it counts requests. Track tags come from
 * ShadowMediaMetadataRetriever, keyed by a URL or by an asset descriptor's offset. setUp must run
 * before any screen starts, and tearDown resets the shadows so no test leaks into the next.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM;
import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_TITLE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    /**
     * Every test loops over these three screens, so each behavior is checked once per screen.
     */
    private static final Class<?>[] SCREENS = {Audio150512.class, Audio150513.class, Audio150514.class};
    /**
     * The fields are current listeners, server status, peak, maximum, unique, bitrate, then the
     * song title. Here that is 12, 1, 30, 100, 9 and 128, and the title "Song & Dance, Live" keeps
     * its own comma because everything after the sixth comma is the title.
     */
    private static final String SEVEN_HTML = "<html><body>12,1,30,100,9,128,Song &amp; Dance, Live</body></html>";
    /**
     * Expected dialog text joins its lines with the platform separator, so the assertions build
     * strings with this value.
     */
    private static final String NL = System.getProperty("line.separator");

    /**
     * AsyncTask work waits here until runAll, so a test can act while the progress dialog is up
     * and before the load finishes.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * Counts requests to the status page, so a test can check that a bad page is not fetched
     * again.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Volatile because the server's handler threads read these values while the test thread
     * changes them.
     */
    private volatile String page = SEVEN_HTML;
    private volatile int status = 200;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // An asset's descriptor is told apart by its offset in the package that holds the assets.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Port 0 lets the system choose a free port, which streamUrl and the tests read back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/7.html", exchange -> {
            hits.incrementAndGet();
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // The length header matches the body's UTF-8 byte count, and a non-200 status still
            // sends the body.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        background.shutdownNow();
        ShadowPausedAsyncTask.reset();
        DataSource.reset();
    }

    private String streamUrl() {
        // A live-stream URL on the same host and port as the status page.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/;stream.mp3";
    }

    private static SherlockListActivity start(Class<?> screen) {
        return new ScreenHarness().start(screen.asSubclass(SherlockListActivity.class));
    }

    /**
     * Looks up a string array named after the screen's simple name plus the suffix, for example
     * Audio150512 with "_track_titles". A missing name gives identifier 0, and getStringArray then
     * throws.
     */
    private static String[] array(SherlockListActivity activity, String suffix) {
        return activity.getResources().getStringArray(activity.getResources().getIdentifier(
                activity.getClass().getSimpleName() + suffix, "array", activity.getPackageName()));
    }

    /**
     * substring(5) drops the first five characters of the name, so Audio150512 gives
     * "Audio150512/playlist_616883_417767_150512".
     */
    private static String folder(Class<?> screen) {
        return screen.getSimpleName() + "/playlist_616883_417767_" + screen.getSimpleName().substring(5);
    }

    /** Gives the device's retriever tags for the asset of a shipped row; null is no tag. */
    private static void tag(SherlockListActivity activity, int row, String artist, String album, String year)
            throws Exception {
        // The key matches the transform set in setUp, "asset@" plus the descriptor's start offset,
        // so the screen finds these tags when it opens the same asset.
        DataSource source = DataSource.toDataSource("asset@" + activity.getAssets().openFd(
                folder(activity.getClass()) + "/" + array(activity, "_track_files")[row]).getStartOffset());
        // The title tag is always set, so tests can show that the dialog's title comes from the
        // item and not from the tag.
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_TITLE, "Tag title");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_YEAR, year);
    }

    /** Puts a saved playlist in place and has the screen's playlist manager load it, as on a start. */
    private static void loadPlaylist(Class<?> screen, String[] files, String[] types) throws Exception {
        String[] titles = new String[files.length];
        String[] descriptions = new String[files.length];
        // Each item gets a predictable title "Track i" and description "About track i", which the
        // tests then assert.
        for (int i = 0; i < files.length; i++) {
            titles[i] = "Track " + i;
            descriptions[i] = "About track " + i;
        }
        String name = screen.getSimpleName();
        ScreenHarness harness = new ScreenHarness();
        new PlaylistStorage(new PlaylistExpander(folder(screen), "Test")
                .expand(files, titles, descriptions, types).build()).save(harness.app, name + "_playlist.json");
        // The action and the service class are both built from the prefix and the screen's simple
        // name, so each screen loads its own saved file.
        Intent load = new Intent(ScreenHarness.P + name + ".PlaylistManager.action.LOAD", null, harness.app,
                Class.forName(ScreenHarness.P + name + "_PlaylistManager"));
        load.putExtra(ScreenHarness.P + "PlaylistManager.extra.FILENAME", name + "_playlist.json");
        harness.app.startService(load);
        harness.run();
    }

    /** Long-presses the row and picks "Track info"; returns the progress dialog. */
    private static Dialog pickTrackInfo(SherlockListActivity activity, int row) {
        // Asserting true makes sure the row handled the long press. The row is a child index among
        // the visible views.
        assertTrue(activity.getListView().getChildAt(row).performLongClick());
        ScreenHarness.idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The entry is found by its text rather than a fixed index. If the entry is absent, the
        // loop runs past the adapter's end and fails.
        int entry = 0;
        while (!activity.getString(R.string.audio_context_menu_track_info)
                .equals(menu.getAdapter().getItem(entry).toString())) {
            entry++;
        }
        shadowOf(menu).performItemClick(entry);
        ScreenHarness.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the background load and what it posts; returns the latest dialog. */
    private Dialog finishLoad() {
        // Runs the queued background work first, then idles the main looper so the results it
        // posted reach the UI.
        background.runAll();
        ScreenHarness.idle();
        return ShadowDialog.getLatestDialog();
    }

    private Dialog trackInfo(SherlockListActivity activity, int row) {
        pickTrackInfo(activity, row);
        return finishLoad();
    }

    /** The text of a shown field, or null when the field is hidden. */
    private static String text(Dialog dialog, int id) {
        TextView view = (TextView) dialog.findViewById(id);
        // Hidden fields come back as null, so tests can use assertNull for a field that should not
        // show.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static boolean showing(SherlockListActivity activity) throws Exception {
        // Reads the screen's showingTrackInfo flag by reflection on the screen's own class.
        return activity.getClass().getDeclaredField("showingTrackInfo").getBoolean(activity);
    }

    private static void assertSection(Dialog dialog, int visibility, int... views) {
        for (int view : views) {
            assertEquals(visibility, dialog.findViewById(view).getVisibility());
        }
    }

    @Test
    public void assetTagsShowInTheInfoDialogUntilOk() throws Exception {
        for (Class<?> screen : SCREENS) {
            SherlockListActivity activity = start(screen);
            tag(activity, 0, "Tag artist", "Tag album", "1999");
            Dialog dialog = trackInfo(activity, 0);
            assertTrue(screen.getSimpleName(), dialog.isShowing());
            // The title is the item's own, not the tag's.
            assertEquals(array(activity, "_track_titles")[0], text(dialog, R.id.title_text));
            assertEquals("Tag artist", text(dialog, R.id.artist_text));
            assertEquals("Tag album", text(dialog, R.id.album_text));
            assertEquals("1999", text(dialog, R.id.year_text));
            assertEquals(array(activity, "_track_descriptions")[0], text(dialog, R.id.description_text));
            assertTrue(showing(activity));
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ScreenHarness.idle();
            assertFalse(dialog.isShowing());
            assertFalse(showing(activity));
        }
    }

    @Test
    public void missingAssetShowsTheItemsOwnInfo() throws Exception {
        for (Class<?> screen : SCREENS) {
            SherlockListActivity activity = start(screen);
            loadPlaylist(screen, new String[] {"not_there.ogg"}, new String[] {"ASSET"});
            Dialog dialog = trackInfo(activity, 0);
            assertTrue(screen.getSimpleName(), dialog.isShowing());
            assertEquals("Track 0", text(dialog, R.id.title_text));
            assertEquals("About track 0", text(dialog, R.id.description_text));
            assertNull(text(dialog, R.id.artist_text));
            dialog.cancel();
            ScreenHarness.idle();
            assertFalse(showing(activity));
        }
    }

    @Test
    public void remoteFileTagsShowInTheInfoDialog() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/track.mp3";
        // Tags are keyed by the URL string itself, so the retriever finds them for the URL item.
        ShadowMediaMetadataRetriever.addMetadata(url, METADATA_KEY_ARTIST, "Remote artist");
        ShadowMediaMetadataRetriever.addMetadata(url, METADATA_KEY_YEAR, "2012");
        for (Class<?> screen : SCREENS) {
            SherlockListActivity activity = start(screen);
            loadPlaylist(screen, new String[] {url}, new String[] {"URL"});
            Dialog dialog = trackInfo(activity, 0);
            assertTrue(screen.getSimpleName(), dialog.isShowing());
            assertEquals("Track 0", text(dialog, R.id.title_text));
            assertEquals("Remote artist", text(dialog, R.id.artist_text));
            assertEquals("2012", text(dialog, R.id.year_text));
        }
    }

    @Test
    public void liveStreamShowsTheShoutcastStatus() throws Exception {
        for (Class<?> screen : SCREENS) {
            SherlockListActivity activity = start(screen);
            loadPlaylist(screen, new String[] {"a.ogg", streamUrl()}, new String[] {"ASSET", "LIVE"});
            Dialog dialog = trackInfo(activity, 1);
            assertTrue(screen.getSimpleName(), dialog.isShowing());
            assertEquals("Track 1" + NL + NL + "Song & Dance, Live", text(dialog, R.id.title_text));
            assertEquals("Stream is online" + NL + "Listeners: 12 (9 unique)" + NL + "Peak listeners: 30" + NL
                    + "Maximum listeners: 100" + NL + "Bitrate: 128 kbps", text(dialog, R.id.shoutcast_text));
            assertEquals("About track 1", text(dialog, R.id.description_text));
        }
    }

    @Test
    public void badStatusPageIsKeptAndNotFetchedAgainButANetworkErrorIsNot() throws Exception {
        // Has no status line, so parsing fails for the stream's status page.
        page = "<html><body>no status here</body></html>";
        // Binding to port 0 and then closing the socket leaves a port on which nothing listens, so
        // a fetch from it fails with a network error.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String unreachable = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
        for (Class<?> screen : SCREENS) {
            hits.set(0);
            SherlockListActivity activity = start(screen);
            loadPlaylist(screen, new String[] {streamUrl(), unreachable}, new String[] {"LIVE", "LIVE"});
            Dialog dialog = trackInfo(activity, 0);
            // Opening row 0 makes exactly one request, and the stream URL is recorded as having a
            // bad page.
            assertEquals(screen.getSimpleName(), 1, hits.get());
            assertEquals(streamUrl(), screen.getDeclaredField("lastBadHtml").get(activity));
            assertTrue(dialog.isShowing());
            assertEquals("Track 0", text(dialog, R.id.title_text));
            assertNull(text(dialog, R.id.shoutcast_text));

            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // A second open of the same row makes no new request, because the recorded bad URL is
            // skipped.
            assertTrue(trackInfo(activity, 0).isShowing());
            assertEquals(1, hits.get());
            assertTrue(showing(activity));

            // The network error on row 1 leaves the recorded bad URL as it was.
            assertTrue(trackInfo(activity, 1).isShowing());
            assertEquals(streamUrl(), screen.getDeclaredField("lastBadHtml").get(activity));
        }
    }

    @Test
    public void emptyFieldsHideTheirHeadingLineAndText() throws Exception {
        for (Class<?> screen : SCREENS) {
            SherlockListActivity activity = start(screen);
            tag(activity, 1, "Only artist", null, null);
            Dialog dialog = trackInfo(activity, 1);
            assertSection(dialog, View.VISIBLE, R.id.artist_heading, R.id.artist_line, R.id.artist_text,
                    R.id.description_heading, R.id.description_line, R.id.description_text);
            assertSection(dialog, View.GONE, R.id.album_heading, R.id.album_line, R.id.album_text,
                    R.id.year_heading, R.id.year_line, R.id.year_text,
                    R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text);
        }
    }

    @Test
    public void cancellingTheProgressDialogDropsTheLoad() throws Exception {
        for (Class<?> screen : SCREENS) {
            SherlockListActivity activity = start(screen);
            tag(activity, 0, "Tag artist", "Tag album", "1999");
            Dialog progress = pickTrackInfo(activity, 0);
            assertTrue(screen.getSimpleName(), progress.isShowing());
            progress.cancel();
            ScreenHarness.idle();
            assertSame(progress, finishLoad());
            assertFalse(progress.isShowing());
            assertFalse(showing(activity));
        }
    }

    @Test
    public void rotationKeepsTheLoadTheFieldsAndTheScroll() throws Exception {
        for (Class<?> screen : SCREENS) {
            ScreenHarness harness = new ScreenHarness();
            ActivityController<? extends SherlockListActivity> controller =
                    Robolectric.buildActivity(screen.asSubclass(SherlockListActivity.class)).setup();
            harness.run();
            tag(controller.get(), 0, "Tag artist", "Tag album", "1999");
            pickTrackInfo(controller.get(), 0);

            // Robolectric brings no managed dialog back after a recreation; showDialog does the system's part.
            controller.recreate();
            harness.run();
            controller.get().showDialog(3);
            Dialog dialog = finishLoad();
            assertTrue(screen.getSimpleName(), dialog.isShowing());
            assertEquals("Tag album", text(dialog, R.id.album_text));
            // Scrolls to a known offset so the dialog restored after the next recreation can be
            // checked for it.
            dialog.findViewById(R.id.scrollview).scrollTo(0, 30);

            controller.recreate();
            harness.run();
            controller.get().showDialog(2);
            ScreenHarness.idle();
            Dialog restored = ShadowDialog.getLatestDialog();
            // The restored dialog is a new instance, and its fields and scroll come from the saved
            // state.
            assertNotSame(dialog, restored);
            assertEquals("Tag artist", text(restored, R.id.artist_text));
            assertEquals("1999", text(restored, R.id.year_text));
            assertEquals(30, restored.findViewById(R.id.scrollview).getScrollY());
            assertTrue(showing(controller.get()));

            // Nothing is pending any more: the progress dialog only says so.
            ((AlertDialog) restored).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // After OK nothing is pending, so showing the progress dialog only gives the "unable
            // to get track info" toast.
            controller.get().showDialog(3);
            ScreenHarness.idle();
            assertEquals(controller.get().getString(R.string.unable_to_get_track_info),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rotationWhileThePlaylistLoadsShowsTheItemsOwnInfo() throws Exception {
        for (Class<?> screen : SCREENS) {
            ScreenHarness harness = new ScreenHarness();
            ActivityController<? extends SherlockListActivity> controller =
                    Robolectric.buildActivity(screen.asSubclass(SherlockListActivity.class)).setup();
            harness.run();
            pickTrackInfo(controller.get(), 0);
            // The playlist manager is reading the saved playlist, so the new screen has none yet.
            harness.app.getSharedPreferences(ScreenHarness.P + screen.getSimpleName() + ".PlaylistManager", 0)
                    .edit().putString("STATUS", "LOADING").commit();

            controller.recreate();
            controller.get().showDialog(3);
            Dialog dialog = finishLoad();
            assertTrue(screen.getSimpleName(), dialog.isShowing());
            assertEquals(array(controller.get(), "_track_titles")[0], text(dialog, R.id.title_text));
        }
    }

    @Test
    public void statusPageParsing() {
        // The tags match in upper case and the &amp; entity is decoded. The title keeps its comma
        // because it takes the rest after the sixth comma.
        PlaybackInfo info = ShoutcastLoader.parse("<HTML><BODY>5,0,7,50,4,64,A, B &amp; C</BODY></HTML>");
        assertEquals("5 0 7 50 4 64 A, B & C", info.getCurrentListeners() + " " + info.getServerStatus() + " "
                + info.getPeakListeners() + " " + info.getMaxListeners() + " " + info.getUniqueListeners() + " "
                + info.getBitrate() + " " + info.getSongTitle());
        // An empty title after the sixth comma is allowed and gives "".
        assertEquals("", ShoutcastLoader.parse("<body>1,1,1,1,1,1,</body>").getSongTitle());
        // Each of these gives null: no body tags, only six fields, a field that is not a number,
        // and the tags in the wrong order.
        assertNull(ShoutcastLoader.parse("1,1,1,1,1,1,Song"));
        assertNull(ShoutcastLoader.parse("<body>1,1,1,1,1,Song</body>"));
        assertNull(ShoutcastLoader.parse("<body>1,x,1,1,1,1,Song</body>"));
        assertNull(ShoutcastLoader.parse("</body><body>1,1,1,1,1,1,Song"));
    }

    @Test
    public void statusPageErrorCodes() throws Exception {
        page = "not a status page";
        // A 200 response without a status page gives ERROR_BAD_PAGE. A 404, a malformed URL and a
        // non-HTTP scheme each give ERROR_HTTP.
        assertEquals(ShoutcastLoader.ERROR_BAD_PAGE, fetchError(streamUrl()));
        status = 404;
        assertEquals(ShoutcastLoader.ERROR_HTTP, fetchError(streamUrl()));
        assertEquals(ShoutcastLoader.ERROR_HTTP, fetchError("not a url"));
        assertEquals(ShoutcastLoader.ERROR_HTTP, fetchError("ftp://127.0.0.1/stream"));
        // The URL is read before stopping the server. The stopped server then refuses the
        // connection, which gives ERROR_IO.
        String url = streamUrl();
        server.stop(0);
        assertEquals(ShoutcastLoader.ERROR_IO, fetchError(url));
    }

    /** Runs a SHOUTcast fetch and returns its error code, checking that empty info follows the error. */
    private int fetchError(String url) {
        // Single-element arrays let the anonymous listener write its results out. The code stays 0
        // if onError is never called.
        int[] code = {0};
        PlaybackInfo[] result = {null};
        new ShoutcastLoader(new PlaybackEventListener() {
            @Override
            public void onPlaybackInfo(PlaybackInfo info) {
                result[0] = info;
            }

            @Override
            public void onError(String html, int error) {
                // The error callback hands back the requested URL as its first argument.
                assertEquals(url, html);
                code[0] = error;
            }
        }).execute(url);
        finishLoad();
        // After an error the listener still receives the shared empty info object, checked by
        // identity.
        assertSame(PlaybackInfo.empty(), result[0]);
        return code[0];
    }
}
