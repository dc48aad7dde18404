package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * Owner of {@link CatalogEntry} records. No first-commit code uses more than the type.
 */
final class Catalog {
}
