package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * One queued load: the array position to fetch and the callback to notify.
 */
final class LoadRequest {
  public ImageCallback callback;
  public int position;
  final ImageLoader loader;

  LoadRequest(ImageLoader loader) {
    this.loader = loader;
  }
}
