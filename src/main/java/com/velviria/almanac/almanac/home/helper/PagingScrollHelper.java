/*
 * Declares only a package-private orientation enum with horizontal, vertical and null values.
 */
package com.velviria.almanac.almanac.home.helper;

public class PagingScrollHelper {

    enum ORIENTATION {
        HORIZONTAL, VERTICAL, NULL
    }
}
