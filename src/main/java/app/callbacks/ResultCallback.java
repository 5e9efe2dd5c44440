/*
 * Single-method callback interface that is handed one Outcome value.
 */
package app.callbacks;

import core.Outcome;

public interface ResultCallback {
    void onResult(Outcome result);
}
