/*
 * Defines one listener for item events passing a code, a view and a value, with every method given
 * a default.
 */
package oms.mmc.listener;

import android.view.View;

/**
 * One event from an item (a code, the view, a value) under the several names hosts use. Each
 * default passes on to the next, so a host overrides whichever name it uses and receives calls
 * made through any earlier one: onEvent -> onAction -> onBridgeEvent -> onCallback -> onItemEvent.
 */
public interface BridgeListener {

    default void onEvent(int what, View view, Object data) {
        onAction(what, view, data);
    }

    default void onAction(int what, View view, Object data) {
        onBridgeEvent(what, view, data);
    }

    default void onBridgeEvent(int what, View view, Object data) {
        onCallback(what, view, data);
    }

    default void onCallback(int what, View view, Object data) {
        onItemEvent(what, view, data);
    }

    /**
     * The chain ends here doing nothing, so an override of an earlier name never sees calls made
     * through later ones, such as onItemEvent.
     */
    default void onItemEvent(int what, View view, Object data) {
    }
}
