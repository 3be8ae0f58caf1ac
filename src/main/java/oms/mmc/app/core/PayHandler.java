/*
 * Hooks that let a host pass back presses and reload requests to a page.
 */
package oms.mmc.app.core;

public interface PayHandler {

    /** Returns true when the back press was used inside the page. */
    boolean handleBackPressed();

    void reload();
}
