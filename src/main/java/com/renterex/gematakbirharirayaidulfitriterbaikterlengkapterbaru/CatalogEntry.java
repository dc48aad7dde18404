package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import java.util.ArrayList;
import java.util.List;

final class CatalogEntry {
  final Catalog catalog;
  String album;
  String artist;
  List items;
  String title;
  String year;

  /**
   * Every field starts as an empty string or an empty list rather than null.
   */
  private CatalogEntry(Catalog catalog1) {
    this.catalog = catalog1;
    this.title = "";
    this.artist = "";
    this.album = "";
    this.year = "";
    this.items = new ArrayList();
  }

  CatalogEntry(Catalog catalog1, byte byte1) {
    this(catalog1);
  }
}
