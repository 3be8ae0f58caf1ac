// Stand-in for the older pay library's order parameters (not served): the fields the app sets,
// handed to its payment screen as a Parcelable extra.
package oms.mmc.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayIntentParams implements Parcelable {
    public String deviceId;
    public String productId;
    public MMCPayController.ServiceContent serviceContent;
    public String productName;
    public String productDescription;
    public float price;
    public String shipmentInfo;
    public boolean wxPayEnabled;
    public boolean aliPayEnabled;
    public boolean unionPayEnabled;
    public boolean autoFinish;

    public PayIntentParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeString(productId);
        out.writeParcelable(serviceContent, flags);
        out.writeString(productName);
        out.writeString(productDescription);
        out.writeFloat(price);
        out.writeString(shipmentInfo);
        out.writeBooleanArray(new boolean[]{wxPayEnabled, aliPayEnabled, unionPayEnabled, autoFinish});
    }

    public static final Creator<PayIntentParams> CREATOR = new Creator<PayIntentParams>() {
        @Override
        public PayIntentParams createFromParcel(Parcel in) {
            PayIntentParams p = new PayIntentParams();
            p.deviceId = in.readString();
            p.productId = in.readString();
            p.serviceContent = in.readParcelable(MMCPayController.ServiceContent.class.getClassLoader());
            p.productName = in.readString();
            p.productDescription = in.readString();
            p.price = in.readFloat();
            p.shipmentInfo = in.readString();
            boolean[] flags = new boolean[4];
            in.readBooleanArray(flags);
            p.wxPayEnabled = flags[0];
            p.aliPayEnabled = flags[1];
            p.unionPayEnabled = flags[2];
            p.autoFinish = flags[3];
            return p;
        }

        @Override
        public PayIntentParams[] newArray(int size) {
            return new PayIntentParams[size];
        }
    };
}
