package com.synevio.painterly.social.e;

/**
 * Callback for errors and cancellation.
 */

public interface BaseCallback {
    /**
     * When the operation resulted in error.
     *
     * @param message The error message.
     */
    void onError(String message);

    /**
     * When the operation is canceled.
     */
    void onCancel();
}
