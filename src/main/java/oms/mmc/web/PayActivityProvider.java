/*
 * Lets a host name the activity class that handles payment requests coming from the page.
 */
package oms.mmc.web;

public interface PayActivityProvider {

    /** The activity started for a payment request from the page, or null when payment is not offered. */
    Class<?> getPayActivityClass();
}
