/*
 * Runs queued HTTP downloads one at a time on the IntentService worker thread, while cancels are
 * acted on at once on the main thread. The two threads share the volatile currentUri and cancelled
 * fields: onHandleIntent sets them for each download, onStartCommand sets the flag, and copy polls
 * it between chunks. Every outcome is reported by a package-restricted broadcast keyed by the
 * source URI.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads EXTRA_FROM_URI over HTTP into a temporary file next to EXTRA_TO_PATH and renames it to
 * EXTRA_TO_PATH when complete. It sends EXTRA_ACCEPT_HEADER as the Accept header and refuses a
 * response whose MIME type is in EXTRA_UNACCEPTABLE_MIME_TYPES. Downloads run one at a time; the
 * CANCEL action, handled as soon as it arrives, stops the running download of its EXTRA_FROM_URI.
 * Replies: DOWNLOADING {FROM_URI, TO_PATH = the temporary file}, DOWNLOADED {FROM_URI, TO_PATH,
 * AUTOPLAY}, CANCELLED {FROM_URI} and ERROR {FROM_URI, ERROR_MESSAGE}.
 */
public class FileDownloader extends IntentService {
    public static final String ACTION_CANCEL = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.action.CANCEL";
    public static final String BROADCAST_DOWNLOADING = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.DOWNLOADING";
    public static final String BROADCAST_DOWNLOADED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.DOWNLOADED";
    public static final String BROADCAST_CANCELLED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.CANCELLED";
    public static final String BROADCAST_ERROR = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.ERROR";

    /** URI of the running download, and whether a CANCEL for it has arrived. */
    private volatile String currentUri;
    private volatile boolean cancelled;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * This runs on the main thread as each intent arrives, before it is queued, so a cancel can
     * raise the flag while the worker is inside copy. A cancel whose URI is not the running
     * download has no effect, and that request still runs later.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if (fromUri != null && fromUri.equals(currentUri)) {
                cancelled = true;
            }
        }
        // The cancel intent is queued too, so the service stops only after the last request.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The cancel was already handled in onStartCommand when it arrived, so nothing is left to
        // do here.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            return;
        }
        String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
        String toPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
        boolean autoplay = intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);
        File toFile = new File(toPath);
        // An existing target counts as done without any network access, unless overwrite is set.
        if (toFile.exists() && !intent.getBooleanExtra(AudioCacheService.EXTRA_OVERWRITE, false)) {
            broadcastDownloaded(fromUri, toPath, autoplay);
            return;
        }
        // For example, "/x/a.mp3" downloads into "/x/a.mp3.tmp", so a partial file never sits at
        // the target path.
        File tempFile = new File(toPath + ".tmp");
        // The flag is reset so that a cancel meant for an earlier download cannot stop this one.
        currentUri = fromUri;
        cancelled = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            // Timeouts are 15 s to connect and 30 s between reads; hitting either throws an
            // IOException, which is reported as ERROR.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            String accept = intent.getStringExtra(AudioCacheService.EXTRA_ACCEPT_HEADER);
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            int code = connection.getResponseCode();
            // Only 200 is accepted; a 404, for example, gives the message "HTTP 404 Not Found".
            if (code != HttpURLConnection.HTTP_OK) {
                broadcastError(fromUri, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            String mimeType = connection.getContentType();
            if (mimeType != null) {
                // For example, "Audio/MPEG; charset=x" becomes "audio/mpeg", so list entries match
                // only in lower case and without parameters.
                mimeType = mimeType.split(";")[0].trim().toLowerCase(Locale.US);
                ArrayList<String> unacceptable = intent.getStringArrayListExtra(
                        AudioCacheService.EXTRA_UNACCEPTABLE_MIME_TYPES);
                if (unacceptable != null && unacceptable.contains(mimeType)) {
                    broadcastError(fromUri, "Unacceptable MIME type: " + mimeType);
                    return;
                }
            }
            // DOWNLOADING names the temporary file, not the final path.
            sendBroadcast(reply(BROADCAST_DOWNLOADING, fromUri)
                    .putExtra(AudioCacheService.EXTRA_TO_PATH, tempFile.getPath()));
            if (copy(connection.getInputStream(), tempFile)) {
                // The old file is removed first so that an overwrite can take its place, because
                // renameTo over an existing file depends on the platform.
                toFile.delete();
                if (tempFile.renameTo(toFile)) {
                    broadcastDownloaded(fromUri, toPath, autoplay);
                } else {
                    tempFile.delete();
                    broadcastError(fromUri, "Cannot rename " + tempFile + " to " + toPath);
                }
            } else {
                // A cancelled copy discards the partial file and sends CANCELLED, not ERROR.
                tempFile.delete();
                sendBroadcast(reply(BROADCAST_CANCELLED, fromUri));
            }
        } catch (IOException e) {
            // This also covers a malformed URL; the temporary file may not exist yet, and then
            // delete simply returns false.
            tempFile.delete();
            broadcastError(fromUri, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Clearing currentUri means a late cancel for this URI no longer matches anything.
            currentUri = null;
        }
    }

    /** Copies the stream into the file; false when a cancel stopped the copy. */
    private boolean copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // The flag is checked after each read, so a cancel takes effect within one
                // 8192-byte chunk, or once a blocked read returns or times out.
                if (cancelled) {
                    return false;
                }
                out.write(buffer, 0, count);
            }
            // A cancel that arrives after the last read still counts as cancelled.
            return !cancelled;
        } finally {
            out.close();
            in.close();
        }
    }

    private Intent reply(String action, String fromUri) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Restricting the broadcast to this package keeps replies to this app's own receivers.
        intent.setPackage(getPackageName());
        return intent.putExtra(AudioCacheService.EXTRA_FROM_URI, fromUri);
    }

    private void broadcastDownloaded(String fromUri, String toPath, boolean autoplay) {
        sendBroadcast(reply(BROADCAST_DOWNLOADED, fromUri)
                .putExtra(AudioCacheService.EXTRA_TO_PATH, toPath)
                .putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoplay));
    }

    private void broadcastError(String fromUri, String message) {
        sendBroadcast(reply(BROADCAST_ERROR, fromUri)
                .putExtra(AudioCacheService.EXTRA_ERROR_MESSAGE, message));
    }
}
