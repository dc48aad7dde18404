package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Makes a track the default ringtone, notification sound or alarm sound. The track (the asset
 * folder/uri, or the remote URI of a non-asset item) is copied to the public Ringtones,
 * Notifications or Alarms folder, added to the media store with the matching flag and set as the
 * default for its type. From Android 10 (scoped storage) the media store creates the file and the
 * track is written through its Uri; before that the file is written and then added by its path.
 * The user gets a toast, and RINGTONE_SET or ERROR is broadcast to the app.
 */
public class SetRingtoneService extends IntentService {
    private static final String PREFIX = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.";
    static final String EXTRA_AUDIO_ITEM = PREFIX + "AUDIO_ITEM";
    static final String EXTRA_AUDIO_FOLDER = PREFIX + "AUDIO_FOLDER";
    static final String EXTRA_RINGTONE_TYPE = PREFIX + "RINGTONE_TYPE";
    static final String ACTION_RINGTONE_SET = PREFIX + "RINGTONE_SET";
    static final String ACTION_ERROR = PREFIX + "ERROR";

    private Handler handler;

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
        int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        String label = getString(type == RingtoneManager.TYPE_ALARM ? R.string.alarm_sound
                : type == RingtoneManager.TYPE_NOTIFICATION ? R.string.notification_sound : R.string.ringtone);
        String title = item.getTitle();
        try {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? copyToMediaStore(item, folder, title, type)
                    : addToMediaStore(copyToStorage(item, folder, type), title, type);
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            showToast(getString(R.string.unable_to_set, title, label));
            sendResult(ACTION_ERROR);
            return;
        }
        showToast(getString(R.string.ringtone_set, title, label));
        sendResult(ACTION_RINGTONE_SET);
    }

    private static String getDirectory(int type) {
        return type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
                : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : Environment.DIRECTORY_RINGTONES;
    }

    private static String getFileName(AudioItem item) {
        return item.isAsset() ? new File(item.getUri()).getName() : Uri.parse(item.getUri()).getLastPathSegment();
    }

    /** Copies the track into the public folder for its type and returns the copy. */
    private File copyToStorage(AudioItem item, String folder, int type) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(getDirectory(type));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, getFileName(item));
        writeTrack(item, folder, file, null);
        return file;
    }

    /**
     * Adds a sound of the given type to the media store, which creates its file in the public
     * folder for the type, and writes the track into it. An earlier copy of the same name in that
     * folder is replaced; a failed write leaves no row behind.
     */
    private Uri copyToMediaStore(AudioItem item, String folder, String title, int type) throws IOException {
        String name = getFileName(item);
        String relativePath = getDirectory(type) + "/";
        ContentResolver resolver = getContentResolver();
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor earlier = resolver.query(table, new String[] { MediaStore.MediaColumns._ID },
                MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?",
                new String[] { name, relativePath }, null);
        while (earlier != null && earlier.moveToNext()) {
            resolver.delete(ContentUris.withAppendedId(table, earlier.getLong(0)), null, null);
        }
        if (earlier != null) {
            earlier.close();
        }
        ContentValues values = getSoundValues(name, title, type);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        Uri uri = resolver.insert(table, values);
        try {
            writeTrack(item, folder, null, uri);
        } catch (IOException | RuntimeException e) {
            resolver.delete(uri, null, null);
            throw e;
        }
        return uri;
    }

    /** Copies the track (asset folder/uri, or the remote URI) into the file, or else into the Uri. */
    private void writeTrack(AudioItem item, String folder, File file, Uri uri) throws IOException {
        String source = item.getUri();
        if (item.isAsset() && folder != null && !"".equals(folder)) {
            source = folder + "/" + source;
        }
        InputStream in = item.isAsset() ? getAssets().open(source) : new URL(source).openStream();
        try {
            OutputStream out = file != null ? new FileOutputStream(file) : getContentResolver().openOutputStream(uri);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Adds the file to the media store as a sound of the given type, replacing an earlier row for the
     * same file. Where no media store answers, the file's own Uri is used.
     */
    private Uri addToMediaStore(File file, String title, int type) {
        String path = file.getAbsolutePath();
        ContentValues values = getSoundValues(file.getName(), title, type);
        values.put(MediaStore.MediaColumns.DATA, path);
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
        Uri uri = getContentResolver().insert(table, values);
        return uri != null ? uri : Uri.fromFile(file);
    }

    /** The title, MIME type (from the name's extension) and sound-type flags of a media store row. */
    private static ContentValues getSoundValues(String name, String title, int type) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(name));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/*");
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        return values;
    }

    private void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SetRingtoneService.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendResult(String action) {
        Intent result = new Intent(action);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.setPackage(getPackageName());
        sendBroadcast(result);
    }
}
