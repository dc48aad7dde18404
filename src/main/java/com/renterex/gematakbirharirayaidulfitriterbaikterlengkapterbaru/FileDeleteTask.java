package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.os.AsyncTask;

import java.io.File;

/** Deletes a file off the main thread and then reports to its callback. */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
    final FileDeleteCallback callback;

    FileDeleteTask(FileDeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        return new File(paths[0]).delete();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        callback.onDeleted(deleted);
    }
}
