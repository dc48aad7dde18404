package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.os.AsyncTask;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Fetches the SHOUTcast status page (/7.html on the stream's host and port) off the main thread. Its
 * body is CURRENTLISTENERS,STREAMSTATUS,PEAKLISTENERS,MAXLISTENERS,UNIQUELISTENERS,BITRATE,SONGTITLE.
 * The listener gets onPlaybackInfo with the parsed values; on a failure it gets onError(url, code)
 * (codes in {@link PlaybackEventListener}) and then onPlaybackInfo(PlaybackInfo.empty()), so the
 * waiting screen still shows the item's own details. Nothing is delivered after cancel.
 */
final class ShoutcastLoader extends AsyncTask<String, Void, PlaybackInfo> implements TrackInfoTask {
    static final int ERROR_BAD_PAGE = -1;
    static final int ERROR_IO = -2;
    static final int ERROR_HTTP = -3;

    private static final int TIMEOUT_MS = 10000;
    /** A status page is a few hundred bytes; more means the server is sending audio instead. */
    private static final int MAX_PAGE_BYTES = 16384;

    private PlaybackEventListener listener;
    private String url;
    private int errorCode;

    ShoutcastLoader(PlaybackEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected PlaybackInfo doInBackground(String... urls) {
        url = urls[0];
        HttpURLConnection connection = null;
        try {
            URL stream = new URL(url);
            URL statusPage = new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html");
            connection = (HttpURLConnection) statusPage.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A SHOUTcast v1 server sends the stream itself, not the page, to non-browser agents.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorCode = ERROR_HTTP;
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                int count;
                while (body.size() < MAX_PAGE_BYTES && (count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            PlaybackInfo info = parse(body.toString("UTF-8"));
            if (info == null) {
                errorCode = ERROR_BAD_PAGE;
            }
            return info;
        } catch (MalformedURLException | ClassCastException e) {
            // ClassCastException: a URL that is not http(s) has no status page.
            errorCode = ERROR_HTTP;
        } catch (IOException e) {
            errorCode = ERROR_IO;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /** Parses a 7.html page. Returns null when the page does not have that form. */
    static PlaybackInfo parse(String html) {
        String lower = html.toLowerCase(Locale.US);
        int start = lower.indexOf("<body>");
        int end = lower.indexOf("</body>");
        if (start < 0 || end < start) {
            return null;
        }
        // The song title is last and may itself hold commas.
        String[] fields = html.substring(start + "<body>".length(), end).split(",", 7);
        if (fields.length != 7) {
            return null;
        }
        int[] values = new int[6];
        try {
            for (int i = 0; i < 6; i++) {
                values[i] = Integer.parseInt(fields[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // The server may send the title with HTML entities (&amp; and the like).
        String songTitle = Html.fromHtml(fields[6]).toString().trim();
        return new PlaybackInfo(values[0], values[1], values[2], values[3], values[4], values[5], songTitle);
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }

    @Override
    protected void onPostExecute(PlaybackInfo info) {
        if (isCancelled() || listener == null) {
            return;
        }
        if (info == null) {
            listener.onError(url, errorCode);
            info = PlaybackInfo.empty();
        }
        listener.onPlaybackInfo(info);
    }
}
