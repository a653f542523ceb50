package tv.melsadex.sdk.publisher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds MelsadexConfiguration from a Parcel through its Parcel constructor. newArray returns an
 * array of nulls with the requested size.
 */
final class MelsadexConfigurationCreator implements Parcelable.Creator<MelsadexConfiguration> {
    /** {@inheritDoc} */
    public MelsadexConfiguration createFromParcel(final Parcel source) {
        return new MelsadexConfiguration(source);
    }

    /** {@inheritDoc} */
    public MelsadexConfiguration[] newArray(final int size) {
        return new MelsadexConfiguration[size];
    }
}
