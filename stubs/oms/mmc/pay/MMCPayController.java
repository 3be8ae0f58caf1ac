// Stand-in for the older pay library's controller (not served): only the order's service content
// (a version and a content text) that the app puts in PayIntentParams.
package oms.mmc.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class MMCPayController {

    public static class ServiceContent implements Parcelable {
        public final int version;
        public final String content;

        public ServiceContent(int version, String content) {
            this.version = version;
            this.content = content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(version);
            out.writeString(content);
        }

        public static final Creator<ServiceContent> CREATOR = new Creator<ServiceContent>() {
            @Override
            public ServiceContent createFromParcel(Parcel in) {
                return new ServiceContent(in.readInt(), in.readString());
            }

            @Override
            public ServiceContent[] newArray(int size) {
                return new ServiceContent[size];
            }
        };
    }
}
