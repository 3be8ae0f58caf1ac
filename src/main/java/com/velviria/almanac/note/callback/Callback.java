/*
 * Single-method hook a caller invokes once some work has finished.
 */
package com.velviria.almanac.note.callback;

public interface Callback {

    void onDone();
}
