package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * Life cycle of a cancellable playlist task (PlaylistStorage, PlaylistExpander). A task starts
 * PENDING, is RUNNING while it works and ends FINISHED or FAILED. CANCELLED may be set from another
 * thread at any time and is never overwritten by the task.
 */
public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED,
    FAILED,
    CANCELLED
}
