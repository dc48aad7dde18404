/*
 * Robolectric tests for AudioCacheService and the three Audio screens that use it. A local
 * HttpServer serves an audio/ogg body and an HTML page, send starts the service with an action
 * intent, and settle drains the main looper and the paused AsyncTask executor. Results are checked
 * through the shared cache object h.cache, through files under the cache directory and through the
 * service's broadcasts recorded by the shadow application. The broadcast helpers clear what they
 * read, so each check sees only broadcasts since the previous one.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
    /**
     * Prefix of the service's intent names: send appends "action." plus a name, and the broadcast
     * helpers strip "broadcast." to leave names such as DOWNLOADED.
     */
    private static final String CACHE = ScreenHarness.P + "AudioCache.";
    /**
     * Not real Ogg data; the server labels it audio/ogg, and a finished download must leave a file
     * of exactly this length.
     */
    private static final byte[] AUDIO = "OggS not really audio".getBytes();
    private static final List<Class<? extends Activity>> SCREENS =
            List.of(Audio150512.class, Audio150513.class, Audio150514.class);

    /**
     * Holds AsyncTask work until runAll, so the test decides when background steps run.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private HttpServer server;
    private String audioUrl;
    private String htmlUrl;
    private ScreenHarness h;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the two URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/track.ogg", "audio/ogg", AUDIO);
        serve("/page.html", "text/html; charset=utf-8", "<html></html>".getBytes());
        server.start();
        audioUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/track.ogg";
        htmlUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
        // AsyncTasks (FileDeleteTask, the cache refresh tasks) wait for background.runAll().
        ShadowPausedAsyncTask.overrideExecutor(background);
        h = new ScreenHarness();
    }

    @After
    public void tearDown() {
        server.stop(0);
        background.shutdownNow();
    }

    /**
     * Every request to the path gets a 200 with a fixed Content-Length and the given Content-Type;
     * the Content-Type is what separates the HTML page from audio in the refusal test.
     */
    private void serve(String path, String type, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** Starts AudioCacheService with an action, as the screens do while it is not bound. */
    private void send(String action, String extra, String value) {
        h.app.startService(new Intent(CACHE + "action." + action, null, h.app, AudioCacheService.class)
                .putExtra(extra, value));
        settle();
    }

    /**
     * The main looper runs first so the service queues its tasks, then the background tasks run,
     * then the main looper runs again so results posted back to the main thread are handled before
     * the asserts.
     */
    private void settle() {
        h.run();
        background.runAll();
        h.run();
    }

    /** The service's broadcasts to its clients since the last call, by short name. */
    private List<String> broadcasts() {
        List<String> names = new ArrayList<>();
        for (Intent intent : sent()) {
            // Cuts the shared prefix, so CACHE + "broadcast.SAVED" becomes "SAVED".
            names.add(intent.getAction().substring((CACHE + "broadcast.").length()));
        }
        return names;
    }

    private List<Intent> sent() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent : shadowOf(h.app).getBroadcastIntents()) {
            if (intent.getAction().startsWith(CACHE + "broadcast.")) {
                intents.add(intent);
            }
        }
        // Clearing makes every helper call consume what it returns; a bare sent() call is how the
        // tests discard earlier broadcasts.
        shadowOf(h.app).clearBroadcastIntents();
        return intents;
    }

    /**
     * Returns the latest broadcast with that name, or null, and like sent() clears all recorded
     * broadcasts.
     */
    private Intent last(String name) {
        Intent found = null;
        for (Intent intent : sent()) {
            if (intent.getAction().equals(CACHE + "broadcast." + name)) {
                found = intent;
            }
        }
        return found;
    }

    /**
     * The item carries only a group id, which is all these tests vary.
     */
    private static void select(Activity screen, int group) {
        RoboMenuItem item = new RoboMenuItem(0);
        item.setGroupId(group);
        screen.onContextItemSelected(item);
    }

    /**
     * The file lands in cacheDir/audio with AUDIO's length; repeating the download yields
     * STATUS_CHANGE then ALREADY_IN_CACHE and no new DOWNLOADED.
     */
    @Test
    public void downloadKeepsTheFileAndASecondDownloadFindsIt() {
        send("DOWNLOAD", AudioCacheService.EXTRA_FROM_URI, audioUrl);
        File file = new File(h.cache.getPath(audioUrl));
        assertEquals(new File(h.app.getCacheDir(), "audio"), file.getParentFile());
        assertEquals(AUDIO.length, file.length());
        assertTrue(h.cache.isDownloaded(audioUrl));
        assertEquals(DownloadStatus.DOWNLOADED, h.cache.getStatus(audioUrl));
        assertEquals(file.getPath(), last("DOWNLOADED").getStringExtra(AudioCacheService.EXTRA_TO_PATH));

        send("DOWNLOAD", AudioCacheService.EXTRA_FROM_URI, audioUrl);
        assertEquals(List.of("STATUS_CHANGE", "ALREADY_IN_CACHE"), broadcasts());
    }

    @Test
    public void deleteRemovesTheFile() {
        send("DOWNLOAD", AudioCacheService.EXTRA_FROM_URI, audioUrl);
        File file = new File(h.cache.getPath(audioUrl));
        // Drops the download's broadcasts so last("DELETED") looks only at the delete.
        sent();

        send("DELETE", AudioCacheService.EXTRA_FROM_URI, audioUrl);
        assertFalse(file.exists());
        assertFalse(h.cache.isDownloaded(audioUrl));
        assertEquals(DownloadStatus.READY, h.cache.getStatus(audioUrl));
        assertEquals(audioUrl, last("DELETED").getStringExtra(AudioCacheService.EXTRA_FROM_URI));
    }

    /**
     * The entry for htmlUrl is added after the save, so its absence after LOAD_CACHE shows that
     * loading replaces the cache contents rather than merging them; the downloaded flag, filename
     * and position 1234 come back from the file.
     */
    @Test
    public void savedCacheLoadsBack() {
        send("DOWNLOAD", AudioCacheService.EXTRA_FROM_URI, audioUrl);
        h.cache.setPosition(audioUrl, 1234);
        String filename = h.cache.getFilename(audioUrl);
        send("SAVE_CACHE", AudioCacheService.EXTRA_FILENAME, "saved.dat");
        assertTrue(broadcasts().contains("SAVED"));

        h.cache.setPosition(audioUrl, 0);
        h.cache.setPosition(htmlUrl, 5);
        send("LOAD_CACHE", AudioCacheService.EXTRA_FILENAME, "saved.dat");
        assertTrue(broadcasts().contains("LOADED"));
        assertEquals(filename, h.cache.getFilename(audioUrl));
        assertTrue(h.cache.isDownloaded(audioUrl));
        assertEquals(1234, h.cache.getItem(audioUrl).position);
        assertEquals(DownloadStatus.DOWNLOADED, h.cache.getStatus(audioUrl));
        assertFalse(h.cache.contains(htmlUrl));
    }

    @Test
    public void screensBindTheServiceAndLoadTheirCacheFiles() {
        // Screen i's file holds position 100 + i, for example 101 in Audio150513_cache.dat.
        for (int i = 0; i < SCREENS.size(); i++) {
            h.cache.setPosition(audioUrl, 100 + i);
            send("SAVE_CACHE", AudioCacheService.EXTRA_FILENAME, SCREENS.get(i).getSimpleName() + "_cache.dat");
        }
        // Zeroing first means each position checked below can only come from the file the screen
        // loaded.
        h.cache.setPosition(audioUrl, 0);
        // One shared service: each later screen saves the file loaded before and loads its own.
        for (int i = 0; i < SCREENS.size(); i++) {
            h.start(SCREENS.get(i));
            assertEquals(SCREENS.get(i).getSimpleName() + "_cache.dat", h.cache.loadedFilename);
            assertEquals(100 + i, h.cache.getItem(audioUrl).position);
        }
    }

    @Test
    public void screensMenuActionsReachTheService() throws Exception {
        AudioItem track = new AudioItem(audioUrl, "Remote", "", TrackType.URL);
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = h.start(type);
            // The shipped playlists hold assets only; groups 11-19 act on a remote track.
            type.getDeclaredField("playlist").set(screen,
                    new PlaylistExpander("remote", "Remote").addTracks(List.of(track)).build());

            // Group 11 downloads the track and asks for autoplay, which the DOWNLOADED broadcast
            // carries.
            select(screen, 11);
            settle();
            File file = new File(h.cache.getPath(audioUrl));
            assertTrue(type.getSimpleName(), file.exists());
            assertTrue(last("DOWNLOADED").getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false));

            h.cache.setPosition(audioUrl, 3000);
            // Group 18 takes the saved position from 3000 back to 0 without a settle, so it acts
            // on the cache at once.
            select(screen, 18);
            assertEquals(0, h.cache.getItem(audioUrl).position);

            // With the status at DOWNLOADING, group 13 starts a service with
            // FileDownloader.ACTION_CANCEL for this URL.
            h.cache.setStatus(audioUrl, DownloadStatus.DOWNLOADING);
            select(screen, 13);
            Intent cancel = shadowOf(h.app).getNextStartedService();
            assertEquals(FileDownloader.ACTION_CANCEL, cancel.getAction());
            assertEquals(audioUrl, cancel.getStringExtra(AudioCacheService.EXTRA_FROM_URI));

            // Group 19 deletes the downloaded file and clears its flag.
            select(screen, 19);
            settle();
            assertFalse(file.exists());
            assertFalse(h.cache.isDownloaded(audioUrl));
        }
    }

    @Test
    public void screensClearDownloadedMarksOfMissingFiles() throws Exception {
        // Each screen reads its own track files array; the first two URIs are marked downloaded,
        // but only the second gets a real file.
        int[] files = {R.array.Audio150512_track_files, R.array.Audio150513_track_files, R.array.Audio150514_track_files};
        for (int i = 0; i < SCREENS.size(); i++) {
            String[] uris = h.app.getResources().getStringArray(files[i]);
            h.cache.setDownloaded(uris[0], true);
            h.cache.setFilename(uris[0], "missing");
            h.cache.setDownloaded(uris[1], true);
            h.cache.setFilename(uris[1], "present" + i);
            // The audio directory may not exist yet, and createNewFile fails without it.
            new File(h.cache.getCacheDirectory()).mkdirs();
            assertTrue(new File(h.cache.getPath(uris[1])).createNewFile());
            String name = SCREENS.get(i).getSimpleName() + "_cache.dat";
            // Writes the marks into the screen's own cache file, which the screen loads when it
            // starts.
            send("SAVE_CACHE", AudioCacheService.EXTRA_FILENAME, name);
            send("LOAD_CACHE", AudioCacheService.EXTRA_FILENAME, name);

            h.start(SCREENS.get(i));
            // The settle lets the screen's startup check find no file named missing and clear that
            // URI's downloaded mark.
            settle();
            assertFalse(h.cache.isDownloaded(uris[0]));
            assertTrue(h.cache.isDownloaded(uris[1]));
        }
    }

    @Test
    public void downloadsAreRefusedForHtmlAndWithoutNetwork() {
        // The HTML page is refused: its status becomes ERROR, no file is written and the error
        // message names text/html.
        send("DOWNLOAD", AudioCacheService.EXTRA_FROM_URI, htmlUrl);
        assertEquals(DownloadStatus.ERROR, h.cache.getStatus(htmlUrl));
        assertFalse(h.cache.isDownloaded(htmlUrl));
        assertFalse(new File(h.cache.getPath(htmlUrl)).exists());
        assertTrue(last("ERROR").getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE).contains("text/html"));

        // With no active network the download is dropped before any cache entry or broadcast is
        // made.
        shadowOf((ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        send("DOWNLOAD", AudioCacheService.EXTRA_FROM_URI, audioUrl);
        assertFalse(h.cache.contains(audioUrl));
        assertEquals(List.of(), broadcasts());
    }

    @Test
    public void downloadedFlagWithoutItsFileIsCorrected() {
        send("DOWNLOAD", AudioCacheService.EXTRA_FROM_URI, audioUrl);
        assertTrue(new File(h.cache.getPath(audioUrl)).delete());
        // Clears the first download's broadcasts so the check below sees only the second
        // download's.
        sent();

        // A download finds no file behind the flag and fetches it again.
        send("DOWNLOAD", AudioCacheService.EXTRA_FROM_URI, audioUrl);
        assertFalse(broadcasts().contains("ALREADY_IN_CACHE"));
        assertTrue(new File(h.cache.getPath(audioUrl)).exists());

        // A delete finds no file behind the flag and only clears the entry.
        assertTrue(new File(h.cache.getPath(audioUrl)).delete());
        send("DELETE", AudioCacheService.EXTRA_FROM_URI, audioUrl);
        assertFalse(h.cache.isDownloaded(audioUrl));
        assertEquals(DownloadStatus.READY, h.cache.getStatus(audioUrl));
        assertFalse(broadcasts().contains("DELETED"));
    }

    @Test
    public void setItemSavesTheLoadedFileBeforeLoadingTheNext() {
        // Starts from a loaded a.dat so setItem has a file to save first.
        send("LOAD_CACHE", AudioCacheService.EXTRA_FILENAME, "a.dat");
        sent();

        h.cache.setItem("b.dat");
        // Peek reads the next started service without taking it off the shadow's queue.
        Intent save = shadowOf(h.app).peekNextStartedService();
        assertEquals(AudioCacheSaver.class.getName(), save.getComponent().getClassName());
        assertEquals("a.dat", save.getStringExtra(AudioCacheService.EXTRA_FILENAME));
        // Going back to the loaded file before the save ends drops the queued one.
        h.cache.setItem("a.dat");
        settle();
        // Only SAVED: returning to a.dat needs no load, so a.dat stays the loaded file.
        assertEquals(List.of("SAVED"), broadcasts());
        assertEquals("a.dat", h.cache.loadedFilename);

        h.cache.setItem("b.dat");
        settle();
        // Switching to b.dat now saves a.dat and then loads b.dat, in that order.
        assertEquals(List.of("SAVED", "LOADED"), broadcasts());
        assertEquals("b.dat", h.cache.loadedFilename);
    }

    @Test
    public void loaderRepliesForAnotherFileAreIgnored() {
        // a.dat is saved with position 1 and b.dat with position 2, so the final position tells
        // which load took effect.
        h.cache.setPosition(audioUrl, 1);
        send("SAVE_CACHE", AudioCacheService.EXTRA_FILENAME, "a.dat");
        h.cache.setPosition(audioUrl, 2);
        send("SAVE_CACHE", AudioCacheService.EXTRA_FILENAME, "b.dat");
        sent();

        // b is asked for before a's loader answers, so a's answer is dropped.
        h.app.startService(new Intent(AudioCacheService.ACTION_LOAD_CACHE, null, h.app, AudioCacheService.class)
                .putExtra(AudioCacheService.EXTRA_FILENAME, "a.dat"));
        send("LOAD_CACHE", AudioCacheService.EXTRA_FILENAME, "b.dat");
        // A single LOADED broadcast for b.dat and position 2 show that a's late reply changed
        // nothing.
        List<Intent> loaded = sent();
        assertEquals(1, loaded.size());
        assertEquals("b.dat", loaded.get(0).getStringExtra(AudioCacheService.EXTRA_FILENAME));
        assertEquals(2, h.cache.getItem(audioUrl).position);
    }
}
