/*
 * A Parcelable holder for a web page's url, title, integer page type and topBarViewLayoutUniqueId,
 * so they can travel between components. The setters accept anything, so the strings may be null
 * and pageType defaults to 0. The Parcel constructor reads the fields back in exactly the order
 * that writeToParcel writes them; adding a field means changing both in the same position.
 */
package oms.mmc.web;

import android.os.Parcel;
import android.os.Parcelable;

public class WebIntentParams implements Parcelable {

    private String url;
    private String title;
    private int pageType;
    private String topBarViewLayoutUniqueId;

    public WebIntentParams() {
    }

    /**
     * Read order must match writeToParcel: url, title, pageType, then topBarViewLayoutUniqueId;
     * any mismatch shifts every later value.
     */
    protected WebIntentParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        pageType = in.readInt();
        topBarViewLayoutUniqueId = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getTopBarViewLayoutUniqueId() {
        return topBarViewLayoutUniqueId;
    }

    public void setTopBarViewLayoutUniqueId(String topBarViewLayoutUniqueId) {
        this.topBarViewLayoutUniqueId = topBarViewLayoutUniqueId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset strings survive the
        // round trip.
        dest.writeString(url);
        dest.writeString(title);
        dest.writeInt(pageType);
        dest.writeString(topBarViewLayoutUniqueId);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android finds the unparceling factory through this public static field named CREATOR;
     * removing or renaming it breaks reading the object from a Parcel.
     */
    public static final Creator<WebIntentParams> CREATOR = new Creator<WebIntentParams>() {
        @Override
        public WebIntentParams createFromParcel(Parcel in) {
            return new WebIntentParams(in);
        }

        @Override
        public WebIntentParams[] newArray(int size) {
            // Only allocates the array; its slots are filled by the caller.
            return new WebIntentParams[size];
        }
    };
}
