package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * Status of a playlist manager's last step. Persisted by name in its preferences and sent by name
 * in the STATUS extra, so the names must not change.
 */
public enum PlaylistStatus {
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
