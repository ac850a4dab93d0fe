/*
 * Callback pair that reports whether an operation succeeded or failed.
 */
package pl.norririo.library.panorama_view;

public interface StatusListener {
    void onSuccess();

    void onError();
}
