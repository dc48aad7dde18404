package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * One queued load: the array position to fetch and the callback to notify. The byte argument is
 * ignored.
 */
final class LoadRequest {
  public ImageCallback callback;
  public int position;
  final ImageLoader loader;

  private LoadRequest(ImageLoader imageloader) {
    this.loader = imageloader;
  }

  LoadRequest(ImageLoader imageloader, byte byte1) {
    this(imageloader);
  }
}
