/*
 * Holds the publisher's ad settings as public fields and lets them travel through Android Parcels.
 * Only placementId, timeout, logLevel, keepScreenOn, autoPlay and referrerUrl are written and read
 * back, in that exact order. After a round trip the other fields hold Java defaults, so adFormat
 * comes back as 0 rather than 1; adTagIndex is the exception and is set to -1 again.
 */
package tv.melsadex.sdk.publisher;

import android.os.Parcel;
import android.os.Parcelable;

public class MelsadexConfiguration implements Parcelable
{
     /**
      * Used by the Parcelable machinery to rebuild instances from a Parcel.
      */
     public static final Creator CREATOR = new MelsadexConfigurationCreator();
     public String placementId;
     public int timeout;
     public int logLevel;
     public boolean keepScreenOn;
     public boolean debugEnabled;
     public int adTagIndex;
     public boolean muted;
     public boolean testMode;
     public boolean fullscreen;
     public int adFormat;
     public boolean autoPlay;
     public Integer maxHeight;
     public String referrerUrl;
     /** Tracking pixels are not sent when set. */
     public boolean trackingDisabled;
     /** The ad server (ad requests and remote config) to call instead of the SDK's own, e.g. a stand-in. */
     public String baseUrl;
     /** Browser and fullscreen transitions: 0 slides bottom to top, 1 right to left, else fades. */
     public int animationType;
     public boolean hideTitle;
     /** Action bar colour of the browser; -1 keeps the layout's. */
     public int backgroundColor;
     public boolean browserOverlayDisabled;
     public int browserOverlayTheme;
     public int browserOverlayAnchor;
     public int endScreenStyle;
     /** A container whose view leaves the window keeps its ad instead of ending it. */
     public boolean persistentDetach;

    public MelsadexConfiguration()
    {
        this.adTagIndex = -1;
        this.logLevel = 2;
        this.adFormat = 1;
        this.muted = false;
        this.fullscreen = false;
        this.autoPlay = true;
        this.referrerUrl = null;
        this.animationType = 2;
        this.backgroundColor = -1;
        this.browserOverlayDisabled = true;
    }

    /**
     * Reads values in the same order writeToParcel writes them, so changing one side without the
     * other shifts every later value.
     */
    MelsadexConfiguration(Parcel in)
    {
        this.adTagIndex = -1;
        this.placementId = in.readString();
        this.timeout = in.readInt();
        this.logLevel = in.readInt();
        this.keepScreenOn = in.readByte() != 0;
        this.autoPlay = in.readByte() != 0;
        this.referrerUrl = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.placementId);
        dest.writeInt(this.timeout);
        dest.writeInt(this.logLevel);
        // Booleans are stored as one byte, 1 for true and 0 for false. The reading constructor
        // treats any non-zero byte as true.
        dest.writeByte((byte) (this.keepScreenOn ? 1 : 0));
        dest.writeByte((byte) (this.autoPlay ? 1 : 0));
        dest.writeString(this.referrerUrl);
    }
}
