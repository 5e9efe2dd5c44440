/*
 * A single callback that reports a bar's status change, with its display text and its final and
 * error flags.
 */
package telephone;

/**
 * Receives the status of a call or remote request: the bar, the status code, the text shown for
 * it, whether the status is final, and whether it is an error.
 */
public interface StatusChangeListener {
    void onStatusChanged(String barId, String status, String statusText, boolean isFinal, boolean isError);
}
