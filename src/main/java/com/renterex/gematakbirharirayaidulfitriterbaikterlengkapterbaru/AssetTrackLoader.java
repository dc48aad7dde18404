/*
 * Reads tag metadata from an audio asset on a background thread and hands it to a MetadataListener
 * on the main thread. doInBackground casts its first argument to AssetFileDescriptor and passes it
 * to extractMetadata, which reads it with MediaMetadataRetriever and builds a TrackMetadata.
 * onPostExecute then delivers that result unless the task was cancelled, and onCancelled drops the
 * listener so no callback follows a cancel.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class AssetTrackLoader extends AsyncTask implements TrackInfoTask {
  private MetadataListener listener;

  public AssetTrackLoader(MetadataListener listener) {
    this.listener = listener;
  }

  /**
   * Returns TrackMetadata.empty() when the descriptor is null or reading throws a
   * RuntimeException, so callers get a non-null result in those cases. The retriever reads only
   * the descriptor's byte range, from its start offset for its length, which lets an asset stored
   * inside a larger file be read.
   */
  private static TrackMetadata extractMetadata(AssetFileDescriptor... descriptorArray) {
    try {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      if(descriptorArray[0] != null) {
        try {
          AssetFileDescriptor descriptor = descriptorArray[0];
          retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
              descriptor.getLength());
          return (new TrackMetadataBuilder()).title(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                .artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ?
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) :
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                .build();
        } catch(IllegalArgumentException ex) {
          ex.printStackTrace();
        } catch(RuntimeException ex) {
          ex.printStackTrace();
        } finally {
          // release runs after build() has read every tag, so the returned metadata no longer
          // needs the retriever.
          retriever.release();
        }
      }

      return TrackMetadata.empty();
    } catch(Throwable thrown) {
      // release() may declare a checked exception; pass it on unchanged
      throw sneakyThrow(thrown);
    }
  }

  @Override
  protected final Object doInBackground(Object[] objects) {
    return extractMetadata((AssetFileDescriptor) objects[0]);
  }

  @Override
  protected final void onCancelled() {
    this.listener = null;
  }

  @Override
  protected final void onPostExecute(Object result) {
    TrackMetadata metadata = (TrackMetadata)result;
    // Delivery is skipped once cancel has been requested or the listener has been cleared.
    if(!this.isCancelled() && this.listener != null) {
       this.listener.onMetadataLoaded(metadata);
    }
  }

  /**
   * The unchecked cast to the type parameter T lets any Throwable, checked or not, leave without a
   * throws clause. The declared RuntimeException return type exists only so callers can write
   * throw sneakyThrow(...).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
