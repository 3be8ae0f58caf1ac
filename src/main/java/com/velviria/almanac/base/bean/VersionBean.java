/*
 * Gson-mapped record of the last used version. date is text, so parse it, for example with
 * Long.parseLong, before using it as milliseconds.
 */
package com.velviria.almanac.base.bean;

import com.google.gson.annotations.SerializedName;

public class VersionBean {

    @SerializedName("the_last_use_version")
    private String theLastUseVersion;
    /** When that version was last used, epoch milliseconds as text. */
    @SerializedName("date")
    private String date;

    public String getTheLastUseVersion() {
        return theLastUseVersion;
    }

    public String getDate() {
        return date;
    }
}
