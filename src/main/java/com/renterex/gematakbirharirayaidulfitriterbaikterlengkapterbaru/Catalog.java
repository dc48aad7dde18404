package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * Owner of {@link CatalogEntry} records.
 */
final class Catalog {
}
