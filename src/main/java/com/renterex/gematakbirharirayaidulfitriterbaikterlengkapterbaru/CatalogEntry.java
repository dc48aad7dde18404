/*
 * Holds one catalog record's title, artist, album and year, all starting as empty strings, plus an
 * initially empty item list.
 */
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

  CatalogEntry(Catalog catalog) {
    this.catalog = catalog;
    this.title = "";
    this.artist = "";
    this.album = "";
    this.year = "";
    this.items = new ArrayList();
  }
}
