/*
 * Plain record for one downloadable app, made Parcelable so it can travel as an intent extra.
 * writeToParcel and the CREATOR's parseAppInfo must keep the same field order: eight strings and
 * one long, with versionCode fifth. A new field has to go into the same position in both methods,
 * or every later field is read shifted.
 */
package oms.mmc.fortunetelling.cn.treasury.baoku;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo
  implements Parcelable
{
  /**
   * Rebuilds an AppInfo by reading the fields in exactly the order writeToParcel wrote them.
   */
  public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator()
  {
    public Object createFromParcel(Parcel paramAnonymousParcel)
    {
      return parseAppInfo(paramAnonymousParcel);
    }

    public Object[] newArray(int paramAnonymousInt)
    {
      return createAppInfoArray(paramAnonymousInt);
    }

    public AppInfo parseAppInfo(Parcel paramAnonymousParcel)
    {
      AppInfo localAppInfo = new AppInfo();
      localAppInfo.appId = paramAnonymousParcel.readString();
      localAppInfo.title = paramAnonymousParcel.readString();
      localAppInfo.summary = paramAnonymousParcel.readString();
      localAppInfo.iconUrl = paramAnonymousParcel.readString();
      localAppInfo.versionCode = paramAnonymousParcel.readLong();
      localAppInfo.message = paramAnonymousParcel.readString();
      localAppInfo.packageName = paramAnonymousParcel.readString();
      localAppInfo.note = paramAnonymousParcel.readString();
      localAppInfo.defaultMessage = paramAnonymousParcel.readString();
      return localAppInfo;
    }

    // Array factory the framework uses when it unparcels arrays of AppInfo.
    public AppInfo[] createAppInfoArray(int paramAnonymousInt)
    {
      return new AppInfo[paramAnonymousInt];
    }
  };
  private String appId;
  private String defaultMessage;
  private String iconUrl;
  private String message;
  private String note;
  private String packageName;
  private String summary;
  private String title;
  /**
   * Compared with the installed package's versionCode to decide whether an update is offered.
   */
  private long versionCode;

  /**
   * No file descriptors are written, so no content flags are reported.
   */
  public int describeContents()
  {
    return 0;
  }

  /**
   * The field order here defines the format that parseAppInfo reads back.
   */
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(this.appId);
    paramParcel.writeString(this.title);
    paramParcel.writeString(this.summary);
    paramParcel.writeString(this.iconUrl);
    paramParcel.writeLong(this.versionCode);
    paramParcel.writeString(this.message);
    paramParcel.writeString(this.packageName);
    paramParcel.writeString(this.note);
    paramParcel.writeString(this.defaultMessage);
  }

  public String getAppId()
  {
    return this.appId;
  }

  public void setAppId(String paramString)
  {
    this.appId = paramString;
  }

  public String getTitle()
  {
    return this.title;
  }

  public void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public String getSummary()
  {
    return this.summary;
  }

  public void setSummary(String paramString)
  {
    this.summary = paramString;
  }

  public String getIconUrl()
  {
    return this.iconUrl;
  }

  public void setIconUrl(String paramString)
  {
    this.iconUrl = paramString;
  }

  public long getVersionCode()
  {
    return this.versionCode;
  }

  public void setVersionCode(long paramLong)
  {
    this.versionCode = paramLong;
  }

  public String getMessage()
  {
    return this.message;
  }

  public void setMessage(String paramString)
  {
    this.message = paramString;
  }

  public String getPackageName()
  {
    return this.packageName;
  }

  public void setPackageName(String paramString)
  {
    this.packageName = paramString;
  }

  /**
   * Note has a setter but no getter in this class; it is still carried through parcels.
   */
  public void setNote(String paramString)
  {
    this.note = paramString;
  }

  /**
   * Shown in the header when message is empty.
   */
  public String getDefaultMessage()
  {
    return this.defaultMessage;
  }

  public void setDefaultMessage(String paramString)
  {
    this.defaultMessage = paramString;
  }
}
